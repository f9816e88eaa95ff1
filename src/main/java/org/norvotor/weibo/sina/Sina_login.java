/*
 * Runs the Sina authorization page and records a successful binding in TempDataUtil.
 */
package org.norvotor.weibo.sina;

import org.norvotor.tool.TempDataUtil;
import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.util.WeiboAuthorize_Activity;

/**
 * 新浪微博绑定页：绑定成功时还置TempDataUtil.amassSinaAuth
 */
public class Sina_login extends WeiboAuthorize_Activity {

	@Override
	protected Platform platform() {
		// Registers this page as the login activity each time the platform is requested, so its
		// startActivity override receives the authorization page.
		return Sina.getInstance().setLoginActivity(this);
	}

	@Override
	protected String flag() {
		return Sina.FLAG;
	}

	@Override
	protected void onBound() {
		TempDataUtil.amassSinaAuth = true;
	}
}
