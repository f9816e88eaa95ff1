/*
 * Passes binding, sharing and unbinding on to the shared Renren instance, and uses the stored
 * context only for authorize and logout.
 */
package org.norvotor.weibo.renren;

import android.content.Context;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;

/**
 * 人人网：绑定、解除绑定和分享（文字，或带图片）
 * 在字段初始化时构造，构造时不使用Context
 */
public class Renren_Util {

	private Context myContext;

	public Renren_Util(Context context) {
		this.myContext = context;
	}

	public boolean checkLogin() {
		// The binding state is whatever the Renren session reports; nothing is stored here.
		return Renren.getInstance().isSessionKeyValid();
	}

	public void authorize(RenrenAuthListener listener) {
		Renren.getInstance().authorize(myContext, listener);
	}

	/**
	 * @param file 图片，null时只发文字
	 */
	public void Share(String content, File file) {
		Renren.getInstance().publish(content, file);
	}

	public void unAuthorize() {
		Renren.getInstance().logout(myContext);
	}
}
