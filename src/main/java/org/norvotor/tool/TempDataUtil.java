/*
 * Public static fields hold values shared across the whole process for its lifetime. Any code can
 * read or write them, and nothing synchronizes access.
 */
package org.norvotor.tool;

public class TempDataUtil
{

	public TempDataUtil(){};

	
		public static String cityName = "";
		public static  int index = -1;// 当前操作的控件index 用作临时的控制值

		public static String preference_writer = "";
		public static String preference_content = "";
		public static String preference_picLocation = "";
		public static  int preference_pic_kind = 0;
		public static int preference_id = 0;
		public static int preference_useFlag = 0;  //0 可以游览到  1表示只能自己看
		public static boolean sinaShare=false;//判断新浪认证是否认证成功
		public static String videoLocation=null;//录制视频文件位置
		public static boolean amassSinaAuth=false;//是否需要聚集1公里新浪微博用户
		
		
}
