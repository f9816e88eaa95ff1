/*
 * Adapts the NetEase microblog client to the shared platform contract as a single instance,
 * created on first request and reused after that. Callers set a login activity and call
 * requestPermission to open the browser authorization page. They then call requestAccessToken,
 * which exchanges the stored request token and returns token and secret joined by one space; add
 * can instead restore saved credentials. share posts text, or text with an image, and reports the
 * outcome with a toast on the share activity, so that activity must be set first.
 */
package org.norvotor.weibo.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import t4j.TBlog;
import t4j.TBlogException;
import t4j.http.AccessToken;
import t4j.http.RequestToken;

public class NetEase extends Platform {

	private static NetEase netEase = null;
	public static String FLAG = "网易微博";
	public static String Consumer_Key = "YOUR_NETEASE_CONSUMER_KEY";
	public static String Consumer_Secret = "YOUR_NETEASE_CONSUMER_SECRET";
	
	private TBlog tBlog = null;
	private Activity loginActivity;
	private Activity shareActivity;
	private RequestToken requestToken;
	private AccessToken accessToken;
	
	/**
	 * The consumer key and secret are published as system properties before the client object is
	 * created.
	 */
	private NetEase() {
		System.setProperty("tblog4j.oauth.consumerKey", Consumer_Key);  
		System.setProperty("tblog4j.oauth.consumerSecret", Consumer_Secret);  
		System.setProperty("tblog4j.debug", "false");
		
		tBlog = new TBlog();
	}

	public static NetEase getInstance() {
		if (netEase == null) {
			netEase = new NetEase();
		}
		return netEase;
	}

	@Override
	public void requestPermission() {
		try {
			// Kept for the later access-token exchange; if this step fails, the error is only
			// printed and no browser opens.
			requestToken = tBlog.getOAuthRequestToken();
			
			String verifyURL = requestToken.getAuthenticationURL();
			Uri content_uri_browsers = Uri.parse(verifyURL);
			loginActivity.startActivity(new  Intent(Intent.ACTION_VIEW, content_uri_browsers));
		} catch (TBlogException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String requestAccessToken(String oauth_verifier) {
		try {
			accessToken = tBlog.getOAuthAccessToken(requestToken);
			return accessToken.getToken() + " " + accessToken.getTokenSecret();
		} catch (TBlogException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void share(String content, String picFile) {
		try {
			if (picFile == null) {
				tBlog.updateStatus(content);
			} else {
				File picture = new File(picFile);
				tBlog.updateImage(content, picture);
			}
			Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_LONG).show();
			Log.d("share", "分享成功");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(shareActivity, "分享失败," + e.getMessage(), Toast.LENGTH_LONG).show();
			Log.d("share", "分享失败," + e.getMessage());
		}
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public NetEase setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
		return this;
	}

	public Activity getShareActivity() {
		return shareActivity;
	}

	public NetEase setShareActivity(Activity shareActivity) {
		this.shareActivity = shareActivity;
		return this;
	}
	
	@Override
	public void add(String accessToken, String tokenSecret) {
		// Both values are set on the client so that later posts are made as this account.
		this.accessToken = new AccessToken(accessToken.trim(), tokenSecret.trim());
		tBlog.setToken(accessToken, tokenSecret);
	}
	
}
