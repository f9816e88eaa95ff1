package com.kaixin.connect;

import android.content.Context;
import android.os.Bundle;

import com.kaixin.connect.listener.KaixinAuthListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Kaixin001 SDK's client, which no registry serves. The session lives in this
 * one instance. Sign-in answers at once with tokens made here (valid a day); a post is kept in
 * SENT as {access token, api, content, picture size or null}.
 */
public class Kaixin {

	/** Every post made, in order. */
	public static final List<String[]> SENT = new ArrayList<String[]>();

	private static Kaixin kaixin;
	private String accessToken;
	private String refreshToken;
	private long accessExpires;

	public static Kaixin getInstance() {
		if (kaixin == null) {
			kaixin = new Kaixin();
		}
		return kaixin;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/** expiresIn: seconds from now, as text; "0" never expires. */
	public void setAccessExpiresIn(String expiresIn) {
		long seconds = Long.parseLong(expiresIn);
		setAccessExpires(seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
	}

	/** expires: the time in ms it ends; 0 never. */
	public void setAccessExpires(long expires) {
		this.accessExpires = expires;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Context context, String[] permissions, KaixinAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("refresh_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		setAccessToken(values.getString("access_token"));
		setRefreshToken(values.getString("refresh_token"));
		setAccessExpiresIn(values.getString("expires_in"));
		listener.onAuthComplete(values);
	}

	public void clearStorage(Context context) {
		// the stand-in keeps nothing outside this instance
	}

	/** Posts params "content" (and the picture, if not null) to the api; answers with the reply. */
	public String request(Context context, String api, Bundle params, InputStream picture) throws IOException {
		String size = null;
		if (picture != null) {
			int n = 0;
			while (picture.read() != -1) {
				n++;
			}
			size = String.valueOf(n);
		}
		SENT.add(new String[] { accessToken, api, params.getString("content"), size });
		return "{\"rid\":" + SENT.size() + "}";
	}
}
