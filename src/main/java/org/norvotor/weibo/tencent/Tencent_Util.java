/*
 * Supplies the Tencent platform instance and its FLAG to the shared binding, sharing and unbinding
 * logic in WeiboBinding_Util.
 */
package org.norvotor.weibo.tencent;

import android.content.Context;

import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.Tencent;
import org.norvotor.weibo.android.util.WeiboBinding_Util;

/**
 * 腾讯微博的绑定状态、分享与解除绑定
 */
public class Tencent_Util extends WeiboBinding_Util {

	public Tencent_Util(Context context) {
		super(context);
	}

	@Override
	protected Platform platform() {
		return Tencent.getInstance();
	}

	@Override
	protected String flag() {
		return Tencent.FLAG;
	}
}
