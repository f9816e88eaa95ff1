package com.weibo.net;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Sina weibo SDK's Weibo (OAuth 1 client), which no registry serves. Sign-in
 * answers at once: the request and access tokens are made here, whatever the verifier.
 */
public class Weibo {

	public static String SERVER = "http://api.weibo.example/";
	public static String URL_AUTHENTICATION = SERVER + "oauth/authorize";

	private static Weibo weibo;
	private AccessToken accessToken;

	public static Weibo getInstance() {
		if (weibo == null) {
			weibo = new Weibo();
		}
		return weibo;
	}

	public RequestToken getRequestToken(Context context, String key, String secret, String callbackUrl) {
		return new RequestToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public void addOauthverifier(String verifier) {
		// the stand-in grants every request token, so the verifier is not checked
	}

	public AccessToken generateAccessToken(Context context, RequestToken requestToken) throws WeiboException {
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	AccessToken getAccessToken() {
		return accessToken;
	}
}
