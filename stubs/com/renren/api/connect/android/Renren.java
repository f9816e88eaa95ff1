package com.renren.api.connect.android;

import android.content.Context;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Renren SDK's client, which no registry serves. The session lives in this one
 * instance. Sign-in answers at once with a token made here; a post is kept in SENT as {token,
 * status, photo path or null}.
 */
public class Renren {

	/** Every post made, in order. */
	public static final List<String[]> SENT = new ArrayList<String[]>();

	private static Renren renren;
	private String accessToken;

	public static Renren getInstance() {
		if (renren == null) {
			renren = new Renren();
		}
		return renren;
	}

	public void authorize(Context context, RenrenAuthListener listener) {
		accessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionKeyValid() {
		return accessToken != null;
	}

	public void logout(Context context) {
		accessToken = null;
	}

	/** Posts a status, or a photo with it as caption when photo is not null. */
	public String publish(String status, File photo) {
		SENT.add(new String[] { accessToken, status, photo == null ? null : photo.getPath() });
		return "{\"result\":1}";
	}
}
