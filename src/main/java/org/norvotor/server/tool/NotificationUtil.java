/*
 * Posts a status-bar notification for a PushMessage, using its title, text and ticker, and opens
 * Preference_Activity when tapped. The two methods build the same notification and differ only in
 * the pending intent: notifyPreference adds a PAGE extra and uses its own request code. Both
 * reload the shared static manager from the given context on each call.
 */
package org.norvotor.server.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.norvotor.Preference_Activity;
import org.norvotor.R;
import org.norvotor.server.service.PushMessage;

/**   
* @Description: 推送服务消息通知工具类
*/
public class NotificationUtil {

	/**
	 * Set from the passed context at the start of every call, so it is never read before it is
	 * assigned.
	 */
	private static NotificationManager notifyManager = null;

	/**
	 * 通知推送消息
	 * 
	 * @param tempMsg
	 *            消息体对象
	 * @param mContext
	 *            上下文
	 */
	public static void notifyPush(PushMessage tempMsg, Context mContext) {
		notifyManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tempMsg.getTickerText();
		notification.when = System.currentTimeMillis();
		Intent intent = new Intent(mContext, Preference_Activity.class);
		// With flags 0 the system reuses an existing matching PendingIntent. Extras do not count
		// in that match, so request code 1 in notifyPreference keeps its PAGE extra apart from
		// this one.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				0);
		notification.setLatestEventInfo(mContext, tempMsg.getMessageTitle(),
				tempMsg.getMessageContent(), pi);
		notification.defaults = Notification.DEFAULT_ALL;
		// The message ID is the notification ID, so a later message with the same ID replaces the
		// earlier notification instead of adding a new one.
		notifyManager.notify(tempMsg.getMessageID(), notification);
	}

	/**
	 * @param tempMsg
	 *            消息体对象
	 * @param mContext
	 *            上下文
	 */
	public static void notifyPreference(PushMessage tempMsg, Context mContext) {
		notifyManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = tempMsg.getTickerText();
		notification.when = System.currentTimeMillis();
		Intent intent = new Intent(mContext, Preference_Activity.class);
		intent.putExtra("PAGE", "NOTIFICATION");
		PendingIntent pi = PendingIntent.getActivity(mContext, 1, intent,
				0);
		notification.setLatestEventInfo(mContext, tempMsg.getMessageTitle(),
				tempMsg.getMessageContent(), pi);
		notification.defaults = Notification.DEFAULT_ALL;
		notifyManager.notify(tempMsg.getMessageID(), notification);
	}

}
