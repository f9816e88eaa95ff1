package com.weibo.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Sina weibo SDK's request parameters: names and values in order.
 */
public class WeiboParameters extends LinkedHashMap<String, String> {

	public void add(String key, String value) {
		put(key, value);
	}
}
