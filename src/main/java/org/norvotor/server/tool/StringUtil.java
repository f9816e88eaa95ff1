/*
 * Formats the current time, or a time some seconds earlier, as a local-time string.
 */
package org.norvotor.server.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串工具，格式为“yyyy-MM-dd HH:mm:ss”，可以直接按字符串比较先后
 */
public class StringUtil {

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** 当前时间 */
	public static String getDateStringForDB() {
		return format(System.currentTimeMillis());
	}

	/** seconds秒之前的时间 */
	public static String getDateStringBefore(int seconds) {
		// Multiplying by 1000L makes the product a long, so large second counts do not overflow
		// int; 60 gives the time one minute earlier.
		return format(System.currentTimeMillis() - seconds * 1000L);
	}
}
