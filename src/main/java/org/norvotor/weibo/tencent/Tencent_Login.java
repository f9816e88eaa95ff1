package org.norvotor.weibo.tencent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.norvotor.R;
import org.norvotor.weibo.android.platform.SimpleStorer;
import org.norvotor.weibo.android.platform.Tencent;

/**
 * 腾讯微博绑定页（startActivityForResult）。Tencent取得请求令牌后的授权页在本页的WebView中打开，
 * 授权页转回timelysharing://weibo时用其中的oauth_verifier换取访问令牌，存下"token secret"，返回2；
 * 失败或返回键时不返回2
 */
public class Tencent_Login extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_tencent);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("timelysharing://weibo")) {
					return false;
				}
				String tokenAndSecret = Tencent.getInstance().requestAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
				if (tokenAndSecret != null) {
					new SimpleStorer(Tencent_Login.this, "weibo").writeData(Tencent.FLAG, tokenAndSecret);
					setResult(2);
				}
				finish();
				return true;
			}
		});
		Tencent.getInstance().setLoginActivity(this).requestPermission();
	}

	/**
	 * Tencent.requestPermission用登录页的startActivity打开授权页，这里改在WebView中打开
	 */
	@Override
	public void startActivity(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			webView.loadUrl(intent.getDataString());
		} else {
			super.startActivity(intent);
		}
	}
}
