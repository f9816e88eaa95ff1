package com.weibo.net;

/**
 * Stand-in for the Sina weibo SDK's request token: a token and its secret.
 */
public class RequestToken {

	private final String token;
	private final String secret;

	RequestToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
