package com.weibo.net;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sina weibo SDK's request runner. A request is kept in SENT with the url and
 * the access token it was signed with, and reported complete at once to the listener.
 */
public class AsyncWeiboRunner {

	/** Every request made, in order: its parameters plus "url" and "token". */
	public static final List<WeiboParameters> SENT = new ArrayList<WeiboParameters>();

	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(Context context, String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		WeiboParameters kept = new WeiboParameters();
		kept.putAll(params);
		kept.add("url", url);
		AccessToken token = weibo.getAccessToken();
		kept.add("token", token == null ? null : token.getToken());
		SENT.add(kept);
		listener.onComplete("{\"id\":" + SENT.size() + "}");
	}

	public static interface RequestListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onError(WeiboException e);
	}
}
