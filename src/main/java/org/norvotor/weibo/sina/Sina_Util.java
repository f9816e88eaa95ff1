/*
 * Supplies the Sina platform instance and its FLAG to the shared binding, sharing and unbinding
 * logic in WeiboBinding_Util.
 */
package org.norvotor.weibo.sina;

import android.content.Context;

import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.util.WeiboBinding_Util;

/**
 * 新浪微博的绑定状态、分享与解除绑定
 */
public class Sina_Util extends WeiboBinding_Util {

	public Sina_Util(Context context) {
		super(context);
	}

	@Override
	protected Platform platform() {
		return Sina.getInstance();
	}

	@Override
	protected String flag() {
		return Sina.FLAG;
	}
}
