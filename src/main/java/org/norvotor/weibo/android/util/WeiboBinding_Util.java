/*
 * Reads the stored token pair for one platform to tell whether it is bound, hands the pair to the
 * platform before sharing through SharingUtil, and clears the pair to unbind.
 */
package org.norvotor.weibo.android.util;

import android.app.Activity;
import android.content.Context;

import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.SimpleStorer;

/**
 * 一个微博平台的绑定状态（绑定页以平台的FLAG存下的"token secret"）、分享文字或图片、解除绑定
 * 在字段初始化时构造，构造时不使用Context；调用者都是Activity
 */
public abstract class WeiboBinding_Util {

	private Context myContext;

	public WeiboBinding_Util(Context context) {
		this.myContext = context;
	}

	/** 分享用的平台 */
	protected abstract Platform platform();

	/** 平台的FLAG，绑定信息存在它下面 */
	protected abstract String flag();

	private SimpleStorer storer() {
		// The cast requires the constructor's context to be an Activity; a new storer is built on
		// every call.
		return new SimpleStorer((Activity) myContext, "weibo");
	}

	public boolean checkLogin() {
		// A platform counts as bound when the stored value is not empty; logout writes the empty
		// string.
		return !storer().readData(flag()).equals("");
	}

	public void send(String content) {
		sendPic(null, content);
	}

	/**
	 * @param picPath 图片路径，null时只发文字；未绑定时不发
	 */
	public void sendPic(String picPath, String content) {
		String[] tokenAndSecret = storer().readData(flag()).split(" ");
		// The value is split on a space: "abc def" gives token abc and secret def, while an empty
		// value gives one part and nothing is sent.
		if (tokenAndSecret.length < 2) {
			return;
		}
		platform().add(tokenAndSecret[0], tokenAndSecret[1]);
		SharingUtil sharingUtil = SharingUtil.getInstance();
		sharingUtil.init((Activity) myContext, flag());
		if (picPath == null) {
			sharingUtil.shareText(content);
		} else {
			sharingUtil.shareTextAndPicture(content, picPath);
		}
	}

	public void logout() {
		storer().writeData(flag(), "");
	}
}
