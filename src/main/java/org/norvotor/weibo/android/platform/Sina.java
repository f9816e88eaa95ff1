/*
 * Connects the Sina microblog SDK to the shared platform contract as a single instance, created on
 * first request and wrapping the SDK's own shared Weibo object. requestPermission fetches a
 * request token using the callback address and opens the mobile authorization page in a browser.
 * requestAccessToken then adds the returned verifier and exchanges the stored request token,
 * giving token and secret separated by a space. share sends the post asynchronously and the
 * listener reports the result, so the share activity must be set before results arrive.
 */
package org.norvotor.weibo.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.AsyncWeiboRunner.RequestListener;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;

public class Sina extends Platform {

	private static Sina sina = null;
	public static String FLAG = "新浪微博";
	public static String Consumer_Key = "YOUR_SINA_CONSUMER_KEY";
	public static String Consumer_Secret = "YOUR_SINA_CONSUMER_SECRET";
	public static String FROM = "TimelySharing";
	
	private Weibo weibo = null;
	private Activity loginActivity;
	private Activity shareActivity;
	private RequestToken requestToken;
	private AccessToken accessToken;
	
	private Sina() {
		weibo = Weibo.getInstance();
	}

	public static Sina getInstance() {
		if (sina == null) {
			sina = new Sina();
		}
		return sina;
	}

	@Override
	public void requestPermission() {
		try {
			requestToken = weibo.getRequestToken(loginActivity, Consumer_Key, Consumer_Secret, URI_CALLBACK);
			Log.d("requestToken", requestToken.getToken());
			Log.d("requestSecret", requestToken.getSecret());

			// The page is asked for its mobile layout and is tagged with the app name through the
			// from parameter.
			Uri uri = Uri.parse(Weibo.URL_AUTHENTICATION+"?display=wap2.0&oauth_token=" + requestToken.getToken() + "&from=" + FROM);
			loginActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String requestAccessToken(String oauth_verifier) {
		try {
			weibo.addOauthverifier(oauth_verifier);
			accessToken = weibo.generateAccessToken(loginActivity, requestToken);
		} catch (WeiboException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only when the exchange did not throw; a failure returns null instead.
		return accessToken.getToken() + " " + accessToken.getSecret();
	}

	@Override
	public void share(String content, String picFile) {
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		WeiboParameters bundle = new WeiboParameters();
		// The consumer key is sent as the source of the post.
		bundle.add("source", Consumer_Key);
		bundle.add("status", content);
		
		// Text alone goes to the update endpoint; when a file path is given, the pic parameter is
		// added and the upload endpoint is used.
		if (picFile == null) {
			String url = Weibo.SERVER + "statuses/update.json";
			weiboRunner.request(shareActivity, url, bundle, "POST", requestListener);
		} else {
			bundle.add("pic", picFile);
			String url = Weibo.SERVER + "statuses/upload.json";
			weiboRunner.request(shareActivity, url, bundle, "POST", requestListener);
		}
	}
	
	/**
	 * Shared by every share call; only a success shows a toast, and failures are just logged.
	 */
	private RequestListener requestListener = new RequestListener() {
		@Override
		public void onIOException(IOException e) {
			Log.e("分享失败", String.valueOf(e.getMessage()));
		}
		@Override
		public void onError(WeiboException e) {
			Log.e("分享失败", String.valueOf(e.getMessage()));
		}
		@Override
		public void onComplete(String response) {
			Log.d("分享成功", response);
			Toast.makeText(shareActivity, "分享成功,"+response, Toast.LENGTH_LONG).show();
		}
	};

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public Sina setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
		return this;
	}

	public Activity getShareActivity() {
		return shareActivity;
	}

	public Sina setShareActivity(Activity shareActivity) {
		this.shareActivity = shareActivity;
		return this;
	}

	@Override
	public void add(String accessToken, String tokenSecret) {
		this.accessToken = new AccessToken(accessToken, tokenSecret);
		weibo.setAccessToken(this.accessToken);
	}
	
}
