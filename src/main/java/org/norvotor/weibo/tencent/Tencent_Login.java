/*
 * Runs the Tencent authorization page through WeiboAuthorize_Activity.
 */
package org.norvotor.weibo.tencent;

import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.Tencent;
import org.norvotor.weibo.android.util.WeiboAuthorize_Activity;

/**
 * 腾讯微博绑定页
 */
public class Tencent_Login extends WeiboAuthorize_Activity {

	@Override
	protected Platform platform() {
		// Registering this page lets its startActivity override open the authorization page in the
		// WebView.
		return Tencent.getInstance().setLoginActivity(this);
	}

	@Override
	protected String flag() {
		return Tencent.FLAG;
	}
}
