package com.weibo.net;

/**
 * Stand-in for the Sina weibo SDK's checked exception.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
