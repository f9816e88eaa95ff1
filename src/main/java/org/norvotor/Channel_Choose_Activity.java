/*
 * Home screen that shows the server's channel list as a swipeable cover flow, links to search,
 * location, followed merchants, wallet, more and ordering screens, and creates the local SQLite
 * schema the ordering screens use. onCreate clears two cached image folders, opens the database
 * through DatabaseHelper, runs DbCreate, sizes the bars from the device ratios and wires every
 * view in findview, then posts message 0 to handler. handler collects the city and the followed
 * merchant ids and asks RefreshUtil for channel data; RefreshUtil calls refreshData, which
 * rebuilds Channel_ChooseInfo_List, caches it in preferences and runs SetupCoverFlow again. The
 * static position, the selection kept in TempDataUtil and the CoverFlowIndexShow dots are kept in
 * step so that the selected channel survives a reload or a return to this screen.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.ReflectingImageAdapter;
import org.norvotor.adapter.ResourceImageAdapter;
import org.norvotor.baidu.map.GPS_Activity;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.coverflow.CoverFlow;
import org.norvotor.designComponent.CoverFlowIndexShow;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.CheckUserLogin;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * RefreshUtil is built with this activity as its callback, so refreshData, showError and
 * showNoData run when a request started by pageRefreshUtil.getData completes, fails or returns
 * nothing.
 */
