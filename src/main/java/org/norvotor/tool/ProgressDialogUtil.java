/*
 * All static show methods drive one shared ProgressDialog, which the constructor creates and
 * replaces; an instance must be built before any show call, or it throws NullPointerException. The
 * variants differ only in whether an icon is set and whether cancelable and indeterminate are
 * passed.
 */
package org.norvotor.tool;

import android.app.ProgressDialog;
import android.content.Context;

import org.norvotor.R;

public class ProgressDialogUtil
{
	static ProgressDialog myDialog;

	public ProgressDialogUtil(Context context)
	{
		ProgressDialogUtil.myDialog = new ProgressDialog(context);
	}

	public static void show_noicon(String title, String msg)
	{

		myDialog.setTitle(title);
		myDialog.setMessage(msg);
		myDialog.show();

	}

	public static void show_yesicon(String title, String msg)
	{
		// The icon stays set on the shared dialog, so a later show_noicon still displays it.
		myDialog.setIcon(R.drawable.icon);
		myDialog.setTitle(title);
		myDialog.setMessage(msg);
		myDialog.show();

	}

	public static void show_no_icon(String title, String msg, boolean cancelable, boolean indeterminate)
	{
		myDialog.setTitle(title);
		myDialog.setMessage(msg);
		myDialog.setCancelable(cancelable);
		myDialog.setIndeterminate(indeterminate);
		myDialog.show();
	}

	public static void show_yes_icon(String title, String msg, boolean cancelable, boolean indeterminate)
	{
		myDialog.setIcon(R.drawable.icon);
		myDialog.setTitle(title);
		myDialog.setMessage(msg);
		myDialog.setCancelable(cancelable);
		myDialog.setIndeterminate(indeterminate);
		myDialog.show();

	}

	public void dismiss()
	{
		myDialog.dismiss();
	}

	public void close()
	{
		// cancel also notifies any cancel listener before it dismisses, which dismiss alone does
		// not do.
		myDialog.cancel();
	}

}
