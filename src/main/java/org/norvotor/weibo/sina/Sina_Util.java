package org.norvotor.weibo.sina;

import android.app.Activity;
import android.content.Context;

import org.norvotor.weibo.android.platform.SimpleStorer;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.util.SharingUtil;

/**
 * 新浪微博：绑定状态（Sina_login存下的"token secret"）、分享文字或图片、解除绑定
 * 在字段初始化时构造，构造时不使用Context；调用者都是Activity
 */
public class Sina_Util {

	private Context myContext;

	public Sina_Util(Context context) {
		this.myContext = context;
	}

	private SimpleStorer storer() {
		return new SimpleStorer((Activity) myContext, "weibo");
	}

	public boolean checkLogin() {
		return !storer().readData(Sina.FLAG).equals("");
	}

	public void send(String content) {
		sendPic(null, content);
	}

	/**
	 * @param picPath 图片路径，null时只发文字；未绑定时不发
	 */
	public void sendPic(String picPath, String content) {
		String[] tokenAndSecret = storer().readData(Sina.FLAG).split(" ");
		if (tokenAndSecret.length < 2) {
			return;
		}
		Sina.getInstance().add(tokenAndSecret[0], tokenAndSecret[1]);
		SharingUtil sharingUtil = SharingUtil.getInstance();
		sharingUtil.init((Activity) myContext, Sina.FLAG);
		if (picPath == null) {
			sharingUtil.shareText(content);
		} else {
			sharingUtil.shareTextAndPicture(content, picPath);
		}
	}

	public void logout() {
		storer().writeData(Sina.FLAG, "");
	}
}