public class Channel_Choose_Activity extends Activity implements
		ConstantUtil, RefreshData, GuoConstants, ParasConstants {
	private SharedPreferences sp;
	/**
	 * Handled in onOptionsItemSelected; onCreateOptionsMenu only calls the superclass, so any item
	 * with this id has to come from the superclass menu.
	 */
	private static final int MENU_SHOW = Menu.FIRST + 1;
	private DBSQLManager dbUtil;
	/**
	 * Static, so a newer instance of this activity replaces it in onCreate; the code reads the
	 * display and ratios through DeviceHelper's static methods rather than through this field.
	 */
	private static DeviceHelper deviceinfo;
	private TextView titleView;// 标题
	private LayoutInflater mLayoutInflater;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Scale factors from DeviceHelper that turn the design sizes used below into pixels, for
	 * example a ratioY of 1.5 makes the 59-unit title bar 88 pixels tall.
	 */
	private double ratioX;
	private double ratioY;

	private RelativeLayout Channel_Choose_Button_Gps_Tab;// 定位按钮
	private CoverFlow ReflecTingCoverFlow;
	private CoverFlowIndexShow Channel_Choose_Index;
	private List<Channel_ChooseInfo> Channel_ChooseInfo_List;
	/**
	 * Index into Channel_ChooseInfo_List of the last clicked or restored channel. Static, so it
	 * outlives this activity instance; SetupCoverFlow and onStart reset it from TempDataUtil's
	 * index.
	 */
	private  static int position = 0;// 记录当前 条目的ID
	/**
	 * Filled from record 1 of the server reply in refreshData and passed to the location screen by
	 * the GPS tab; both stay null until the first reply arrives.
	 */
	private String pass_city_longitude = null;
	private String pass_city_latitude = null;
	private LocationManager locationManager = null;// GPS定位变量
	private LocationListener locationListener = null;
	private Button Channel_Choose_City;
	/**
	 * Used until handler reads KD_MOBIL_LOCATION_CITYNAME or TempDataUtil, and then replaced again
	 * by the CITY_NAME the server returns.
	 */
	private String cityName = "南京";// 默认城市
	private ProgressBar pageRefreshView;
	private RefreshUtil pageRefreshUtil;
	private RelativeLayout Channel_Choose_Button_Search_Tab;// 搜索按钮
	private RelativeLayout Channel_Choose_Button_Attention_tab;// 关注按钮
	private RelativeLayout Channel_Choose_Button_Purse_Tab;// 钱包按钮
	private RelativeLayout Channel_Choose_Button_More_Tab;// 更多按钮
	private TextView Channel_Choose_Hint_Attention;
	private ImageView Channel_Choose_Gps_gap;
	private ImageView Channel_Purse_Tab_gap;
	private ImageView Channel_Attention_Tab_gap;
	private ImageView Channel_Choose_More_Tab_gap;
	/**
	 * Shown by handler message 1 in the expiring-offers toast.
	 */
	private int countNewPreference = 0;// 到期的数目
	/**
	 * Static so that the static insertsql can reach it; each new onCreate replaces it with the
	 * handle opened by that instance.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * The connection this instance opened and closes in onDestroy; it is the same object as db at
	 * the moment onCreate assigns both.
	 */
	private SQLiteDatabase ownDb = null;
	private static final int DB_VERSION = 2;
	/**
	 * Static helper; DB_NAME must be set before it is constructed, because its constructor passes
	 * DB_NAME to SQLiteOpenHelper.
	 */
	private static DatabaseHelper mOpenHelper;
	private static String DB_NAME;
	private static PopupWindow popupWindow;
	/**
	 * Copy of the CHANNEL_TYPE extra read in findview, kept statically and printed in the log when
	 * that extra cannot be read.
	 */
	private static int channel_type = 0;
	private Button scan_btn = null;
	/**
	 * Reads and writes of city name and index below go through separate new TempDataUtil objects,
	 * so the values carried between screens are whatever TempDataUtil keeps across instances.
	 */
	TempDataUtil tdu = new TempDataUtil();

	/**
	 * 新建数据表
	 */
	public static void DbCreate(SQLiteDatabase db) {
		// Builds the whole local schema. Every CREATE uses IF NOT EXISTS and every seed INSERT is
		// guarded by NOT EXISTS, so it can run on each onCreate against an existing file without
		// error or duplicate seed rows, and tables absent from an older file get created here.
		Log.e("ERROR", "test here DBOperation this channel onCreate");
		/**
		 * 已经关注商户的信息
		 * @MerchantID 商户ID
		 * @Name 商户Name 
		 * @Introduction 商户介绍 
		 * @PictureUrl 商户图片
		 * @VideoUrl 视频链接
		 * @AttentionTime 关注时间
		 * @Status 当前状态
		 * @NOTE 注意事项
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS [Attentions] ([ID] INTEGER PRIMARY KEY,[MerchantID] VARCHAR,[Name] VARCHAR,[Introduction] VARCHAR,[PictureUrl] VARCHAR,[VideoUrl] VARCHAR,[Longitude] VARCHAR,[Latitude] VARCHAR, [AttentionTime] DATATIME,[Status] INTEGER,[NOTE] TEXT,[REMARK] VARCHAR,[REGIST_NAME] VARCHAR)");

		/**
		 * 视频路径管理表
		 * @Name 点播资源名称
		 * @Location 视频文件绝对路径
		 * @Size 文件大小
		 * @Status 当前播放状态
		 * @Note 备注信息
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS [Video_Manage] ([ID] INTEGER PRIMARY KEY,[Name] VARCHAR,[Location] CHAR,[Size] INTEGER,[Status] INTEGER,[Note] TEXT)");

		/**
		 * 商户历史记录
		 * @Name 名称
		 * @Size 大小
		 * @Status 状态
		 * @Note 备注信息
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS [Merchan_History] ([ID] INTEGER PRIMARY KEY,[Name] VARCHAR, [Size] INTEGER,[Status] INTEGER,[Note] TEXT)");

		/**
		 * 数据库相关信息
		 * @Version 数据库版本信息
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS  [DBInfo] ([Name] CHAR, [Info] CHAR);");
		// Seeds the Count and Version rows once; a second run finds the Name already present and
		// inserts nothing, so existing Info values are left as they are.
		db.execSQL("INSERT INTO DBInfo SELECT 'Count', '0' WHERE NOT EXISTS (SELECT 1 FROM DBInfo WHERE Name='Count');");
		db.execSQL("INSERT INTO DBInfo SELECT 'Version', '1000' WHERE NOT EXISTS (SELECT 1 FROM DBInfo WHERE Name='Version');");
		
		// Merchant and preference id pairs; the interleaved id array that refreshData passes to
		// dbUtil.updateAttentionCount has the same pairing.
		db.execSQL("CREATE TABLE IF NOT EXISTS [ATTENTION_BROWSE] ([MERCHANT_ID] INTEGER,[PREFERENCE_ID] INTEGER,[Time] DATATIME,[FLAG] INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS [MERCHANT_PREFERENCE_BROWSE] ([NAME] CHAR, [MERCHANT_ID] INTEGER, [PREFERENCE_ID] INTEGER, [Time] DATATIME,[FLAG] INTEGER);");

		//点菜系统新建数据表
		/**
		 * 分类表
		 * @categoryname 分类的名称
		 * @categoryindex 分类的编号
		 * @type 分类的识别号
		 * @filepath 分类图片的路径
		 * @filename 分类文字的路径
		 * @time     分类的创建时间或修改时间
		 * @statusdelete 分类是否被删除的标志
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS [categorylists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [categoryname] VARCHAR(30) NOT NULL, [categoryindex] INTEGER NOT NULL,[type] INTEGER NOT NULL, [filepath] VARCHAR(100), [filename] VARCHAR(50), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), [statusdelete] INTEGER DEFAULT (1));");
        // Composite index on categoryindex then categoryname, so lookups filtered by categoryindex
        // alone can still use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS [index_categorylists_1] ON [categorylists] ([categoryindex], [categoryname]);");
 
		/**
		 *大厅表格
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS [halllists] ([hallindex] INTEGER,[hallname] VARCHAR2(30),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), [statusdelete] INTEGER DEFAULT (1));");

		/**
		* 菜单名称表格
		*@recommandflag =0 ;不推荐
		*@recommandflag =1 ;沽清
		*@recommandflag =2 ;推荐||介绍
		*@recommandflag =3 ;折扣||介绍
		*@recommandflag =4 ;回头客||介绍
		*@recommandflag =5 ;只能零点||介绍
		*@recommandflag =6 ;推荐+折扣||介绍
		*@recommandflag =7 ;推荐+回头客||介绍
		*@recommandflag =8 ;折扣+回头客||介绍
         **/
		db.execSQL("CREATE TABLE IF NOT EXISTS [MenuDetailName] ([ID] int,[RMID] int,[name] varChar(50),[category] int,[value] INTEGER DEFAULT ('''''''0'''''''),[piquancydegree] INTEGER DEFAULT ('''0'''),[discountvalue] INTEGER,[recommandflag] INTEGER DEFAULT ('''0'''),[discountdate] INTEGER DEFAULT ('0'),[status] INTEGER DEFAULT (1),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[pingyin] VARCHAR2(50));");
        // Index on RMID then category for the menu detail lookups; RestaurantMenu and OrderMenu
        // get similar indexes below that also include status.
        db.execSQL("CREATE INDEX IF NOT EXISTS [index_MenuDetailName_1] ON [MenuDetailName] ([RMID], [category]);");

		/**
		* 菜品具体的介绍
		 *@sequenceID 图片的序号
		 *@content 内容
		 *@category 菜品名称语言识别类型
		 *@RMID 菜名ID
		 **/
		db.execSQL("CREATE TABLE IF NOT EXISTS [menuintroduce] ([category] INTEGER,[RMID] INTEGER,[sequenceID] INTEGER,[content] VARCHAR2(100),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		*菜单列表
		 *@menuname
		 *@menuindex 菜单编号
		 *@categoryindex 菜单语言识别
		 *@filepath 文件路径
		 *@filename 文件名称
		 *@time 时间
		 **/
		db.execSQL("CREATE TABLE IF NOT EXISTS [menulist] ([menuname] VARCHAR(30) NOT NULL,[menuindex] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[categoryindex] INTEGER NOT NULL,[filepath] VARCHAR(100) NOT NULL,[filename] VARCHAR(50),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		* 当前的订单菜单
		*@category 菜单的类别
		*@readystatus 菜品已点的标志
		*@tableindex 桌号
		*@status 菜品的状态
		*@flag 订单整体的标志
		*@name 菜品名称
		*@value 价格
		*@discountvalue 优惠前的价格
		*@oldcategory 老种类编号
		*@oldRMID 老的RMID菜名
		*@peoplenumber 人数
		*@changetableflag 换桌标志位
		*@oldtableindex 老的桌号
		*@staffcode 备注信息的编号
		*@endusername 点单用户的名字
		*@authnumber 授权序列号
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [OrderMenu] ([ID] INTEGER NOT NULL DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[RMID] INTEGER DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[name] VARCHAR(50),[category] INTEGER,[value] INTEGER,[status] INTEGER DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[filepath] VARCHAR(150),[ordernumber] INTEGER DEFAULT ('''''''''''''''''''''''''''''''1'''''''''''''''''''''''''''''''),[oldcategory] INTEGER,[oldRMID] INTEGER,[discountvalue] INTEGER DEFAULT ('''''''0'''''''),[tableindex] INTEGER,[readystatus] INTEGER NOT NULL DEFAULT ('0'),[peoplenumber] INTEGER DEFAULT (0),[flag] INTEGER,[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[hallindex] INTEGER DEFAULT (0),[changetableflag] INTEGER DEFAULT (0),[oldtableindex] INTEGER DEFAULT (0),[staffcode] VARCHAR2(30),[saltstatus] INTEGER DEFAULT (0),[sugarstatus] INTEGER DEFAULT (0),[Pepperystatus] INTEGER DEFAULT (0),[endusername] VARCHAR2(30),[authnumber] VARCHAR2(30));");
        db.execSQL("CREATE INDEX IF NOT EXISTS [index_OrderMenu_1] ON [OrderMenu] ([RMID], [category], [status]);");

		/**
		* 打印机列表
		* @macaddress 打印机的Mac地址
		* @status 打印机使用的状态
		* @printername 打印机名字
		* @printnumber 打印份数
		* */
		db.execSQL("CREATE TABLE IF NOT EXISTS [Printers] ([macaddress] VARCHAR2(20), [status] INTEGER DEFAULT (0),[printername] VARCHAR2(30), [printnumber] INTEGER DEFAULT (1));");

		/**
		*设定的推荐种类
		*@recommandname 推荐名称
		*@recommandflag 推荐标志
		*@discountrate 折扣率
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [recommandtype] ([recommandname] VARCHAR2(30),[recommandflag] INTEGER,[discountrate] INTEGER,[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		*餐厅信息表
		*@name 餐厅的名称
		*@restaurantindex 0:主机 1:从机
		*@loginname , 登陆名
		*@passwd, 密码
		*@logoname
		*@backgroundname
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [RestaurantInfo] ([name] VARCHAR2(50),[restaurantindex] VARCHAR2(10),[loginname] VARCHAR2(30),[passwd] VARCHAR2(30),[logopath] VARCHAR2(100),[logoname] VARCHAR2(30), [backgroundpath] VARCHAR2(100), [backgroundname] VARCHAR2(30), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')));");

		/**
		*菜单视频路径表格
		*@playfilepath 视频路径
		*@filename 文件名称
		*@status 具体状态
		*@category 菜品的类别
		*@reloadstatus 表示视频是否重新下载过。默认为0
		*@recommandflag 表示视频的分类
		*@recommandflag =0 ;不推荐
		*@recommandflag =1 ;沽清
		*@recommandflag =2 ;推荐||介绍
		*@recommandflag =3 ;折扣||介绍
		*@recommandflag =4 ;回头客||介绍
		*@recommandflag =5 ;只能零点||介绍
		*@recommandflag =6 ;推荐+折扣||介绍
		*@recommandflag =7 ;推荐+回头客||介绍
		*@recommandflag =8 ;折扣+回头客||介绍
		*@RMID -->索引值
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [RestaurantMenu] ([ID] int,[RMID] int,[playfilepath] varChar(100),[filename] varChar(50),[status] int,[category] int,[reloadstatus] INTEGER DEFAULT ('''0'''),[recommandflag] INTEGER DEFAULT ('0'),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')));");
        db.execSQL("CREATE INDEX IF NOT EXISTS [index_RestaurantMenu_1] ON [RestaurantMenu] ([RMID], [category], [status]);");

		/**
		*员工信息维护表格
		*@name
		*@loginname
		*@passwd
		*@pid 级别等级
		*@ID 主键id号
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [staffmanagement] ([name] VARCHAR2(30),[loginname] VARCHAR2(30), [passwd] VARCHAR2(30), [pid] INTEGER, [ID] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		*员工角色维护表格
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [staffposition] ([name] VARCHAR2(30),[pid] INTEGER, [role] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		*同步时间信息
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [synchronization_time] ([nearesttime] DATETIME,[ID] INTEGER);");
		// 同步时间只有一行，ODTcpDataService同步时更新它：没有时先放入最早的时间
		db.execSQL("INSERT INTO [synchronization_time] ([nearesttime],[ID]) SELECT ?,1 WHERE NOT EXISTS (SELECT 1 FROM [synchronization_time]);", new Object[] { "1970-01-01 00:00:00" });

		/**
		*底部的信息滚动条
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [SystemInfomation] ([BottomLeftText] VARCHAR2(500),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[ID] INTEGER, [statusdelete] INTEGER DEFAULT (1));");

		/**
		*桌面名称表格
		*@actpeoplenumber 实际人数
		*@bookname 预订的候选名称
		*@bookcontact 预订人的联系方式
		*@tableindex 桌面名称索引
		*@status 当前桌台的状态
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [tablelists] ([ID] INTEGER, [tablename] VARCHAR(30),[tableindex] INTEGER, [type] INTEGER, [hallindex] INTEGER, [status] INTEGER DEFAULT (0),[actpeoplenumber] INTEGER DEFAULT (0),[bookname] VARCHAR2(20), [bookcontact] VARCHAR2(20), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		/**
		*桌面类别信息表格
		* typeindex 類型索引
		* peoplenumber 標準人數
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [tabletype] ([typename] VARCHAR2(30), [typeindex] INTEGER, [peoplenumber] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");

		//后台扩充生成表信息
		/**
		*临时的菜单名称表格
		*@recommandflag =0 ;不推荐
		*@recommandflag =1 ;沽清
		*@recommandflag =2 ;推荐||介绍
		*@recommandflag =3 ;折扣||介绍
		*@recommandflag =4 ;回头客||介绍
		*@recommandflag =5 ;只能零点||介绍
		*@recommandflag =6 ;推荐+折扣||介绍
		*@recommandflag =7 ;推荐+回头客||介绍
		*@recommandflag =8 ;折扣+回头客||介绍
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [TempMenuDetailName] ([ID] int  NULL,[RMID] int  NULL,[name] varChar(50)  NULL,[category] int  NULL,[value] INTEGER DEFAULT '''''''''''''''0''''''''''''''' NULL,[piquancydegree] INTEGER DEFAULT '''''''0''''''' NULL,[discountvalue] INTEGER  NULL,[recommandflag] INTEGER DEFAULT '''''''0''''''' NULL,[discountdate] INTEGER DEFAULT '''0''' NULL,[oldcategory] INTEGER  NULL,[oldRMID] INTEGER  NULL);");

		//后台扩充生成表信息
		/**
		*临时的菜单视频路径表格
		*@status 状态
		*@recommandflag =0 ;不推荐
		*@recommandflag =1 ;沽清
		*@recommandflag =2 ;推荐||介绍
		*@recommandflag =3 ;折扣||介绍
		*@recommandflag =4 ;回头客||介绍
		*@recommandflag =5 ;只能零点||介绍
		*@recommandflag =6 ;推荐+折扣||介绍
		*@recommandflag =7 ;推荐+回头客||介绍
		*@recommandflag =8 ;折扣+回头客||介绍
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [TempRestaurantMenu] ([ID] int  NULL,[RMID] int  NULL,[playfilepath] varChar(100)  NULL,[filename] varChar(50)  NULL,[status] int  NULL,[category] int  NULL,[reloadstatus] INTEGER DEFAULT '''''''0''''''' NULL,[recommandflag] INTEGER DEFAULT '''0''' NULL,[oldcategory] INTEGER  NULL,[oldRMID] INTEGER  NULL);");

		// Unlike TempMenuDetailName and TempRestaurantMenu, this staging table has no defaults and
		// no old category or RMID columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS [TempOrderMenu] ([RMID] INTEGER, [category] INTEGER, [name] VARCHAR2(50), [ordernumber] INTEGER, [filepath] VARCHAR2(150), [value] INTEGER, [recommandflag] INTEGER, [discountvalue] INTEGER, [discountdate] INTEGER);");

		/**
		* 系统配置表格
		*@value 记录的值
		*@name 属性的名称
		*@sysconfigenter，顾客点单的方式，0：选择方式；1：直接进点单页面。
		**/
		db.execSQL("CREATE TABLE IF NOT EXISTS [SystemConfiguration] ([value] INTEGER, [name] VARCHAR2(30));");

	}

	/**
	 * Order matters here: the view tree must be inflated before findview, and DB_NAME must be
	 * assigned before DatabaseHelper is built. The channel request is not sent inline; it is
	 * posted to handler so it runs after onCreate returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.channel_choose);
        // Deletes every direct entry of the pictures folder under the app's private files
        // directory each time the screen is created; File.delete fails on a non-empty subfolder,
        // so only plain files and empty folders go away.
        String savepath="/data/data/org.norvotor/files/pictures";
        File filePath = new File(savepath);
        Log.e("Test", "-----Channel_Choose_Activity----onCreate-- 1 ");
        if(filePath.exists()){
            Log.e("Test", "-----Channel_Choose_Activity----onCreate--  2");
        	String fp[] = filePath.list();
		  for(int i = 0 ; i < fp.length; i++){
			  Log.e("Test", "-----Channel_Choose_Activity----onCreate--fp[i]="+fp[i]);
	            String fname=savepath+"/"+fp[i];
	            File fpnew=new File(fname);
	            fpnew.delete();
		  }
        }
        // Same cleanup for the firstpages folder, reusing savepath for the new location.
        savepath="/data/data/org.norvotor/files/firstpages";
        File filePath1 = new File(savepath);
        Log.e("Test", "-----Channel_Choose_Activity----onCreate-- 1 ");
        if(filePath1.exists()){
            Log.e("Test", "-----Channel_Choose_Activity----onCreate--  2");
        	String fp[] = filePath1.list();
		  for(int i = 0 ; i < fp.length; i++){
			  Log.e("Test", "-----Channel_Choose_Activity----onCreate--fp[i]="+fp[i]);
	            String fname=savepath+"/"+fp[i];
	            File fpnew=new File(fname);
	            fpnew.delete();
		  }
        }
        Log.e("Test", "-----------------Channel_Choose_Activity-----------onCreate---------------------");
		LogUtil.debug(Channel_Choose_Activity.this, "----------------->>进入频道选择界面");
		System.out.println("-------->cityname:" + new TempDataUtil().cityName);
		System.out.println("-------->index   :" + new TempDataUtil().index);
		// DeviceHelper is constructed before its static display and ratio getters are used a few
		// lines below.
		deviceinfo = new DeviceHelper(Channel_Choose_Activity.this);
		dbUtil = new DBSQLManager(Channel_Choose_Activity.this);
		Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
        // Must precede the DatabaseHelper constructor, which reads this static name.
        DB_NAME = "rserviceclient.db";
        mOpenHelper = new DatabaseHelper(this);
        // getWritableDatabase runs DatabaseHelper.onCreate only when the file is new; DbCreate
        // then runs on every start so tables added since the file was made also exist.
        db = mOpenHelper.getWritableDatabase();
        ownDb = db;
        DbCreate(db);

		// 获取设备的参数信息
		screenHeight = DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		// The ratios must be read before findview, whose layout sizes and margins are all
		// multiples of them.
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		// Title bar height is 59 design units, for example (int)(1.5 * 59) = 88 pixels when ratioY
		// is 1.5.
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.channel_title_top_RelativeLayout);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (ratioY * 59));
		titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLayout.setLayoutParams(titleLp);

		// Bottom tool bar is 60 design units tall, 90 pixels at ratioY 1.5; the attention badge
		// margins in onStart and refreshData are computed from this same 60.
		LinearLayout toolLayout = (LinearLayout) findViewById(R.id.Channel_Choose_toolBar);
		ViewGroup.LayoutParams toolBarLp = toolLayout.getLayoutParams();
		toolBarLp.width = ViewGroup.LayoutParams.FILL_PARENT;
		toolBarLp.height = (int) (ratioY * 60);
		toolLayout.setLayoutParams(toolBarLp);
		LogUtil.info(Channel_Choose_Activity.this, screenHeight + "   " + ratioY
				+ "高度**************" + (int) (ratioY * 60));

		// RefreshUtil gets the name FirstPage, this activity as the RefreshData callback and the
		// progress bar to show while a request runs.
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		pageRefreshUtil = new RefreshUtil(Channel_Choose_Activity.this,
				"FirstPage", this, pageRefreshView);
		findview();
		// 判断网络是否链接
		if (!SystemUtil.isNetworkAvailable(Channel_Choose_Activity.this)) {
			ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
					getResources().getString(R.string.net_work_error)).show();
			// Both branches post message 0 immediately, so the channel request is always
			// attempted; without a network the user first sees the network error toast.
			handler.sendEmptyMessageDelayed(0, 0);
		} else {
			handler.sendEmptyMessageDelayed(0, 0);
		}

	}

	/**
	 * Wires every view. It reads ratioX and ratioY, so onCreate has to set them first, and it
	 * builds the first channel list from preferences before any server data has arrived.
	 */
	private void findview() {
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Initial list from guo_test_getdata for the default preferences; refreshData later
		// replaces it and writes DEFAULT_CHANNEL_COUNT, DEFAULT_CHANNEL_NAMEi and
		// DEFAULT_CHANNEL_URLi into the same preferences.
		Channel_ChooseInfo_List = new guo_test_getdata().getChannel_choose(sp);

		// 关注提醒
		Channel_Choose_Hint_Attention = (TextView) findViewById(R.id.channel_choose_hint_attention);

		// 获取中间的滚动index显示
		Channel_Choose_Index = (CoverFlowIndexShow) findViewById(R.id.Channel_Choose_Index);
		// Dot strip is 10 units tall with 2-unit top and bottom margins, aligned to the bottom of
		// the title view.
		RelativeLayout.LayoutParams IndexLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (ratioY * 10));
		IndexLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.Channel_choose_title);
		IndexLp.setMargins(0, (int) (ratioY * 2), 0, (int) (ratioY * 2));
		Channel_Choose_Index.setLayoutParams(IndexLp);
		Channel_Choose_Index.setDotPadding((int) (10 * ratioY));
		Channel_Choose_Index.setDotRadius((int) (3 * ratioY));
		// One dot per channel; SetupCoverFlow sets this again whenever the list is replaced.
		Channel_Choose_Index.setDotNumbers(Channel_ChooseInfo_List.size());

		// 中间可以滚动显示的多图
		ReflecTingCoverFlow = (CoverFlow) findViewById(R.id.CoverFlowReFlect);
		// The cover flow gets the display size from onCreate here; SetupCoverFlow reads the
		// display again for image sizing.
		ReflecTingCoverFlow.setScreenHeight(screenHeight);
		ReflecTingCoverFlow.setScreenWidth(screenWidth);

		SetupCoverFlow(ReflecTingCoverFlow, false);

		// 获取跳转过来Intent包含的map值
		Intent intent = getIntent();
		// getExtras returns null when the launching intent carries no extras; the resulting
		// exception is caught and logged, leaving channel_type and the selection unchanged.
		if (intent != null) {
			try {
				int channel_tupe = intent.getExtras().getInt(
						"CHANNEL_TYPE", 0);
				channel_type = channel_tupe;
				ReflecTingCoverFlow.setSelection(channel_tupe);
			} catch (Exception e) {
				LogUtil.info(Channel_Choose_Activity.this, "选择为空"
						+ channel_type);
			}
		}
		
		//判断SD卡是否可用
		String sdState = Environment.getExternalStorageState();
		// Only warns; the screen carries on when external storage is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
					getResources().getString(R.string.checkcode_scard)).show();
		}

		// 连接商户按钮
		Channel_Choose_City = (Button) findViewById(R.id.Channel_Choose_City);
		// Button sits 11 units from the left edge with 7 units above and 6 below; the scan button
		// mirrors these margins on the right.
		RelativeLayout.LayoutParams cityLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cityLp.setMargins(
				(int) (11 * ratioX),
				(int) (7 * ratioY), 0,
				(int) (6 * ratioY));
		Channel_Choose_City.setLayoutParams(cityLp);
		Channel_Choose_City.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the sysconfigenter row; with no row, or an unparseable one that throws,
				// selectflag stays 0 and the choice dialog is shown.
				String sql = "select value from SystemConfiguration where name='sysconfigenter';";
				int selectflag = 0;
		        Cursor cur = db.rawQuery(sql, null);
		        if(cur.moveToFirst())
		        {
		          if(!cur.isAfterLast())
		          {
			            // Parsed through Double so both 1 and 1.0 stored as text give 1; the int
			            // cast truncates.
			            selectflag = (int)Double.parseDouble(cur.getString(0).trim());
		          }
		        }
		        cur.close();
		        // 0 means ask the user each time through alertSysconfig; any other value goes
		        // straight to the ordering screen, as startnewordermenu also does.
		        if (selectflag == 0){
						alertSysconfig();
				}
				else {
					try {
						// 判断网络连接是否正常
						if (SystemUtil
								.isNetworkAvailable(Channel_Choose_Activity.this)) {
							// DirectIn plus empty connection fields is the bundle used for direct
							// entry; startnewordermenu builds an identical one.
							Intent intent = new Intent(
									Channel_Choose_Activity.this,
									OrderMenu_Choose_Activity.class);
							Bundle localBundle = new Bundle();
				            localBundle.putString("RestaurantName", "DirectIn");
				            localBundle.putString("IP", "");
				            localBundle.putString("WIFIname", "");
				            localBundle.putString("WIFIpasswd", "");
				            localBundle.putString("REGIST_NAME", "");
				            localBundle.putString("REMARK", "");
							intent.putExtras(localBundle);
							if (intent != null) {
								try {
									// Request code 11; onActivityResult reacts to a result code of
									// 11, not to this request code.
									startActivityForResult(intent, 11);
								} catch (Exception e) {
									LogUtil.error(Channel_Choose_Activity.this,
											"异常" + e.getMessage());
								}
							}

						} else {
							ShowMessageUtil.getShowToast(
									Channel_Choose_Activity.this,
									getString(R.string.net_work_error)).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ShowMessageUtil.getShowToast(
								Channel_Choose_Activity.this,
								getString(R.string.system_unknown_error)).show();
					}
				}
			}
		});

		titleView = (TextView) findViewById(R.id.Channel_choose_title);
		// The title fills the space between the city button and the scan button, so both ids must
		// exist in the layout.
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (ratioY * 59));
		titleLp.addRule(RelativeLayout.RIGHT_OF, R.id.Channel_Choose_City);
		titleLp.addRule(RelativeLayout.LEFT_OF, R.id.SCAN_BTN);
		titleView.setLayoutParams(titleLp);

		// 城市选择按钮
		scan_btn = (Button) findViewById(R.id.SCAN_BTN);
		RelativeLayout.LayoutParams scanLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scanLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scanLp.setMargins(
				0,
				(int) (7 * ratioY),
				(int) (11 * ratioX),
				(int) (6 * ratioY));
		scan_btn.setLayoutParams(scanLp);

		// Opens City_Choose_Activity with request code 0 and the current city; the picked city
		// comes back through onActivityResult.
		scan_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// 判断网络连接是否正常
					if (SystemUtil
							.isNetworkAvailable(Channel_Choose_Activity.this)) {
						Intent cityChooseIntent = new Intent();
						cityChooseIntent.putExtra("CITY_NAME", cityName);
						cityChooseIntent.setClass(Channel_Choose_Activity.this,
								City_Choose_Activity.class);
						startActivityForResult(cityChooseIntent, 0);
						// This local shadows the tdu field; it records the city before the chooser
						// returns.
						TempDataUtil tdu = new TempDataUtil();
						tdu.cityName = cityName;
					} else {
						ShowMessageUtil.getShowToast(
								Channel_Choose_Activity.this,
								getString(R.string.net_work_error)).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
							getString(R.string.system_unknown_error)).show();
				}
			}

		});

		// 搜索按钮
		Channel_Choose_Button_Search_Tab = (RelativeLayout) findViewById(R.id.Channel_Choose_Search_Tab);
		Channel_Choose_Button_Search_Tab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// 判断网络连接是否正常
							if (!SystemUtil
									.isNetworkAvailable(Channel_Choose_Activity.this)) {
								ShowMessageUtil
										.getShowToast(
												Channel_Choose_Activity.this,
												getString(R.string.net_work_error))
										.show();
							} else {
								// Guards on the static position, but the channel looked up below
								// is chosen by the dot indicator instead.
								if (Channel_ChooseInfo_List.size() > 0
										&& (position < Channel_ChooseInfo_List
												.size())) {
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									LogUtil.debug(
											Channel_Choose_Activity.this,
											">>>position>>>>" + position);
									LogUtil.debug(
											Channel_Choose_Activity.this,
											">>>number>>>>"
													+ Channel_ChooseInfo_List
															.size());

									// Dots are numbered from 1, so the third dot selected gives
									// index 2 and the third channel's id is sent as
									// PASS_CHANNEL_ID.
									int tempposition = Channel_Choose_Index
											.getDotSelectIndex() - 1;
									intent.putExtra(
											"PASS_CHANNEL_ID",
											Channel_ChooseInfo_List.get(
													tempposition).getChannel_Id());
									
									System.out
											.println("----------channel choose pso--------->"
													+ position);
									System.out
											.println("----------channel choose pso--------->"
													+ tempposition);
									System.out
											.println("----------channel choose chd--------->"
													+ Channel_ChooseInfo_List
															.get(tempposition)
															.getChannel_Id());
									intent.setClassName(
											Channel_Choose_Activity.this,
											Search_Activity.class.getName());
									startActivity(intent);
								} else {
									ShowMessageUtil
											.getShowToast(
													Channel_Choose_Activity.this,
													"没有频道数据\n不能进行搜索")
											.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowMessageUtil.getShowToast(
									Channel_Choose_Activity.this,
									getString(R.string.system_unknown_error))
									.show();
						}
					}

				});

		// gps 分割线
		Channel_Choose_Gps_gap = (ImageView) findViewById(R.id.Channel_Choose_Gps_gap);

		// purse 分割线
		Channel_Purse_Tab_gap = (ImageView) findViewById(R.id.Channel_Purse_Tab_gap);

		// attention 分割线
		Channel_Attention_Tab_gap = (ImageView) findViewById(R.id.Channel_Attention_Tab_gap);

		// more 分割线
		Channel_Choose_More_Tab_gap = (ImageView) findViewById(R.id.Channel_Choose_More_Tab_gap);
		// One params object, 9 units wide and full height, is shared by all four separators.
		LinearLayout.LayoutParams gpLp = new LinearLayout.LayoutParams(
		        (int) (9*ratioX),LinearLayout.LayoutParams.FILL_PARENT);
		Channel_Choose_Gps_gap.setLayoutParams(gpLp);
		Channel_Purse_Tab_gap.setLayoutParams(gpLp);
		Channel_Attention_Tab_gap.setLayoutParams(gpLp);
		Channel_Choose_More_Tab_gap.setLayoutParams(gpLp);
		
		
		// 定位按钮
		Channel_Choose_Button_Gps_Tab = (RelativeLayout) findViewById(R.id.Channel_Choose_Gps_Tab);
		Channel_Choose_Button_Gps_Tab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// 判读网络连接是否正常
							if (!SystemUtil
									.isNetworkAvailable2(Channel_Choose_Activity.this)) {
								ShowMessageUtil
										.getShowToast(
												Channel_Choose_Activity.this,
												getResources()
														.getString(
																R.string.net_work_error))
										.show();
							} else {
								// Location needs at least one channel in the list; the city
								// coordinates sent come from refreshData, not from the channel.
								if (Channel_ChooseInfo_List.size() > 0) {
									// Resets only when position is greater than the size; a
									// position equal to the size is kept.
									if (position > Channel_ChooseInfo_List
											.size()) {
										// 如果当前位置大于频道数目，重新设置为0
										position = 0;

									}
									// Null when no server reply has been parsed yet.
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.putExtra("CITY_LONGITUDE",
											pass_city_longitude);
									intent.putExtra("CITY_LATITUDE",
											pass_city_latitude);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									intent.setClassName(
											Channel_Choose_Activity.this,
											GPS_Activity.class.getName());
									startActivity(intent);
								} else {
									ShowMessageUtil
											.getShowToast(
													Channel_Choose_Activity.this,
													"没有频道数据\n不能进行定位")
											.show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							ShowMessageUtil.getShowToast(
									Channel_Choose_Activity.this,
									getString(R.string.system_unknown_error))
									.show();
						}
					}

				});

		// 关注按钮
		Channel_Choose_Button_Attention_tab = (RelativeLayout) findViewById(R.id.Channel_Choose_Attention_Tab);
		Channel_Choose_Button_Attention_tab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// 判断网络连接是否正常
							if (SystemUtil
									.isNetworkAvailable(Channel_Choose_Activity.this)) {

								// Opens the followed merchants screen only when checkUserLogin
								// returns true; otherwise this handler does nothing further.
								if (CheckUserLogin
										.checkUserLogin(Channel_Choose_Activity.this)) {
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									intent.setClassName(
											Channel_Choose_Activity.this,
											Attention_Activity.class.getName());
									startActivity(intent);
								}
							} else {
								ShowMessageUtil.getShowToast(
										Channel_Choose_Activity.this,
										getString(R.string.net_work_error))
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowMessageUtil.getShowToast(
									Channel_Choose_Activity.this,
									getString(R.string.system_unknown_error))
									.show();
						}

					}
				});

		// 钱包按钮
		Channel_Choose_Button_Purse_Tab = (RelativeLayout) findViewById(R.id.Channel_Choose_Purse_Tab);
		Channel_Choose_Button_Purse_Tab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// 判断网络连接是否正常
							if (SystemUtil
									.isNetworkAvailable(Channel_Choose_Activity.this)) {

								// Same login gate as the attention tab; the wallet intent carries
								// no action or flags.
								if (CheckUserLogin
										.checkUserLogin(Channel_Choose_Activity.this)) {
									Intent intent = new Intent();
									intent.setClassName(
											Channel_Choose_Activity.this,
											Purse_Activity.class.getName());
									startActivity(intent);
								}
							} else {
								ShowMessageUtil.getShowToast(
										Channel_Choose_Activity.this,
										getString(R.string.net_work_error))
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowMessageUtil.getShowToast(
									Channel_Choose_Activity.this,
									getString(R.string.system_unknown_error))
									.show();
						}

					}
				});

		// 更多按钮
		Channel_Choose_Button_More_Tab = (RelativeLayout) findViewById(R.id.Channel_Choose_More_Tab);
		// The only tab that opens its screen without a network check.
		Channel_Choose_Button_More_Tab
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						intent.setClassName(Channel_Choose_Activity.this,
								More_Activity.class.getName());
						startActivity(intent);
					}
				});

	}

	/****
	 * 第一页数据封装
	 */
	private void SetupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {
		// Rebuilds the adapter from the current Channel_ChooseInfo_List, so it must run again
		// whenever refreshData replaces that list; the dot count is refreshed first.
		Channel_Choose_Index.setDotNumbers(Channel_ChooseInfo_List.size());
		BaseAdapter coverImageAdapter;
		// Every call in this class passes false, so the plain resource adapter is used.
		if (reflect) {
			coverImageAdapter = new ReflectingImageAdapter(
					new ResourceImageAdapter(this, Channel_ChooseInfo_List, 1),
					cityName, ratioX);
		} else {
			coverImageAdapter = new ResourceImageAdapter(this,
					Channel_ChooseInfo_List, 1);
		}

		if (mCoverFlow == null) {
			LogUtil.debug(Channel_Choose_Activity.this, "滚动图片是空！");
		}

		// Local display size hides the fields of the same name; images are 80 percent of screen
		// height and 60 percent of width, for example 640 by 288 on an 800 by 480 screen.
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		mCoverFlow.setImageHeight(screenHeight * 0.8F);
		mCoverFlow.setImageWidth(screenWidth * 0.6F);
		
		mCoverFlow.setAdapter(coverImageAdapter, cityName, ratioX);

		System.out.println("-------->cityname:" + new TempDataUtil().cityName);
		System.out.println("-------->index   :" + new TempDataUtil().index);
		System.out.println("-------->cityname:" + new TempDataUtil().cityName);
		System.out.println("-------->index   :" + new TempDataUtil().index);
		// An index of -1 means no saved channel; otherwise dots are one-based, so a saved index of
		// 2 selects dot 3 and cover flow item 2, and position becomes 2.
		if (new TempDataUtil().index != -1) {
			this.Channel_Choose_Index.setDotSelectIndex(new TempDataUtil().index + 1);
			System.out.println("-------->设置的index标志是  :" + new TempDataUtil().index);
			position = new TempDataUtil().index;
			mCoverFlow.setSelection(new TempDataUtil().index);
		} else {
			mCoverFlow.setSelection(0);
		}

		mCoverFlow.setFadingEdgeLength(0);
		// 倒影的坐标
		mCoverFlow.setScreentY((float) ratioY);
		// When ratioY is exactly 0.5 the spacing is -5 / 0.25 = -20; otherwise it is -5 / ratioX,
		// for example ratioX 1.5 gives -3.33, truncated to -3.
		if (ratioY == 0.5) {
			mCoverFlow.setSpacing((int) (-5 / (ratioY / 2)));
		} else {
			mCoverFlow.setSpacing((int) (-5 / ratioX));
		}

		setupListeners(mCoverFlow);

	}

	/**
	 * Handles the city chooser (request code 0) and the ordering screen (result code 11). With a
	 * null data intent the exception is caught, which also skips super.onActivityResult.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 0) {
				System.out.println("从城市选择界面返回了");
				System.out.println("选择后的城市是："
						+ data.getStringExtra("CITY_NAME"));
				cityName = data.getStringExtra("CITY_NAME");
				// A reload starts only when the picked city is null or differs, ignoring case,
				// from the city already held in TempDataUtil.
				if ((cityName == null)
						|| (!cityName.equalsIgnoreCase(new TempDataUtil().cityName))) {
					// 设置启动状态位false
					clickSwitch = false;
					// Saves the new city and resets the saved channel index to 0, so the first
					// channel is selected after the reload.
					new TempDataUtil().cityName = cityName;
					new TempDataUtil().index = 0;
					Channel_Choose_City.setText("连接商户");
					// 拼装自定义数据
					HashMap<String, String> paras = new HashMap<String, String>();
					// Falls back to DEFAULTHUAGUO when no user name is stored, and the followed
					// merchants are looked up under that name.
					String userName = PreferenceManager
							.getDefaultSharedPreferences(Channel_Choose_Activity.this).getString(
									"KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
					// Followed merchants are sent as MERCHANT_COUNT plus REQ1_MERCHANT_ID_0 to
					// REQ1_MERCHANT_ID_n-1, in the order returned by dbUtil.
					ArrayList<Channel_MerchantInfo> tempList = dbUtil.GetFindAllAttentions(userName);
					int merchantCount = tempList.size();
					paras.put("MERCHANT_COUNT", merchantCount + "");
					for (int i = 0; i < tempList.size(); i++) {
						String tempId = tempList.get(i).getChannel_Merchant_Id();
						System.out.println("本地存储ID:" + tempId);
						paras.put("REQ1_MERCHANT_ID_" + i, tempId);
					}
					paras.put("CITY_ID", cityName);
					// Same request code and parameter layout as handler case 0; the reply arrives
					// in refreshData, which sets clickSwitch back to true.
					pageRefreshUtil.getData(paras, "YDA00001", 0);
				}

			}

            //点菜系统的返回
			if (resultCode == 11)
			{
				// networkflag travels as a string and is parsed through Double, so 0 and 0.0 both
				// trigger the server-not-found alert.
				int networkflag =  (int)Double.parseDouble(data.getExtras().getString("networkflag"));
				if (networkflag == 0)
				{
					alert("未找到服务器，请确认网络情况是否正常！");
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message dialog built from the exit layout; both of its buttons only dismiss it.
	 */
	private void alert(String alerttext) {
		final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);
		View dView = mLayoutInflater.inflate(
				R.layout.main_exit_dialog_layout, null);
		dialog.setContentView(dView);
		TextView exit_title = (TextView) dView
				.findViewById(R.id.exit_title);
		TextView exit_message = (TextView) dView
				.findViewById(R.id.exit_message);
		exit_title.setText("提示");
		exit_message.setText(alerttext);
		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);
		okItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		cancelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}


	/**
	 * Cover flow taps are ignored while this is false; onActivityResult clears it before a reload
	 * and refreshData sets it at the end of a successful parse.
	 */
	private boolean clickSwitch = true;

	/**
	 * Click opens the selected channel; selection only updates the title and dots.
	 */
	private void setupListeners(CoverFlow mCoverFlow) {
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int posit, long id) {
				try {
					// Checked again just before the launch below.
					if (clickSwitch) {
						if (posit != -1) {

							if (Channel_ChooseInfo_List.size() > 0) {
								if (Channel_ChooseInfo_List != null) {
									// The adapter id, not the click position, picks the channel;
									// both the title and the launched channel use it.
									position = (int) id;
									titleView
											.setText(""
													+ Channel_ChooseInfo_List
															.get(position)
															.getChannel_Name());
								}

								// 判读网络连接是否正常
								if (!SystemUtil
										.isNetworkAvailable(Channel_Choose_Activity.this)) {
									ShowMessageUtil
											.getToastDefault(
													Channel_Choose_Activity.this,
													getResources()
															.getString(
																	R.string.net_work_error),
													1).show();
								} else {
									// 其他情况下的跳转
									if (clickSwitch) {
										// Implicit action intent, so whichever activity declares
										// this action shows the channel.
										Intent intent = new Intent(
												"org.norvotor.CHANNELMAINSHOW_CONTENTS");

										// 拼装自定义数据
										Bundle bundl = new Bundle();
										intent.putExtra("CHANNEL_POSITION",
												position);

										// The extras hold the whole list wrapper containing just
										// this one channel, with its index sent separately as
										// CHANNEL_POSITION.
										Channel_ChooseListInfo channel_chooselistinfo = new Channel_ChooseListInfo();
										channel_chooselistinfo
												.getChannel_ChooseInfo_List()
												.add(Channel_ChooseInfo_List
														.get(position));
										bundl.putSerializable(
												"CHANNEL_ARRAY",
												channel_chooselistinfo);
										intent.putExtras(bundl);

										if (intent != null) {
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											LogUtil.info(
													Channel_Choose_Activity.this,
													"Launching intent: "
															+ intent
															+ " with extras: "
															+ intent.getExtras());
											startActivity(intent);
											// Saved after the launch so that onStart and
											// SetupCoverFlow reselect this channel when the user
											// comes back.
											new TempDataUtil().index = position;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// This position parameter hides the static position field, so scrolling never
					// changes the field; only clicks and saved indexes do.
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						try {
							if (Channel_ChooseInfo_List != null
									&& Channel_ChooseInfo_List.size() > 0) {

								// The title comes from the adapter id while the dot below uses the
								// position; the list lookup is skipped when the list is null or
								// empty.
								int pid = (int) id;
								String name = Channel_ChooseInfo_List.get(pid)
										.getChannel_Name();
								titleView.setText("" + name);

							}
							// Dots are one-based, so item 0 lights dot 1.
							Channel_Choose_Index.setDotSelectIndex(position + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Shown as literal title text when the cover flow reports no selection.
					public void onNothingSelected(final AdapterView<?> parent) {
						titleView.setText("Nothing clicked!");
					}
				});
	}

	/** 获取城市名称并请求频道数据 **/
	Handler handler = new Handler() {
		// What 0 starts the channel request; what 1 shows the expiring-offers toast using
		// countNewPreference.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Drops any further queued 0 messages so several posts lead to one request.
				removeMessages(0);
				System.out.println("----ee---->cityname:"
						+ new TempDataUtil().cityName);
				System.out.println("----ee---->index   :"
						+ new TempDataUtil().index);
				// 获取城市的名字
				HashMap<String, String> paras = new HashMap<String, String>();
				// A null or blank saved city falls back to KD_MOBIL_LOCATION_CITYNAME, then to the
				// default city, and the result is written back to TempDataUtil.
				if ((new TempDataUtil().cityName == null)
						|| ("".equalsIgnoreCase(new TempDataUtil().cityName.trim()))) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(Channel_Choose_Activity.this);
					cityName = sp.getString("KD_MOBIL_LOCATION_CITYNAME", "南京");
					new TempDataUtil().cityName = cityName;
				} else {
					cityName = new TempDataUtil().cityName;
				}
				System.out.println("@#@#@#@#???>>>" + cityName);
				Channel_Choose_City.setText("连接商户");

				// 从数据库中获取关注的商户
				if (SystemUtil.checkUser(Channel_Choose_Activity.this)) {
					Log.e("Test", "-----------------Channel_Choose_Activity-----------handleMessage---------1------------");
					// With a user, each followed merchant id is sent as REQ1_MERCHANT_ID_i with
					// MERCHANT_COUNT set to the list size.
					String userName = PreferenceManager
							.getDefaultSharedPreferences(Channel_Choose_Activity.this)
							.getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
					ArrayList<Channel_MerchantInfo> tempList = dbUtil.GetFindAllAttentions(userName);
					int merchantCount = tempList.size();
					paras.put("MERCHANT_COUNT", merchantCount + "");
					for (int i = 0; i < tempList.size(); i++) {
						String tempId = tempList.get(i).getChannel_Merchant_Id();
						System.out.println("本地存储ID:" + tempId);
						String tempTime = tempList.get(i)
								.getChannel_Merchant_Attention_Time();
						paras.put("REQ1_MERCHANT_ID_" + i, tempId);

					}

				} else {
					Log.e("Test", "-----------------Channel_Choose_Activity-----------handleMessage---------2------------");
					// Without a user the request carries a count of 0 and no merchant ids.
					paras.put("MERCHANT_COUNT", "0");
				}

				paras.put("CITY_ID", cityName);
				// The city name is sent as CITY_ID, and the reply lands in refreshData.
				pageRefreshUtil.getData(paras, "YDA00001", 0);
				System.out.println("----ee2---->cityname:"
						+ new TempDataUtil().cityName);
				System.out.println("----ee2---->index   :"
						+ new TempDataUtil().index);

				break;
			// Nothing in the shown code posts message 1, so this toast appears only if another
			// part of the app sends it.
			case 1:
				ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
						"有" + countNewPreference + "条马上到期的优惠！").show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back without key repeat shows the exit dialog and consumes the key; a held back key,
		// with a repeat count above 0, is passed to the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A single press of back never reaches super, so the activity finishes only through
			// showTips.
			if (event.getRepeatCount() == 0) {
				showTips();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// No items are added here, so the menu holds only what the superclass provides.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The menu item falls through to super after the dialog is shown.
		case MENU_SHOW:
			showTips();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showTips() {

		// Confirm sends the user to the home screen in a new task and then finishes this activity;
		// cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_ext_title)
				.setMessage(R.string.confirm_ext_message)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The home intent goes first so that finish does not leave a blank
								// screen between the two.
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
								finish();

							}
						}).setNegativeButton(R.string.cancel, null).create()
				.show();
	}

	@Override
	protected void onPause() {
		Log.e("Test", "-----------------Channel_Choose_Activity-----------onPause---------------------");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e("Test", "-----------------Channel_Choose_Activity-----------onResume---------------------");
		System.out.println("频道城市--------------》" + cityName);
		System.out.println(new TempDataUtil().cityName);
		this.Channel_Choose_City.setText("连接商户");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.e("Test", "-----------------Channel_Choose_Activity-----------onStart---------------------");
		// Runs on every return to this screen, so the badge count is refreshed from the local
		// database before any server reply.
		int count = dbUtil.getAttentionCount();

		System.out.println("没有浏览过的商户的个数是：" + count);
		System.out.println("获得更新的个数是----222-------：");

		if (count > 0) {
			String src = getResources().getString(
					R.string.channel_choose_attention_hint);
			src = String.format(src, count + "");
			RelativeLayout.LayoutParams hintLp;
			// More than 10 gives the larger badge. With screenWidth 480 and ratioY 1.5 it is 79
			// pixels square, with left margin 288 - 53 = 235 and bottom margin 90 - 33 = 57.
			if (count > 10) {
				hintLp = new RelativeLayout.LayoutParams(
						(int) (ratioY * 53), (int) (ratioY * 53));
				// Horizontal placement is three fifths of the screen width minus the badge's
				// design size, and the bottom margin is the 60-unit tool bar height minus a fixed
				// offset.
				hintLp.setMargins(((screenWidth * 3) / 5 - 53), 0, 0,
						(int) (ratioY * 60 - 26 - 7));
				hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				Channel_Choose_Hint_Attention.setGravity(Gravity.CENTER);
				Channel_Choose_Hint_Attention.setPadding(0, 0, 0, 16);
				Channel_Choose_Hint_Attention.setLayoutParams(hintLp);
				Channel_Choose_Hint_Attention
						.setBackgroundResource(R.drawable.hint_bg_shapelong);
			} else {
				// Smaller badge for 1 to 10: at ratioY 1.5 it is 58 pixels square, with left
				// margin 288 - 39 = 249 and bottom margin 90 - 19 = 71 on a 480-wide screen.
				hintLp = new RelativeLayout.LayoutParams(
						(int) (ratioY * 39), (int) (ratioY * 39));
				hintLp.setMargins(((screenWidth * 3) / 5 - 39), 0, 0,
						(int) (ratioY * 60 - 19));
				hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				Channel_Choose_Hint_Attention.setGravity(Gravity.CENTER);
				Channel_Choose_Hint_Attention.setPadding(0, 0, 0, 6);
				Channel_Choose_Hint_Attention.setLayoutParams(hintLp);
				Channel_Choose_Hint_Attention
						.setBackgroundResource(R.drawable.hint_bg_shape);

			}
			Channel_Choose_Hint_Attention.setText(src);
			Channel_Choose_Hint_Attention.setVisibility(View.VISIBLE);

		} else {
			Channel_Choose_Hint_Attention.setVisibility(View.INVISIBLE);

		}
		// Restores the saved channel exactly as SetupCoverFlow does, so returning from a channel
		// reselects it and relights its dot.
		if (new TempDataUtil().index != -1) {
			this.Channel_Choose_Index.setDotSelectIndex(new TempDataUtil().index + 1);
			System.out.println("-------->设置的index标志是  :" + new TempDataUtil().index);
			position = new TempDataUtil().index;
			this.ReflecTingCoverFlow.setSelection(new TempDataUtil().index);
		} else {
			this.ReflecTingCoverFlow.setSelection(0);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("Test", "-----------------Channel_Choose_Activity-----------onDestroy---------------------");
		LogUtil.debug(this, "界面彻底消除！");
		// The refresh helper is released before either database handle is closed. Only the
		// connection this instance opened is closed here; insertsql may still be called on a
		// closed db later, which is why insertsql checks isOpen.
		pageRefreshUtil.releaseUtil();
		// 关闭数据库
		dbUtil.close();
		// 关闭数据库
		ownDb.close();
	}

	@Override
	protected void onStop() {
		Log.e("Test", "-----------------Channel_Choose_Activity-----------onStop---------------------");
		super.onStop();
	}

	@Override
	public void refreshData(ServerData serverData) {
		// Server records are numbered from 1: record 1 holds the city data and records 2 to count
		// hold one channel each. An exception outside the inner attention block ends in showError
		// and leaves clickSwitch as it was.
		try {
			System.out.println("----ee3---->cityname:"
					+ new TempDataUtil().cityName);
			System.out.println("----ee3---->index   :"
					+ new TempDataUtil().index);
			// Dumps every key and value of every record to standard output; nothing else reads
			// this text.
			StringBuffer data1 = new StringBuffer();
			int count1 = serverData.getCount();
			for (int i = 0; i < count1; i++) {
				Map<String, String> temp = serverData.getSingleData(i + 1);
				Set<String> keys = temp.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					data1.append(key + "--" + temp.get(key) + "\n");
				}
				data1.append("************\n");
			}
			System.out.println(data1);
			// The old list is dropped before parsing, so if parsing fails partway the adapter
			// still shows the old list until SetupCoverFlow runs.
			Channel_ChooseInfo_List = new ArrayList<Channel_ChooseInfo>();

			// 解析cityData
			StringBuffer data = new StringBuffer();
			// City name, coordinates, preference count and the attention update entries all come
			// from this first record.
			Map<String, String> cityData = serverData.getSingleData(1);
			// 读取城市的地理位置！
			pass_city_longitude = cityData.get("CITY_LONGITUDE");
			pass_city_latitude = cityData.get("CITY_LATITUDE");
			cityName = cityData.get("CITY_NAME");
			new TempDataUtil().cityName = cityName;
			this.Channel_Choose_City.setText("连接商户");
			LogUtil.debug(Channel_Choose_Activity.this, "城市的默认经度是： "
					+ pass_city_longitude);
			LogUtil.debug(Channel_Choose_Activity.this, "城市的默认纬度是： "
					+ pass_city_latitude);
			LogUtil.debug(Channel_Choose_Activity.this, "返回城市名称是：" + cityName);
			LogUtil.debug(Channel_Choose_Activity.this, "优惠个数"
					+ cityData.get("COUNT_PREFERENCE"));
			LogUtil.debug(Channel_Choose_Activity.this, "关注更新个数："
					+ cityData.get("COUNT_ATTENTION_NUMBER"));
			try {
				// A missing or non-numeric COUNT_ATTENTION_NUMBER throws here and is caught just
				// below, so the channel list is still built.
				int countAttention = Integer.parseInt(cityData
						.get("COUNT_ATTENTION_NUMBER"));
				if (countAttention > 0) {
					Channel_Choose_Hint_Attention.setText(countAttention + "");
					System.out.println("获得更新的个数是-----------："
							+ countAttention);
					Channel_Choose_Hint_Attention
							.setVisibility(View.VISIBLE);
					// Merchant and preference ids are interleaved, for example two updates give
					// [m0, p0, m1, p1] from the ATTENTION_MERCHANT_ID_i and
					// ATTENTION_PREFENCE_ID_i keys.
					Integer[] tempAttData = new Integer[2 * countAttention];
					for (int i = 0; i < countAttention; i++) {
						int tempMId = Integer.parseInt(cityData
								.get("ATTENTION_MERCHANT_ID_" + i));
						int tempPId = Integer.parseInt(cityData
								.get("ATTENTION_PREFENCE_ID_" + i));
						tempAttData[i * 2] = tempMId;
						tempAttData[i * 2 + 1] = tempPId;
					}
					dbUtil.updateAttentionCount(tempAttData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With only the city record, a count of 1, the list is cleared and the cover flow
			// shows nothing.
			int count = serverData.getCount();
			System.out.println("----ee4---->cityname:"
					+ new TempDataUtil().cityName);
			System.out.println("----ee4---->index   :"
					+ new TempDataUtil().index);
			if (count > 1) {

				// 不同之处，这里是从 1 开始循环的
				for (int i = 1; i < count; i++) {
					// i starts at 1, so getSingleData(i + 1) reads records 2 onward; a count of 4
					// yields three channels.
					Map<String, String> temp = serverData.getSingleData(i + 1);
					Set<String> keys = temp.keySet();
					Iterator<String> it = keys.iterator();
					while (it.hasNext()) {
						String key = it.next();
						data.append(key + "--" + temp.get(key) + "\n");
					}
					data.append("************\n");
					// 拼装频道列表数据
					Channel_ChooseInfo tempInfo = new Channel_ChooseInfo();
					// Only the id, the Chinese name and the picture location are kept from each
					// channel record.
					tempInfo.setChannel_Id(temp.get("CHANNEL_ID"));
					tempInfo.setChannel_Name(temp.get("CHANNEL_NAME_CH"));
					tempInfo.setChannel_Url(temp.get("CHANNEL_PIC_LOCATION"));
					Channel_ChooseInfo_List.add(tempInfo);

				}
				if (Channel_ChooseInfo_List.size() == 0) {
					// 将频道个数的修改存到本地
					sp.edit().putInt("DEFAULT_CHANNEL_COUNT", 0).commit();
					Channel_ChooseInfo_List.clear();
				}else
				{
					// Saves the channel count and each name and URL under DEFAULT_CHANNEL_NAMEi
					// and DEFAULT_CHANNEL_URLi, committing after every put.
					sp.edit().putInt("DEFAULT_CHANNEL_COUNT", Channel_ChooseInfo_List.size()).commit();
					// 将频道名称、url 存到本地
					for (int i = 0; i < Channel_ChooseInfo_List.size(); i++) {
						System.out.println("11>>>>>>>>>>>>>>>>>>>>>>"+Channel_ChooseInfo_List.get(i).getChannel_Name());
						System.out.println("11>>>>>>>>>>>>>>>>>>>>>>"+Channel_ChooseInfo_List.get(i).getChannel_Url());
						sp.edit().putString("DEFAULT_CHANNEL_NAME" + i ,
								Channel_ChooseInfo_List.get(i).getChannel_Name()).commit();
						sp.edit().putString("DEFAULT_CHANNEL_URL" + i , 
								Channel_ChooseInfo_List.get(i).getChannel_Url()).commit();
					}
				}
				// 赋值
				SetupCoverFlow(ReflecTingCoverFlow, false);
				LogUtil.debug(Channel_Choose_Activity.this, data.toString());
				// 显示关注提醒
				int countatt = dbUtil.getAttentionCount();
				System.out.println("没有浏览过的商户的个数是1111--：" + countatt);
				if (countatt > 0) {
					String src = getResources().getString(
							R.string.channel_choose_attention_hint);
					src = String.format(src, countatt + "");
					if (countatt > 10) {
						RelativeLayout.LayoutParams hintLp;
						hintLp = new RelativeLayout.LayoutParams(
								(int) (ratioY * 53),
								(int) (ratioY * 53));
						hintLp.setMargins(
								((screenWidth * 3) / 5 - 53), 0, 0,
								(int) (ratioY * 60 - 26 - 7));
						hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						Channel_Choose_Hint_Attention.setGravity(Gravity.CENTER);
						Channel_Choose_Hint_Attention
								.setPadding(0, 0, 0, 16);
						Channel_Choose_Hint_Attention.setLayoutParams(hintLp);
						Channel_Choose_Hint_Attention
								.setBackgroundResource(R.drawable.hint_bg_shapelong);
					} else {
						RelativeLayout.LayoutParams hintLp;
						hintLp = new RelativeLayout.LayoutParams(
								(int) (ratioY * 39),
								(int) (ratioY * 39));
						hintLp.setMargins(
								((screenWidth * 3) / 5 - 39), 0, 0,
								(int) (ratioY * 60 - 19));
						hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						Channel_Choose_Hint_Attention.setGravity(Gravity.CENTER);
						Channel_Choose_Hint_Attention.setPadding(0, 0, 0, 6);
						Channel_Choose_Hint_Attention.setLayoutParams(hintLp);
						Channel_Choose_Hint_Attention
								.setBackgroundResource(R.drawable.hint_bg_shape);
					}
					Channel_Choose_Hint_Attention.setText(src);
					Channel_Choose_Hint_Attention.setVisibility(View.VISIBLE);
				} else {
					Channel_Choose_Hint_Attention.setVisibility(View.INVISIBLE);
				}
				// Called after the badge is updated and only when channel records were present.
				dbUtil.showAttention();
			}
			else {
				// Also rebuilt when empty, so the dot count drops to 0 and stale channels
				// disappear.
				Channel_ChooseInfo_List.clear();
				// 赋值
				SetupCoverFlow(ReflecTingCoverFlow, false);
			}
			// Reached only after a complete parse, which is what lets clicks on the cover flow
			// launch channels again.
			clickSwitch = true;

			System.out.println("----ee5---->cityname:"
					+ new TempDataUtil().cityName);
			System.out.println("----ee5---->index   :"
					+ new TempDataUtil().index);

		} catch (Exception e) {
			e.printStackTrace();
			// Also the RefreshData failure callback, so a failed request and a parse error show
			// the same toast.
			showError();

		}
	}

	@Override
	public void showError() {
		// Called by RefreshUtil on failure and by refreshData's catch block.
		ShowMessageUtil.getShowToast(Channel_Choose_Activity.this, "出现异常了！")
				.show();
	}

	@Override
	public void showNoData() {
		// RefreshData callback for a reply without data; the current list and cover flow stay as
		// they are.
		ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
				"未从后台获取到数据\n请检查网络状况").show();
	}
	
	/**
	 * Choice dialog for the ordering entry. Tapping the icon stores value 1 so later taps on the
	 * city button skip this dialog, OK opens ordering now, and cancel deletes the setting again.
	 */
	private void alertSysconfig() {
		final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);
		View dView = mLayoutInflater.inflate(
				R.layout.sysconfig_dialog_layout, null);
		dialog.setContentView(dView);
		TextView exit_title = (TextView) dView
				.findViewById(R.id.exit_title);
		TextView view1 = (TextView) dView
				.findViewById(R.id.exit_message);
		exit_title.setText("提示");
		ImageView select_icon = (ImageView) dView.findViewById(R.id.select_icon);
		// Each tap inserts another sysconfigenter row; the city button reads only the first
		// matching row.
		select_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.selectin);
				String sqltemp = "insert into SystemConfiguration (value,name) values(1,'sysconfigenter');";
				try {
					insertsql(sqltemp);
				} catch (IOException e1) {
					e1.printStackTrace();
				}		
				
			}
		});
		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView
				.findViewById(R.id.exit_btn_cancel);
		// The ordering screen opens only if the dialog is still showing when OK is pressed.
		okItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					startnewordermenu();
				}
			}
		});
		// Deleting every sysconfigenter row makes the city button's query find nothing, so
		// selectflag stays 0 and the dialog appears next time.
		cancelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String sqltemp = "delete from SystemConfiguration where name='sysconfigenter';";
				try {
					insertsql(sqltemp);
				} catch (IOException e1) {
					e1.printStackTrace();
				}	
			}

		});
		dialog.show();
	}


    /**
     * Runs a statement on the static db. A closed handle is skipped, and SQLException and
     * IllegalStateException are caught, so the method returns normally whether or not the
     * statement ran.
     */
    public static void insertsql(String sqlstring) throws IOException {
    	try {
    	    // db can already be closed by onDestroy of this or an earlier instance, because the
    	    // static field keeps the last handle assigned.
    	    if (db.isOpen()){
            db.execSQL(sqlstring);
    	    }
        Log.e("ERROR", "test here PlayYesBtn 2");
  	  }catch (SQLException e) {
      } catch (IllegalStateException e) {

      }
    }
    
    /**
     * Same intent, bundle and request code 11 as the direct branch of the city button, reached
     * from the dialog's OK.
     */
    private void startnewordermenu() {
		try {
			// 判断网络连接是否正常
			if (SystemUtil.isNetworkAvailable(Channel_Choose_Activity.this)) {
				Intent intent = new Intent(Channel_Choose_Activity.this, OrderMenu_Choose_Activity.class);
				Bundle localBundle = new Bundle();
                localBundle.putString("RestaurantName", "DirectIn");
                localBundle.putString("IP", "");
                localBundle.putString("WIFIname", "");
                localBundle.putString("WIFIpasswd", "");
                localBundle.putString("REGIST_NAME", "");
                localBundle.putString("REMARK", "");
				intent.putExtras(localBundle);
				if (intent != null) {
					try {
						startActivityForResult(intent, 11);
					} catch (Exception e) {
						LogUtil.error(Channel_Choose_Activity.this, "异常"
								+ e.getMessage());
					}
				}

			} else {
				ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
						getString(R.string.net_work_error)).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowMessageUtil.getShowToast(Channel_Choose_Activity.this,
					getString(R.string.system_unknown_error)).show();
		}
	}


	/** 初始化数据库 **/
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens rserviceclient.db at version 2 through the static DB_NAME, which onCreate assigns
		 * before building this helper.
		 */
		DatabaseHelper(final Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

	    @Override
	    public void onCreate(final SQLiteDatabase db) {
	      // Runs only when the file is first created; the activity's DbCreate runs right after
	      // every open anyway, and its guarded inserts skip the rows this method already added.
	      Log.e("ERROR", "test here DBOperation this channel onCreate");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [Attentions] ([ID] INTEGER PRIMARY KEY,[MerchantID] VARCHAR,[Name] VARCHAR,[Introduction] VARCHAR,[PictureUrl] VARCHAR,[VideoUrl] VARCHAR,[Longitude] VARCHAR,[Latitude] VARCHAR, [AttentionTime] DATATIME,[Status] INTEGER,[NOTE] TEXT,[REMARK] VARCHAR,[REGIST_NAME] VARCHAR)");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [Video_Manage] ([ID] INTEGER PRIMARY KEY,[Name] VARCHAR,[Location] CHAR,[Size] INTEGER,[Status] INTEGER,[Note] TEXT)");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [Merchan_History] ([ID] INTEGER PRIMARY KEY,[Name] VARCHAR, [Size] INTEGER,[Status] INTEGER,[Note] TEXT)");
	      db.execSQL("CREATE TABLE IF NOT EXISTS  [DBInfo] ([Name] CHAR, [Info] CHAR);Insert into DBInfo values('Count', '0');Insert into DBInfo values('Version', '1000');");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [ATTENTION_BROWSE] ([MERCHANT_ID] INTEGER,[PREFERENCE_ID] INTEGER,[Time] DATATIME,[FLAG] INTEGER)");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [MERCHANT_PREFERENCE_BROWSE] ([NAME] CHAR, [MERCHANT_ID] INTEGER, [PREFERENCE_ID] INTEGER, [Time] DATATIME,[FLAG] INTEGER);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [categorylists] ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [categoryname] VARCHAR(30) NOT NULL, [categoryindex] INTEGER NOT NULL,[type] INTEGER NOT NULL, [filepath] VARCHAR(100), [filename] VARCHAR(50), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), [statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE INDEX IF NOT EXISTS [index_categorylists_1] ON [categorylists] ([categoryindex], [categoryname]);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [halllists] ([hallindex] INTEGER,[hallname] VARCHAR2(30),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), [statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [MenuDetailName] ([ID] int,[RMID] int,[name] varChar(50),[category] int,[value] INTEGER DEFAULT ('''''''0'''''''),[piquancydegree] INTEGER DEFAULT ('''0'''),[discountvalue] INTEGER,[recommandflag] INTEGER DEFAULT ('''0'''),[discountdate] INTEGER DEFAULT ('0'),[status] INTEGER DEFAULT (1),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[pingyin] VARCHAR2(50));");
	      db.execSQL("CREATE INDEX IF NOT EXISTS [index_MenuDetailName_1] ON [MenuDetailName] ([RMID], [category]);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [menuintroduce] ([category] INTEGER,[RMID] INTEGER,[sequenceID] INTEGER,[content] VARCHAR2(100),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [menulist] ([menuname] VARCHAR(30) NOT NULL,[menuindex] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[categoryindex] INTEGER NOT NULL,[filepath] VARCHAR(100) NOT NULL,[filename] VARCHAR(50),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [OrderMenu] ([ID] INTEGER NOT NULL DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[RMID] INTEGER DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[name] VARCHAR(50),[category] INTEGER,[value] INTEGER,[status] INTEGER DEFAULT (''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''),[filepath] VARCHAR(150),[ordernumber] INTEGER DEFAULT ('''''''''''''''''''''''''''''''1'''''''''''''''''''''''''''''''),[oldcategory] INTEGER,[oldRMID] INTEGER,[discountvalue] INTEGER DEFAULT ('''''''0'''''''),[tableindex] INTEGER,[readystatus] INTEGER NOT NULL DEFAULT ('0'),[peoplenumber] INTEGER DEFAULT (0),[flag] INTEGER,[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[hallindex] INTEGER DEFAULT (0),[changetableflag] INTEGER DEFAULT (0),[oldtableindex] INTEGER DEFAULT (0),[staffcode] VARCHAR2(30),[saltstatus] INTEGER DEFAULT (0),[sugarstatus] INTEGER DEFAULT (0),[Pepperystatus] INTEGER DEFAULT (0),[endusername] VARCHAR2(30),[authnumber] VARCHAR2(30));");
	      db.execSQL("CREATE INDEX IF NOT EXISTS [index_OrderMenu_1] ON [OrderMenu] ([RMID], [category], [status]);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [Printers] ([macaddress] VARCHAR2(20), [status] INTEGER DEFAULT (0),[printername] VARCHAR2(30), [printnumber] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [recommandtype] ([recommandname] VARCHAR2(30),[recommandflag] INTEGER,[discountrate] INTEGER,[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [RestaurantInfo] ([name] VARCHAR2(50),[restaurantindex] VARCHAR2(10),[loginname] VARCHAR2(30),[passwd] VARCHAR2(30),[logopath] VARCHAR2(100),[logoname] VARCHAR2(30), [backgroundpath] VARCHAR2(100), [backgroundname] VARCHAR2(30), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [RestaurantMenu] ([ID] int,[RMID] int,[playfilepath] varChar(100),[filename] varChar(50),[status] int,[category] int,[reloadstatus] INTEGER DEFAULT ('''0'''),[recommandflag] INTEGER DEFAULT ('0'),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')));");
	      db.execSQL("CREATE INDEX IF NOT EXISTS [index_RestaurantMenu_1] ON [RestaurantMenu] ([RMID], [category], [status]);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [staffmanagement] ([name] VARCHAR2(30),[loginname] VARCHAR2(30), [passwd] VARCHAR2(30), [pid] INTEGER, [ID] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [staffposition] ([name] VARCHAR2(30),[pid] INTEGER, [role] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [synchronization_time] ([nearesttime] DATETIME,[ID] INTEGER);");
	      db.execSQL("INSERT INTO [synchronization_time] ([nearesttime],[ID]) SELECT ?,1 WHERE NOT EXISTS (SELECT 1 FROM [synchronization_time]);", new Object[] { "1970-01-01 00:00:00" });
	      db.execSQL("CREATE TABLE IF NOT EXISTS [SystemInfomation] ([BottomLeftText] VARCHAR2(500),[time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[ID] INTEGER, [statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [tablelists] ([ID] INTEGER, [tablename] VARCHAR(30),[tableindex] INTEGER, [type] INTEGER, [hallindex] INTEGER, [status] INTEGER DEFAULT (0),[actpeoplenumber] INTEGER DEFAULT (0),[bookname] VARCHAR2(20), [bookcontact] VARCHAR2(20), [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [tabletype] ([typename] VARCHAR2(30), [typeindex] INTEGER, [peoplenumber] INTEGER, [time] DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')),[statusdelete] INTEGER DEFAULT (1));");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [TempMenuDetailName] ([ID] int  NULL,[RMID] int  NULL,[name] varChar(50)  NULL,[category] int  NULL,[value] INTEGER DEFAULT '''''''''''''''0''''''''''''''' NULL,[piquancydegree] INTEGER DEFAULT '''''''0''''''' NULL,[discountvalue] INTEGER  NULL,[recommandflag] INTEGER DEFAULT '''''''0''''''' NULL,[discountdate] INTEGER DEFAULT '''0''' NULL,[oldcategory] INTEGER  NULL,[oldRMID] INTEGER  NULL);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [TempRestaurantMenu] ([ID] int  NULL,[RMID] int  NULL,[playfilepath] varChar(100)  NULL,[filename] varChar(50)  NULL,[status] int  NULL,[category] int  NULL,[reloadstatus] INTEGER DEFAULT '''''''0''''''' NULL,[recommandflag] INTEGER DEFAULT '''0''' NULL,[oldcategory] INTEGER  NULL,[oldRMID] INTEGER  NULL);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [TempOrderMenu] ([RMID] INTEGER, [category] INTEGER, [name] VARCHAR2(50), [ordernumber] INTEGER, [filepath] VARCHAR2(150), [value] INTEGER, [recommandflag] INTEGER, [discountvalue] INTEGER, [discountdate] INTEGER);");
	      db.execSQL("CREATE TABLE IF NOT EXISTS [SystemConfiguration] ([value] INTEGER, [name] VARCHAR2(30));");
	    }

	    /**
	     * A version change runs nothing here; any tables missing from the file are created when
	     * the activity calls DbCreate after opening it.
	     */
	    @Override
	    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
	        final int newVersion) {

	    }
	}
}
