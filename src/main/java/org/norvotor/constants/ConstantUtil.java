package org.norvotor.constants;

import android.os.Environment;

/**
 * 常量接口：外部存储上的文件夹
 */
public interface ConstantUtil {

	/** 频道数据的文件夹 */
	public static final String CHANNEL_PATH_EXTERNAL = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/xiangshihui/channel";

	/** 数据库文件夹 */
	public static final String DB_PATH_EXTERNAL = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/xiangshihui/database";

	/** 缓存文件夹，设置页面的“清除缓存”清空它 */
	public static final String CHANNEL_PATH_kuaidian_EXTERNAL = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/kuaidian/temp";
}
