package org.norvotor;

import android.app.Activity;

/**
 * 点菜选择页面，保存店内服务器的连接信息，服务和适配器启动时就会读取这些静态数据
 */
public class OrderMenu_Choose_Activity extends Activity {

	/** 店内服务器的地址，找到服务器前为本机 */
	public static String PCSERVER_IP_INHOUSE = "127.0.0.1";

	/** 店内服务器的端口 */
	public static int PCSERVER_PORT_INHOUSE = 6051;

	/** 连接方式：1为内网（有线），其他为无线 */
	public static int networklinkflag = 0;

	/** 登录店内服务器的员工编码 */
	public static String loginstaffcode = "gg";

	/** 最近一次同步的时间，没有同步过时为最早的时间 */
	public static String nearesttime = "1970-01-01 00:00:00";

	/** 城市名称 */
	public static String cityName = "";
}
