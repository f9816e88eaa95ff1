/*
 * Returns whether a user is logged in and, if not, shows a dialog that offers to open the login
 * screen.
 */
package org.norvotor.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 检查用户是否登录，没有登录时提示并询问是否去登录
 */
public class CheckUserLogin {

	/**
	 * Returns false as soon as the dialog is shown, without waiting for the user's choice, so the
	 * caller's action does not go ahead this time.
	 */
	public static boolean checkUserLogin(final Context context) {
		if (SystemUtil.checkUser(context)) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("未登录");
		builder.setMessage("现在就去登录？");
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent loginIntent = new Intent();
				// 以类名指定登录页面（Login_Acitivity）
				loginIntent.setClassName(context, "org.norvotor.Login_Acitivity");
				context.startActivity(loginIntent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Cancel only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
		return false;
	}
}
