package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent weibo SDK's posting API. A post is kept in SENT as {token, content,
 * picture path or null} and answered at once with a success reply.
 */
public class T_API {

	/** Every post made, in order. */
	public static final List<String[]> SENT = new ArrayList<String[]>();

	public String add(OAuth oauth, String format, String content, String clientip) {
		return add_pic(oauth, format, content, clientip, null);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath) {
		SENT.add(new String[] { oauth.getOauth_token(), content, picpath });
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}
