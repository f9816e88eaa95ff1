/*
 * Control runs from onCreate to platform().requestPermission, then to the overridden
 * startActivity, which loads the authorization page into the WebView. The WebViewClient then
 * catches the callback address, exchanges the verifier for a token, and finishes the page whatever
 * the exchange returns.
 */
package org.norvotor.weibo.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.norvotor.R;
import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.SimpleStorer;

/**
 * 微博绑定页的共同部分（startActivityForResult）。平台取得请求令牌后的授权页在本页的WebView中打开，
 * 授权页转回timelysharing://weibo时用其中的oauth_verifier换取访问令牌，以平台的FLAG存下"token secret"，
 * 返回2；失败或返回键时不返回2
 */
public abstract class WeiboAuthorize_Activity extends Activity {

	private WebView webView;

	/** 已设好本页为登录页的平台 */
	protected abstract Platform platform();

	/** 平台的FLAG，绑定信息存在它下面 */
	protected abstract String flag();

	/** 绑定成功后，返回2之前 */
	protected void onBound() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_tencent);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("timelysharing://weibo")) {
					// Other addresses return false so the WebView goes on loading the platform's
					// own pages.
					return false;
				}
				String tokenAndSecret = platform().requestAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				if (tokenAndSecret != null) {
					new SimpleStorer(WeiboAuthorize_Activity.this, "weibo").writeData(flag(), tokenAndSecret);
					onBound();
					setResult(2);
				}
				// finish runs on both outcomes; without setResult(2) the caller receives the
				// default result.
				finish();
				return true;
			}
		});
		// Must come after webView is set, because requestPermission reaches startActivity, which
		// loads into it.
		platform().requestPermission();
	}

	/**
	 * 平台的requestPermission用登录页的startActivity打开授权页，这里改在WebView中打开
	 */
	@Override
	public void startActivity(Intent intent) {
		// Intents of any other kind get the normal Activity behaviour.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			webView.loadUrl(intent.getDataString());
		} else {
			super.startActivity(intent);
		}
	}
}
