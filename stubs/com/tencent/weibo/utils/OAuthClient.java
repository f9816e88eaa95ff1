package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

/**
 * Stand-in for the Tencent weibo SDK's OAuth 1 client. Sign-in answers at once: both calls put a
 * token and secret made here into the OAuth they are given, with status 0.
 */
public class OAuthClient {

	public OAuth requestToken(OAuth oauth) {
		return made(oauth);
	}

	public OAuth accessToken(OAuth oauth) {
		return made(oauth);
	}

	private OAuth made(OAuth oauth) {
		oauth.setOauth_token(UUID.randomUUID().toString());
		oauth.setOauth_token_secret(UUID.randomUUID().toString());
		oauth.setStatus(0);
		return oauth;
	}
}
