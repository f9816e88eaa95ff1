/*
 * Connects the Tencent microblog API to the shared platform contract as a single instance, created
 * on first request. One OAuth object carries the consumer credentials and callback, then the
 * request token, verifier and access token; each step returns a replacement object that is stored
 * back. requestPermission must come before requestAccessToken, or add can restore saved
 * credentials into the object instead. share posts through that same object and only logs the
 * server reply.
 */
package org.norvotor.weibo.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

public class Tencent extends Platform {

	private static Tencent tencent = null;
	public static String FLAG = "腾讯微博";
	public static String Consumer_Key = "YOUR_TENCENT_CONSUMER_KEY";
	public static String Consumer_Secret = "YOUR_TENCENT_CONSUMER_SECRET";

	private Activity loginActivity;
	private OAuth oAuth = new OAuth(Consumer_Key, Consumer_Secret, URI_CALLBACK);
	private T_API t_API = new T_API();
	private OAuthClient oAuthClient = null;

	private Tencent() {
		oAuthClient = new OAuthClient();
	}

	public static Tencent getInstance() {
		if (tencent == null) {
			tencent = new Tencent();
		}
		return tencent;
	}

	@Override
	public void requestPermission() {
		try {
			Log.d("流程", "requestPermission");
			oAuth = oAuthClient.requestToken(oAuth);
			// A status of 1 from the request-token call is handled as failure, and no browser page
			// is opened.
			if (oAuth.getStatus() == 1) {
				System.out.println("Get Request Token failed!");
			} else {
				String oauth_token = oAuth.getOauth_token();
				String verifyURL = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth_token;

				Uri content_uri_browsers = Uri.parse(verifyURL);
				loginActivity.startActivity(new Intent(Intent.ACTION_VIEW,content_uri_browsers));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String requestAccessToken(String oauth_verifier) {
		try {
			oAuth.setOauth_verifier(oauth_verifier);
			oAuth = oAuthClient.accessToken(oAuth);
			// A status of 2 is handled as failure and null is returned; otherwise token and secret
			// come back joined by a space.
			if (oAuth.getStatus() == 2) {
				Log.d("从服务器拿取accessToken失败", " ");
			} else {
				return oAuth.getOauth_token() + " " + oAuth.getOauth_token_secret();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void share(String contnet, String picFile) {
		// Starts empty so that the failure log still has a value when the call throws before
		// returning.
		String retval = "";
		try {
			if (picFile == null) {
				retval = t_API.add(oAuth, "json", contnet, null);
			} else {
				retval = t_API.add_pic(oAuth, "json", contnet, null, picFile);
			}
			Log.d("分享成功", retval);
		} catch (Exception e) {
			Log.e("分享失败", retval + "\n" + e.getMessage());
		}
	}

	public Tencent setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
		return this;
	}

	@Override
	public void add(String accessToken, String tokenSecret) {
		oAuth.setOauth_token(accessToken);
		oAuth.setOauth_token_secret(tokenSecret);
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

}
