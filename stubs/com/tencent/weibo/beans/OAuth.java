package com.tencent.weibo.beans;

/**
 * Stand-in for the Tencent weibo SDK's OAuth 1 state: token and secret, and the status of the
 * last call (0 ok, 1 request token failed, 2 access token failed).
 */
public class OAuth {

	private String oauth_token;
	private String oauth_token_secret;
	private int status;

	public OAuth(String consumerKey, String consumerSecret, String callbackUrl) {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public void setOauth_verifier(String oauth_verifier) {
		// the stand-in grants every request token, so the verifier is not kept
	}
}
