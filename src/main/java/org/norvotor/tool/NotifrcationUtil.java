/*
 * Sends app-specific broadcast actions and posts a disconnect notification in the status bar. The
 * helpers share one application Context and one NotificationManager, each cached in a static field
 * on first use, so the first call must pass a non-null context. The static initializer builds
 * grayscale and normal color filters once.
 */
package org.norvotor.tool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.norvotor.R;

public class NotifrcationUtil
{
	private Context context;
	/**
	 * Because this id is fixed, each shownotifyDisconnect call replaces the previous notification
	 * instead of adding another; cancelNotification with this id removes it.
	 */
	public static final int DIS_CONNECT_NOTIFY_ID = 30762;

	public final static ColorFilter COLORFILTER_GRAWSCALE;
	public final static ColorFilter COLORFILTER_NORMAL;
	static
	{
		// One matrix is used twice: saturation 0 gives the grayscale filter, then saturation 1
		// leaves colors unchanged for the normal filter.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		COLORFILTER_GRAWSCALE = new ColorMatrixColorFilter(cm);
		cm.setSaturation(1);
		COLORFILTER_NORMAL = new ColorMatrixColorFilter(cm);
	}
    /**
     * These are sent as implicit broadcasts with no extras, so receivers must filter on these
     * exact strings.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "org.kuaidian.DictListFriends.RECEIVE_MESSAGE";
    public static final String ACTION_SENT_INVITE_FAIL = "org.kuaidian.NewWordListFriends.SENT_INVITE_FAIL";
    public static final String ACTION_RECONNECT_CLEAR = "org.kuaidian.MainService.RECONNECT_CLEAR";

	public static void notifyReceival(Context context)
	{
		Intent in = new Intent(ACTION_RECEIVE_MESSAGE);
		getContext(context).sendBroadcast(in);
	}

	public static void notifyInviteFail(Context context)
	{
		Intent in = new Intent(ACTION_SENT_INVITE_FAIL);
		getContext(context).sendBroadcast(in);

	}

	public NotifrcationUtil(Context context)
	{
		this.context = context;
	}

	private static Context appContext = null;

	public static Context getContext(Context context)
	{
		if (appContext == null)
		{
			// Only the first call's context is used; later arguments are ignored.
			appContext = context.getApplicationContext();
		}
		return appContext;
	}

	private static NotificationManager nManger = null;

	public static NotificationManager getNotificationManager(Context context)
	{
		if (nManger == null)
		{
			nManger = (NotificationManager) getContext(context).getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return nManger;
	}

	public static void cancelNotification(Context context, int notificationId)
	{
		// Ids of zero or below are ignored.
		if (notificationId > 0)
		{
			getNotificationManager(context).cancel(notificationId);
		}
	}

	public static void shownotifyDisconnect(Activity ctx, String notbody, String withticker, boolean reopen)
	{
		Notification info = new Notification(R.drawable.dig_icon, withticker, System.currentTimeMillis());
		// When true, the notification plays a sound and tapping it relaunches the caller's
		// activity class in a new task. When false, tapping it sends ACTION_RECONNECT_CLEAR. Both
		// use request code 0, so each new pending intent replaces or updates the last one.
		if (reopen)
		{
			info.defaults |= Notification.DEFAULT_SOUND;
			Intent i = new Intent(NotifrcationUtil.getContext(ctx), ctx.getClass());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent appIntent = PendingIntent.getActivity(getContext(ctx), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			info.setLatestEventInfo(getContext(ctx), notbody, "", appIntent);
		}
		else
		{
			Intent i = new Intent(ACTION_RECONNECT_CLEAR);
			PendingIntent appIntent = PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			info.setLatestEventInfo(getContext(ctx), notbody, "", appIntent);
		}
		NotificationManager notificationManager = (NotificationManager) getContext(ctx).getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(DIS_CONNECT_NOTIFY_ID, info);
	}
}
