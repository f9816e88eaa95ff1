/*
 * Shows a map centred on the last saved position, or on the city coordinates passed in the
 * launching intent, and follows the device's location to show nearby merchants. Each location
 * update goes through updateWithNewLocation, which saves the position to shared preferences and
 * queues re-centring and a reverse-geocode lookup. When Mearchant_State_flg is false, it also asks
 * RefreshUtil for merchants around the point. Server rows come back through refreshData, which
 * fills parallel merchant, marker and id lists, adds a marker overlay, and hands the list to a
 * list screen via the title button. The map view, search object, current location and target point
 * are static, so the static navigation helper can reach them. onCreate must run init_Map before
 * initMapActivity, and onResume/onPause start and stop the shared map engine.
 */
package org.norvotor.baidu.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.Projection;
import com.baidu.mapapi.RouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norvotor.R;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * Map screen that also acts as the RefreshData receiver for server merchant queries, so
 * refreshData, showError and showNoData are called back on this instance.
 */
public class GPS_Activity extends MapActivity implements ConstantUtil,RefreshData,GuoConstants,ParasConstants{

	/**
	 * 定义按钮的是别
	 */
	public static MapView mMapView = null;
	/**
	 * Static so the shared click handler and first-fix runnables can switch its background between
	 * the locate icon and the tracking-arrow icon.
	 */
	public static Button My_Orientation;
	private Button ButtonZoomStreet;
	private Button ButtonZoomCity;
	private ImageButton GPSZoomUp;
	private ImageButton GPSZoomDown;
	private Button Map_Top_Navigation_Right;
	private Button GPSBack;

	/**
	 * Draws the device position; its runOnFirstFix queue is how every re-centring in this class is
	 * deferred until a fix exists.
	 */
	private MyLocationOverlay myLocationOverlay;

	private ProgressBar pageRefreshView;
	/**
	 * Issues the merchant query; its answer arrives in refreshData, and it is released in
	 * onDestroy.
	 */
	private RefreshUtil pageRefreshUtil;
	
	/*
	 * 定义选项菜单的特征值
	 */
	public static final int ITEM0 = Menu.FIRST;
	/**
	 * Menu id for "clear results", which removes the walking route overlay and re-centres on
	 * geoPoint.
	 */
	public static final int ITEM1 = Menu.FIRST+1;


	private int zommlevel = 13;
	/**
	 * City longitude in degrees parsed from the intent; used by getLocalJingweidu as the fallback
	 * when no position has been saved.
	 */
	private float passFrom_longitude;
	private float passFrom_latitude;

	/**
	 * Static so SearchNavigationProcess can start route searches; every result comes back to
	 * MySearchListener.
	 */
	public static MKSearch mkSearch;
	/**
	 * Set to 1 by Mearch_handler before reverse geocoding, which makes onGetAddrResult print one
	 * name and address instead of the full POI list.
	 */
	private int Search_State_Address = 0;


	/**
	 * The last walking route drawn; removed before a new one is added and by the clear-results
	 * menu item.
	 */
	private RouteOverlay routeOverlay;
	
	
	private  String strResources = "";
	/**
	 * Street address from the last reverse-geocode result in mode 1, passed to the merchant list
	 * screen as MYLOCATION_ADDRESS.
	 */
	private  String strlocation_address = "";
	/**
	 * Becomes true once Mearch_MyThread has run, so later location updates do not start the thread
	 * again; the locate button resets it.
	 */
	private Boolean Mearchant_State = false;
	/**
	 * Marker items built in refreshData; the same index in ids, merchantList and points refers to
	 * the same merchant.
	 */
	private List<OverlayItem> KMearchGeoList;
	private ArrayList<String> ids;
	/**
	 * Indexed directly by the POSITION value returned from the list screen in onActivityResult, so
	 * its order must match what that screen was given.
	 */
	private List<Channel_MerchantInfo> merchantList;
	/**
	 * While false, updateWithNewLocation sends a merchant query; refreshData sets it true after a
	 * successful load and a missing location also sets it, stopping repeated queries.
	 */
	private Boolean Mearchant_State_flg = false;
	/**
	 * Merchant coordinates in microdegrees, given to fitPoints to centre the map on all merchants.
	 */
	public static List<GeoPoint> points;

	public static View myLocationView = null;
	/**
	 * Current target point; the deferred first-fix runnables read this field when they run, so
	 * they use the latest value rather than the one present when queued.
	 */
	public static GeoPoint geoPoint;
	/**
	 * True only after an update that carried a location; the list button refuses to open the
	 * merchant list while it is false.
	 */
	private static boolean flgLocation = false;
	/**
	 * When true, the first-fix runnable in updateWithNewLocation skips re-centring; the shown code
	 * only ever sets it false.
	 */
	public static boolean flagMovecenter = false;
	/**
	 * Static last known location, shared with the navigation helper and with any other instance of
	 * this screen.
	 */
	public static Location mMyLocation;

	static int position = -1;
	
	private static DeviceHelper deviceinfo;
	/**
	 * Filled from the default display in getDisplayMetrics.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	
	/**
	 * Application object holding the shared map manager, its key and a copy of the last location.
	 */
	BMapApiApp app ;

	/**
	 * 获取屏幕的相关信息
	 */
	private void getDisplayMetrics(){
		// deviceinfo must exist before onCreate sizes the title bar and buttons, which is why
		// init_Map runs before that layout code.
		deviceinfo = new DeviceHelper(this);
		screenWidth = deviceinfo.getDefaultDisplays().getWidth();
		screenHeight = deviceinfo.getDefaultDisplays().getHeight();
	}



	/**
	 * 初始化地图管理器
	 * 
	 */
	public void init_Map(){
		// The map manager lives on the application, so it survives between screens; it is created
		// only when absent, e.g. after onDestroy set it to null.
		app = (BMapApiApp)this.getApplication();
		if (app.mBMapMan == null) 
		{
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		getDisplayMetrics();
	}





	/**
	 * activity创建执行的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViewById can return the map view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapframe);
		/*获取地图控件引用*/
		mMapView = (MapView) this.findViewById(R.id.bmapView);

		/*
		 * 传入默认城市的经纬度
		 */
		try {
			// A missing intent makes the screen finish.
			if(getIntent() == null){
				LogUtil.debug(this,"从前一个画面获得到的城市经度空值：");
				finish();
			}
			System.out.println("默认城市经度"+getIntent().getStringExtra("CITY_LONGITUDE"));
			System.out.println("默认城市纬度"+getIntent().getStringExtra("CITY_LATITUDE"));
			// A missing extra reaches Float.parseFloat as null and throws NullPointerException,
			// caught below as RuntimeException; malformed text such as "abc" throws
			// NumberFormatException.
			passFrom_longitude  = Float.parseFloat(getIntent().getStringExtra("CITY_LONGITUDE"));
			passFrom_latitude   = Float.parseFloat(getIntent().getStringExtra("CITY_LATITUDE"));
			if("1.0".equals(passFrom_longitude)||"1.0".equals(passFrom_latitude)){
				passFrom_longitude = 1.1399262E8f;
				passFrom_latitude  = 2.2533476E7f;
			}
			LogUtil.debug(this,"从前一个画面获得到的城市经度是："+passFrom_longitude);
			LogUtil.debug(this,"从前一个画面或得到的城市纬度是："+passFrom_latitude);
		} catch (NumberFormatException e) {
			// Finishes and reports the missing city coordinates; setup below still runs, with the
			// fields left at 0.
			e.printStackTrace();
			finish();
			ShowMessageUtil.getShowToast(this, "没有获得城市经纬度信息").show();
		}catch(RuntimeException e){
			// Any other failure, including an absent extra, also finishes the screen with a
			// message.
			e.printStackTrace();
			finish();
			ShowMessageUtil.getShowToast(this, "无法获得附近位置").show();
			LogUtil.debug(this,"从前一个画面获得到的城市经度RuntimeException :"+e.getMessage());
		}
		/*
		 * 初始化当前属性
		 */
		init_Map();
		/*初始化地图Activity*/
		super.initMapActivity(app.mBMapMan);
		/*是否显示内置缩放控制*/
		mMapView.setBuiltInZoomControls(false);
		/*缩放时是否重绘*/
		mMapView.setDrawOverlayWhenZooming(true);
		/*创建地址搜索的对象*/
		mkSearch = new MKSearch();
		/*
		 * 初始化地址搜索的对象
		 */
		mkSearch.init(app.mBMapMan, new MySearchListener());

		/*创建我的位置图层*/
		myLocationOverlay = new MyLocationOverlay(this,mMapView);

		/**
		 * 将当前手机定位到的类添加到地理位找区域图层上
		 */
		mMapView.getOverlays().add(myLocationOverlay);


		/*优化页面部分控件整体效果*/
		RelativeLayout titleLayout =  (RelativeLayout) findViewById(R.id.Map_Title_Relativelayout);
		// Uses deviceinfo, which init_Map just created; calling these before init_Map would fail
		// on a null helper.
		titleLayout.setLayoutParams(deviceinfo.getTitleParams());
		
		Map_Top_Navigation_Right = (Button)findViewById(R.id.Map_Top_Navigation_Right);
		Map_Top_Navigation_Right.setLayoutParams(deviceinfo.getTitleRightButtonParams());
		Map_Top_Navigation_Right.setText(getResources().getString(R.string.map_list).toString());
		Map_Top_Navigation_Right.setVisibility(View.VISIBLE);
		// Starts with the disabled-looking background; Mearch_handler switches it once merchant
		// markers exist.
		Map_Top_Navigation_Right.setBackgroundResource(R.drawable.home_right_button_disabled);
		Map_Top_Navigation_Right.setOnClickListener(mClickListener);


		/*初始化我的位置，追踪定位和不追踪定位控制*/
		My_Orientation = (Button)findViewById(R.id.My_Orientation);
		My_Orientation.setOnClickListener(mClickListener);

		GPSBack = (Button) findViewById(R.id.Map_ImageButtonBack);
		// Left padding scales with the screen ratio, e.g. 10 px at ratio 1.0 becomes 15 px at 1.5.
		GPSBack.setPadding((int)(10.0*deviceinfo.getRatioX()),0 , 0, 0);
		GPSBack.setLayoutParams(deviceinfo.getTitleBackButtonParams());
		GPSBack.setOnClickListener(mClickListener);

		ButtonZoomStreet = (Button) findViewById(R.id.ButtonZoomStreet);
		ButtonZoomCity   = (Button) findViewById(R.id.ButtonZoomCity);
		GPSZoomUp = (ImageButton) findViewById(R.id.ImageButtonZoomUp);
		GPSZoomUp.setOnClickListener(mClickListener);
		GPSZoomDown = (ImageButton) findViewById(R.id.ImageButtonZoomDown);
		GPSZoomDown.setOnClickListener(mClickListener);


		/*将页面地图显示折现城市的经纬度*/
		float[] locajweidu=getLocalJingweidu();
		// Saved or city coordinates are in degrees and become microdegrees, e.g. 22.5 → 22500000,
		// the unit GeoPoint stores.
		geoPoint = getPoint1E6(locajweidu[0],locajweidu[1]);
		mMapView.getController().setCenter(geoPoint);


		/*****************************************************************************************************
		 * 利用线程机制从后台获取数据
		 *****************************************************************************************************/
		pageRefreshView = (ProgressBar)findViewById(R.id.GetDataShowProgress);
		// Registers this activity as the receiver of the fetched data and the progress bar as its
		// busy indicator.
		pageRefreshUtil = new RefreshUtil(this, "SixthPage",this,pageRefreshView);


	}


	/*******************************************************
	 * 按钮事件的共用方法
	 **********************************************************/
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Any exception thrown by a button action is caught and dropped, so a failing click
			// has no visible effect.
			try {
				switch (v.getId()) {
				case R.id.Map_ImageButtonBack:
					GPS_Activity.this.finish();
					break;
				// Locate button: resets the merchant flags, then processes the current location
				// just as a listener update would.
				case R.id.My_Orientation:
					//定位自己当前的坐标点
					loadlocationMesaage();
					flagMovecenter = false;
					if(My_Orientation !=null){
						My_Orientation.setBackgroundResource(R.drawable.btn_map_loc);
					}
					// Clearing both flags makes the next update send a new server query and allows
					// the merchant thread to start again.
					Mearchant_State_flg = false;
					Mearchant_State = false;
					System.out.println("**************"+"Mearchant_State_flg"+"************"+String.valueOf(Mearchant_State_flg));
					// getLocationInfo may return null, in which case updateWithNewLocation takes
					// its no-location branch and falls back to a stored point.
					Location location = app.mBMapMan.getLocationManager().getLocationInfo();  //　根据LocationListener所设置的更新距离或者更新时间来得到位置信息　
					updateWithNewLocation(location);	
					break;
				case R.id.Map_Top_Navigation_Right:
					// The list screen needs a known position, so it opens only after a successful
					// location update.
					if(flgLocation==true){
						System.out.println("执行事件************");
						Bundle localBundle = new Bundle();
						Intent intent = new Intent();
						// Coordinates default to 0 when no location is stored, so the list screen
						// then receives "0","0".
						Double geoLat = 0.0;
						Double geoLng = 0.0;
						if(mMyLocation != null){
							geoLat = mMyLocation.getLatitude()*1E6;
							geoLng = mMyLocation.getLongitude()*1E6;
						}
						String[] strpoint = {"",""};
						// Sent as integer microdegree strings, e.g. latitude 22.543 → 22543000 →
						// "22543000"; index 0 is latitude, 1 longitude.
						strpoint[0] = new StringBuilder(String.valueOf(geoLat.intValue())).toString();
						strpoint[1] = new StringBuilder(String.valueOf(geoLng.intValue())).toString();
						Channel_MerchantListInfo channe2 = new Channel_MerchantListInfo();
						channe2.setChannel_merchant_list(merchantList);
						intent.putExtra("MYLOCATION_ADDRESS", strlocation_address);
						intent.putExtra("MYLOCATION", strpoint);
						// merchantList is wrapped in a serializable holder so it can travel in the
						// bundle.
						localBundle.putSerializable("MERCHANT_MAP_PARAMETER_LIST", channe2);
						
						intent.putExtras(localBundle);
						if (intent != null)
						{
							// Request code 1 is what onActivityResult checks to recognise this
							// screen's reply.
							intent.setClass(GPS_Activity.this, Map_PointResult_Activity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							LogUtil.info(GPS_Activity.this, "Launching intent: " + intent + " with extras: " + intent.getExtras());
							try {
								GPS_Activity.this.startActivityForResult(intent, 1);
							} catch (ActivityNotFoundException e) {
							}
						}
					}else{
						// No fix yet, so the merchant query is refused with a message.
						ShowMessageUtil.getToastDefault(GPS_Activity.this, "很抱歉，当前位置未获取到，查询商家失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.ImageButtonZoomUp:
						zommlevel = mMapView.getZoomLevel();
						// zoomIn returns false at the highest level; the up button is then
						// disabled, and a successful zoom re-enables the down button.
						if(!mMapView.getController().zoomIn()){
							GPSZoomUp.setEnabled(false);
							strResources = GPS_Activity.this.getResources().getString(R.string.map_api_zoomUp);
							ShowMessageUtil.getToastDefault(GPS_Activity.this, strResources, Toast.LENGTH_SHORT).show();		
						}else{
							GPSZoomDown.setEnabled(true);
						}
					break;
				case R.id.ImageButtonZoomDown:
						zommlevel = mMapView.getZoomLevel();
						// Mirror of zoom-in: at the lowest level the down button is disabled,
						// otherwise the up button is re-enabled.
						if(!mMapView.getController().zoomOut()){
							 strResources = GPS_Activity.this.getResources().getString(R.string.map_api_zoomDown);
							ShowMessageUtil.getToastDefault(GPS_Activity.this, strResources, Toast.LENGTH_SHORT).show();
							GPSZoomDown.setEnabled(false);
						}else{
							GPSZoomUp.setEnabled(true);
						}
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	

	/***
	 * ===========================Handler消息机制和控件赋值=====================
	 ***/

	private Handler Mearch_handler = new Handler(){
		// Runs on the thread that built the handler, the UI thread, so the background merchant
		// thread can touch views only through this message.
		public void handleMessage(Message msg) {
			//根 据坐标点查询地址信息

			Double lat = msg.getData().getDouble("lat");
			// lat and lon are degrees from the Bundle keys written by Mearch_MyThread; a missing
			// key reads as 0.
			Double lon = msg.getData().getDouble("lon");
			// A zero coordinate is treated as no position: a message is shown instead of a lookup.
			if(lat!=0&&lon!=0){
				// Degrees become truncated microdegrees, e.g. 22.5434567 → 22543456.
				GeoPoint point = new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
				// Mode 1 must be set before the search so the address callback formats a single
				// address.
				Search_State_Address = 1;
				mkSearch.reverseGeocode(point);
				LogUtil.info(GPS_Activity.this,"用来测试当前经纬度"+point.getLatitudeE6()/1e6+" "+point.getLongitudeE6()/1e6);
			}else {
				ShowMessageUtil.getToastDefault(GPS_Activity.this,getResources().getString(R.string.map_api_get_My_location),Toast.LENGTH_LONG).show();
			}

			// Switches the list button to its active look once merchants are known.
			if(KMearchGeoList != null&&KMearchGeoList.size()>0&&Map_Top_Navigation_Right != null){
				Map_Top_Navigation_Right.setBackgroundResource(R.drawable.home_top_button);
			}

			// Adds a marker overlay for the merchants already loaded and pans to the centre of
			// their points.
			if(KMearchGeoList != null && KMearchGeoList.size()>0){
				Drawable marker = getResources().getDrawable(R.drawable.map_marka);
				mMapView.getOverlays().add(new Merchant_OverItem(marker, mMapView, GPS_Activity.this, KMearchGeoList, ids));
				fitPoints(points);
			}else{
				// Only when the merchant list was never loaded and a position exists is the "no
				// merchants" message shown.
				if(KMearchGeoList == null && lat != 0  && lon!=0 ){
					ShowMessageUtil.getToastDefault(GPS_Activity.this, getResources().getString(R.string.map_api_getPoiResult_merchant), Toast.LENGTH_LONG).show();
				}
			}


			super.handleMessage(msg);
		}
	};
	
	
	

	/**
	 * 导航的搜索的链接方法
	 * @param context
	 * @param type   1 开车 2 公交车  3 步行
	 */
	static  final  void   SearchNavigationProcess(Context context,int type,GeoPoint endPonint){
		// Starts from the shared last location; with none, getGeoPointByLocation returns null and
		// no route search is made.
		GeoPoint startpoint = getGeoPointByLocation(mMyLocation);
		if(startpoint == null){
			return;
		}
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = startpoint;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = endPonint;
		LogUtil.info(context,new StringBuilder(String.valueOf(type)).append("导航搜索路线")
				.append(startpoint.getLatitudeE6()).append(",").append(startpoint.getLongitudeE6())
				.append("  ")
				.append(endPonint.getLatitudeE6()).append(",").append(endPonint.getLongitudeE6()).toString());
		// type 1 drives, 2 uses transit, 3 walks, and any other value searches nothing; results
		// reach MySearchListener, where only walking results are drawn.
		if(type == 1){
			mkSearch.drivingSearch("", stNode, "", enNode);
		}else if(type == 2 ){
			mkSearch.transitSearch("", stNode, enNode);
		}else if(type == 3){
			mkSearch.walkingSearch("", stNode, "", enNode);
		}
	}


	/**
	 * 定位当前的经纬度
	 * @param location
	 */
	public static GeoPoint getGeoPointByLocation(Location location){
		// A null location makes getLatitude throw; the exception is caught and null is returned.
		GeoPoint  gp = null;
		// Latitude and longitude become integer microdegrees, e.g. (22.5, 114.0) → (22500000,
		// 114000000).
		try {
			double width = location.getLatitude()*1E6;
			double height = location.getLongitude()*1E6;
			gp = new GeoPoint((int)width, (int)height);
		} catch (Exception ex) {}
		return gp;
	}

	public WindowManager getWinManager(){
		return (WindowManager)getSystemService(WINDOW_SERVICE);
	}

	/**
	 * Converts a geographic point to screen pixels using the map's current projection, so the
	 * result changes with pan and zoom.
	 */
	public Point getPoint(MapView mapView,GeoPoint gp){
		Projection projettion = mapView.getProjection();
		Point p = new Point();
		projettion.toPixels(gp, p);
		return p;
	}
	/**
	 * Takes degrees and truncates to microdegrees; callers must pass latitude first.
	 */
	public static GeoPoint getPoint1E6(double lat,double log){
		return new GeoPoint((int)(lat*1E6),(int)(log*1E6));
	}
	// 根据新的位置更新地图
	private void updateWithNewLocation(Location location) {
		// Central handler for every location update, whether from the listener, the locate button
		// or the menu; the non-null and null branches set the flags that decide whether a merchant
		// query is sent at the end.
		String latLongString;
		if (location != null) {
			Drawable marker = getResources().getDrawable(R.drawable.icon_locr_light);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			// The previous location is kept so speed can be computed from the distance travelled
			// since the last update.
			Location preLocation = mMyLocation;
			mMyLocation = location;
			saveLocation(mMyLocation);
			// 解析/显示位置信息
			Double geoLat = location.getLatitude() * 1E6;
			Double geoLng = location.getLongitude() * 1E6;
			float speed = 0;
			// Whole seconds since the previous update; updates less than a second apart give 0,
			// and speed stays 0 to avoid dividing by zero.
			long subTime = (System.currentTimeMillis() - preTime) / 1000;
			if (subTime != 0 && preLocation != null) {
				// Metres per second, e.g. 30 m in 10 s → 3 m/s, shown below as 10.8 km/h after
				// multiplying by 3.6.
				speed = location.distanceTo(preLocation) / subTime;
			}
			latLongString = "纬度:" + (geoLat.intValue() / 1E6) + " 经度:"
					+ (geoLng.intValue() / 1E6) + " 速度:" + speed + " m/s , "
					+ (speed * 3.6) + " km/h";
			// Updated before the runnable is queued, since the runnable reads geoPoint only when
			// the first fix arrives.
			geoPoint = new GeoPoint(geoLat.intValue(), geoLng.intValue());
			// 动画移动到此GeoPoint(mMyLocation)                                        
			myLocationOverlay.runOnFirstFix(new Runnable() {
				// Deferred until the overlay has a fix; it centres on geoPoint, shows the tracking
				// icon and starts a reverse geocode, unless flagMovecenter is set.
				public void run() {
					if(flagMovecenter==false){
						mMapView.getController().animateTo(geoPoint);
						mMapView.getController().setCenter(geoPoint);
						if(My_Orientation!=null){
							My_Orientation.setBackgroundResource(R.drawable.btn_map_arrow);
						}
						mkSearch.reverseGeocode(geoPoint);
					}
				}
			});

			/**
			 * 获得管理商家的地理信息，并进行图标的标识
			 */
			if(Mearchant_State==false){
				// Runs the merchant thread only while Mearchant_State is false; the thread sets it
				// true.
				getMearchantLocation();	
			}
			flgLocation = true;
			
			// Timestamp used for the next speed calculation.
			preTime = System.currentTimeMillis();
			LogUtil.info(this, "更新坐标"+geoPoint.getLatitudeE6()+","+geoPoint.getLongitudeE6()+" 偏离正北方的度数"+location.getBearing());
		} else {
			// No location: the flags stop the server query below and lock the list button, and the
			// map falls back to the last location or the saved or city point.
			if(My_Orientation !=null)
				My_Orientation.setBackgroundResource(R.drawable.btn_map_loc);
			flgLocation = false;
			Mearchant_State_flg = true;
			
			latLongString = "无法获取地理信息";
			if(mMyLocation != null){
				geoPoint = getGeoPointByLocation(mMyLocation);
				myLocationOverlay.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						mMapView.getController().animateTo(geoPoint);
					}
				});
			}else{
				float[] locajweidu=getLocalJingweidu();
				geoPoint = new GeoPoint((int)(locajweidu[0]*1e6),(int)(locajweidu[1]*1e6));
				myLocationOverlay.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						mMapView.getController().animateTo(geoPoint);
					}
				});
			}
		
			Toast.makeText(this, latLongString, Toast.LENGTH_SHORT).show();
			LogUtil.info(this, latLongString);
		}
		
		System.out.println(String.valueOf(flgLocation)+"*******************************"+Mearchant_State);
		// Sends a merchant query around geoPoint unless a previous load or a missing location has
		// already set the flag.
		if(Mearchant_State_flg == false) {
			// Server coordinates are in billionths of a degree: 22543000 microdegrees × 1000 →
			// 22543000000; the long literal avoids int overflow, since that value exceeds
			// 2147483647.
			Long la = geoPoint.getLatitudeE6()*1000L;
			Long lo = geoPoint.getLongitudeE6()*1000L;
			
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("LONGITUDE",""+lo);
			paras.put("LATITUDE",""+la);
			// The search distances are fixed strings sent unchanged with every query.
			paras.put("LONGITUDE_DISTANCE","1000000000");
			paras.put("LATITUDE_DISTANCE","1000000000");
			
			// The reply is delivered asynchronously to refreshData, or to showError/showNoData.
			pageRefreshUtil.getData(paras,"YDA00006",0);
			LogUtil.info(this, latLongString);
		} 
	}

	public void saveLocation(Location mMyLocation){
		/*
		 * 保存当前位置
		 */
		if(mMyLocation!= null){
			// Stores the location in the static field and on the application, then saves it to
			// preferences so getLocalJingweidu can restore it on a later start.
			this.mMyLocation = mMyLocation;
			app.mMyLocation = this.mMyLocation;
			float[] updatejingweidu = new float[]{0.0f,0.0f};
			updatejingweidu[0]=(float) mMyLocation.getLatitude();
			updatejingweidu[1]=(float) mMyLocation.getLongitude();
			setLocalJingweidu(updatejingweidu);
		}
	}
	/**
	 * The "locating" message is shown only when a network connection is available; with no network
	 * nothing is shown.
	 */
	public void loadlocationMesaage(){
		if(SystemUtil.isNetworkAvailable(GPS_Activity.this)){
			ShowMessageUtil.getToastDefault(GPS_Activity.this, "正在获取你的位置", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获得当前经纬度，根据位置，将附近的商家排走出来
	 */
	synchronized  void getMearchantLocation(){
		// Each call starts a fresh thread; callers rely on Mearchant_State to avoid starting it
		// repeatedly.
		Thread  mMyThread = new Thread(new Mearch_MyThread());
		mMyThread.start(); // 线程启动
	}
	/*
	 * 线程逻辑处理
	 */
	class Mearch_MyThread implements Runnable{
		/**
		 * Runs off the UI thread: it reads the current location, or falls back to the saved point,
		 * marks the merchant work as started, and passes the coordinates to Mearch_handler, which
		 * does all view work.
		 */
		public void run() {
			Location  localLocation = app.mBMapMan.getLocationManager().getLocationInfo();

			Double lat=0.0,lon=0.0;

			if(localLocation != null){
				String coordinate = new StringBuilder(String.valueOf(localLocation.getLatitude())).append(",")
						.append(localLocation.getLongitude()).toString();
				List<Channel_MerchantInfo> merchantList = new ArrayList<Channel_MerchantInfo>();
				List<OverlayItem> KMearchGeoList = new ArrayList<OverlayItem>();
				List<GeoPoint> points = new ArrayList<GeoPoint>();
				for (int i = merchantList.size()-1; i >=0; i--) {
					double[] merchant_location = new double[]{0.0,0.0};
					merchant_location[0] = Double.parseDouble(merchantList.get(i).getChannel_Merchant_Latitude());
					merchant_location[1] = Double.parseDouble(merchantList.get(i).getChannel_Merchant_Longitude());
					GeoPoint point = GPS_Activity.getPoint1E6(merchant_location[1],merchant_location[0]);
					KMearchGeoList.add(new OverlayItem(point, "", merchantList.get(i).getChannel_Merchant_Name()));
					points.add(point);
					System.out.println("执行****"+i);
				}
				lat = localLocation.getLatitude();
				lon = localLocation.getLongitude();
				LogUtil.info(GPS_Activity.this, "获取当前位置的附近商家位置信息 "+coordinate+"  "+lat+","+lon);
				Mearchant_State = true;
			}else{
				// No fix available, so the saved or city coordinates are used; they are read as
				// floats and widened to double.
				float[] locajweidu = getLocalJingweidu();
				lat = (double) locajweidu[0];
				lon = (double) locajweidu[1];
				LogUtil.info(GPS_Activity.this, "未获取当前位置附近商家列表数据 ");
				Mearchant_State = true;
			}
			// Bundle keys "lat" and "lon" must match what Mearch_handler reads.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putDouble("lat", lat);
			data.putDouble("lon", lon);
			msg.setData(data);
			Mearch_handler.sendMessage(msg);
		}
	}

	/**
	 * activity暂停和恢复时，同步停止和启动地图引擎及定位
	 */

	@Override
	protected void onPause() {
		/*
		 * 需要将百度地图的程序暂停
		 */
		if (app.mBMapMan != null) 
		{
			/*取关注传感器更新机制*/
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			//取消当前位置的传感器的事件处理
			myLocationOverlay.disableMyLocation();
			/*关闭地图引擎*/
			app.mBMapMan.stop();
		}
		// Before pausing, stops location updates, the location overlay and the map engine, so
		// nothing keeps running while the screen is hidden; onResume restarts all three.
		super.onPause();
	}

	/**
	 * Re-registers the listener, re-enables the overlay and restarts the engine; skipped when
	 * onDestroy has already cleared the manager.
	 */
	@Override
	protected void onResume() {
		/*
		 * 需要将百度地图的程序恢复
		 */
		if (app.mBMapMan != null) 
		{
			/*重新设置传感器关注机制*/
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			//重新当前位置的传感器的事件处理
			myLocationOverlay.enableMyLocation();
			/*启动地图引擎*/
			app.mBMapMan.start();
		}
		super.onResume();
	}

	/**
	 * 定义传感器事件接收的类
	 */

	public LocationListener mLocationListener = new LocationListener() {
		/*
		 * 接收地图加载到的信息
		 */
		public void onLocationChanged(Location location) {
			// Every listener update goes through the same path as the locate button, so new fixes
			// can trigger server queries and re-centring.
			updateWithNewLocation(location);
		}
	};

	/**
	 * Millisecond time of the last successful update; 0 until the first one.
	 */
	private long preTime;
	/**
	 * 设定菜单选项
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Two items: "my location" (ITEM0) and "clear results" (ITEM1).
		super.onCreateOptionsMenu(menu);
		menu.add(0, ITEM0, 0, "我的位置");
		menu.add(0, ITEM1, 0, "清除结果");
		menu.findItem(2);
		return true;
	}

	/**
	 * 菜单事件
	 * 将手机当前定位到用户指定的位置上
	 */
	@Override
	public  boolean onOptionsItemSelected(MenuItem item) {
		// ITEM0 repeats the locate action but leaves the merchant flags unchanged, so a server
		// query is sent only if Mearchant_State_flg is still false.
		switch (item.getItemId()) {
		case  ITEM0:
			flagMovecenter = false;
			if(My_Orientation !=null){
				My_Orientation.setBackgroundResource(R.drawable.btn_map_loc);
			}
			Location location = app.mBMapMan.getLocationManager().getLocationInfo();  //　根据LocationListener所设置的更新距离或者更新时间来得到位置信息　
			updateWithNewLocation(location);			
			break;
		case ITEM1:
			if(routeOverlay != null)
				mMapView.getOverlays().remove(routeOverlay);
			// Re-centring is deferred to the first-fix queue, like the other moves, and uses
			// whatever geoPoint holds when it runs.
			myLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {
					mMapView.getController().animateTo(geoPoint);
					mMapView.getController().setCenter(geoPoint);
				}
			});
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 定义销毁事件
	 */
	@Override
	protected void onDestroy() {
		/*
		 * 取消Service 触发操作
		 */
		if (app.mBMapMan != null) 
		{
			// Destroys the shared manager and clears it, so the next init_Map builds a new one.
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		// Releases the data fetcher used for merchant queries.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}

	/*地图页面销毁时的事件*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press finishes the screen and stops location and engine right away instead
		// of waiting for onPause; repeated key events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			/*按法键销毁当前页面*/
			this.finish();
			/*
			 * 取消Service 触发操作
			 */
			if (app.mBMapMan != null) 
			{
				app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				//取消当前位置的传感器的事件处理
				myLocationOverlay.disableMyLocation();
				app.mBMapMan.stop();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将当前手机上 的经纬度进行保存 
	 */
	private int setLocalJingweidu(float[] jingweidu){
		// Returns 1 after writing, or 0 when an exception is caught.
		int MODE = MODE_PRIVATE;
		SharedPreferences usersetting;
		try {
			// The file name and keys must match those read in getLocalJingweidu.
			usersetting = getApplicationContext().getSharedPreferences("location_test",MODE);
			SharedPreferences.Editor userinfoeditor = usersetting.edit();
			userinfoeditor.putFloat("Location_latitude", jingweidu[0]);
			userinfoeditor.putFloat("Location_longitude",jingweidu[1]);
			userinfoeditor.commit();
			return 1;
		} catch (Exception e) {
			LogUtil.error(this, "  将经纬度保存，到本地失败"+e.toString());
		}
		return 0;
	}

	/**
	 * 获取上一步的保存的经纬度
	 */
	private float[] getLocalJingweidu(){
		int MODE = MODE_PRIVATE;
		SharedPreferences usersetting;
		float[] jinweidu= new float[]{0.0f,0.0f};
		try {
			usersetting = getApplicationContext().getSharedPreferences("location_test",MODE);
			// Falls back to the intent's city coordinates when nothing has been saved yet.
			float latitude = usersetting.getFloat("Location_latitude", passFrom_latitude);
			float longitude = usersetting.getFloat("Location_longitude",passFrom_longitude);
			// A stored 0 in either coordinate is treated as unset, and both values are replaced by
			// the city coordinates.
			if(latitude == 0.0f || longitude == 0.0f ){
				latitude = passFrom_latitude;
				longitude = passFrom_longitude;
			}
			jinweidu[0] = latitude;
			jinweidu[1] = longitude;
			return jinweidu;
		} catch (NumberFormatException e) {
			// On failure returns {0, 0}, which Mearch_handler treats as no position.
			jinweidu= new float[]{0.0f,0.0f};
			LogUtil.error(this, "获取本地的经纬度空值异常"+e.toString());
		}catch(Exception ex){
			jinweidu= new float[]{0.0f,0.0f};
			LogUtil.error(this, "获取本地的经纬度异常"+ex.toString());
		}
		return jinweidu;
	}

	/**
	 * 将地图移动到所有商家坐标的中心点
	 */
	private void fitPoints(List<GeoPoint> points) {
		// Builds the bounding box in microdegrees; the start values are the opposite extremes of
		// the valid range, so the first point replaces them.
		int nwLat = -90000000;
		int nwLng = 180000000;
		int seLat = 90000000;
		int seLng = -180000000;
		for (GeoPoint point : points) {
			nwLat = Math.max(nwLat, point.getLatitudeE6());
			nwLng = Math.min(nwLng, point.getLongitudeE6());
			seLat = Math.min(seLat, point.getLatitudeE6());
			seLng = Math.max(seLng, point.getLongitudeE6());
		}
		// Midpoint of the box, e.g. latitudes 22500000 and 22600000 give 22550000; an empty list
		// would give (0, 0), but the handler calls this only with points present.
		GeoPoint center = new GeoPoint((nwLat + seLat) / 2, (nwLng + seLng) / 2);
		int latSpan = (int) (Math.abs(nwLat - seLat) * 1.1);
		int lngSpan = (int) (Math.abs(seLng - nwLng) * 1.1);
		mMapView.getController().animateTo(center);
	}


	/**
	 * 地址搜索监听类 
	 */
	public class MySearchListener implements MKSearchListener{

		/*实现反向地址搜索*/
		//根据经纬度搜索地址信息结果 
		@Override
		public void onGetAddrResult(MKAddrInfo result, int arg1) {
			// Reverse-geocode callback from mkSearch; a null result shows an error message and
			// leaves the stored address unchanged.
			if (result == null) {
				ShowMessageUtil.getToastDefault(GPS_Activity.this,getResources().getString(R.string.map_api_getAddrResult),Toast.LENGTH_LONG).show();
				return;
			}
			StringBuffer sb = new StringBuffer();
			// In mode 1 shows the first POI name and the street address, and keeps that address
			// for the merchant list screen.
			if(Search_State_Address == 1){
				if(result.poiList != null)
					sb.append("").append(result.poiList.get(0).name).append("\n");
				//当前位置的地址信息转换
				strlocation_address = result.strAddr;
				sb.append("地址: ").append(result.strAddr).append("");				
			}else if(result.poiList != null){	
				// Otherwise lists each POI, converting microdegrees back to degrees, e.g. 22543000
				// → 22.543.
				for (MKPoiInfo poiInfo : result.poiList) {
					sb.append("----------------------------------------");
					sb.append("\n");
					sb.append("名称：").append(poiInfo.name);sb.append("\n");
					sb.append("地址：").append(poiInfo.address);sb.append("\n");
					sb.append("经度：").append(poiInfo.pt.getLongitudeE6()/1E6f);sb.append("\n");
					sb.append("纬度：").append(poiInfo.pt.getLatitudeE6()/1E6f);sb.append("\n");
					sb.append("电话：").append(poiInfo.phoneNum);sb.append("\n");
					sb.append("邮编：").append(poiInfo.postCode);sb.append("\n");
					sb.append("类型：").append(poiInfo.ePoiType);sb.append("\n");
				}
			}
			LogUtil.info(GPS_Activity.this,"将地址信息、兴趣点信息显示"+sb.toString());
			ShowMessageUtil.getToastDefault(GPS_Activity.this, "我当前位置:" + sb.toString(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * 实现地理兴趣点搜索
		 */
		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
			// Any error code or a null result ends with a message and leaves the overlays
			// unchanged.
			if (error != 0 || res == null) {
				ShowMessageUtil.getToastDefault(GPS_Activity.this,getResources().getString(R.string.map_api_getAddrResult), Toast.LENGTH_LONG).show();
				return;
			}
			if (res.getCurrentNumPois() > 0) {
				// clear() below removes every overlay, including the location and merchant
				// overlays, before the POI overlay is added.
				PoiOverlay poiOverlay = new PoiOverlay(GPS_Activity.this,mMapView);
				poiOverlay.setData(res.getAllPoi());
				// 清除其他图层
				mMapView.getOverlays().clear();
				// 添加PoiOverlay到地图中
				mMapView.getOverlays().add(poiOverlay);
				mMapView.invalidate();
				// 将地图移动到第一个POI中心点
				mMapView.getController().animateTo(res.getPoi(0).pt);
			} else if (res.getCityListNum() > 0) {
				//没有兴趣点结果时，提示可选择的城市列表
				String strInfo = "";
				// With no POIs, city names are joined with commas into the suggestion message.
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo += res.getCityListInfo(i).city;
					strInfo += ",";
				}
				// The names are HTML-escaped, inserted into the resource template, and
				// Html.fromHtml turns the result back into plain text for the message.
				String getpoiResutl_msg = String.format(GPS_Activity.this.getResources().getString(R.string.map_api_getPoiResult),TextUtils.htmlEncode(strInfo.toString()));
				ShowMessageUtil.getToastDefault(GPS_Activity.this, Html.fromHtml(getpoiResutl_msg).toString(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 实现公交线路查询接口
		 */
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		/**
		 * 实现步行路线搜索
		 */
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			// Network is checked first, so without a connection even a valid result is not drawn.
			if(!SystemUtil.isNetworkAvailable(GPS_Activity.this)){
				ShowMessageUtil.getToastDefault(GPS_Activity.this, getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
				return;
			} 
			// A non-zero error or a null result shows a message and keeps the previous route.
			if (error != 0 || res == null) {
				ShowMessageUtil.getToastDefault(GPS_Activity.this,getResources().getString(R.string.map_api_getAddrResult), Toast.LENGTH_LONG).show();
				return;
			}
			//删除存在的 routeOverlay，也就是上一个搜到的路线图层
			if(routeOverlay != null)
				mMapView.getOverlays().remove(routeOverlay);
			//创建routeOverlay
			routeOverlay = new RouteOverlay(GPS_Activity.this,mMapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			//添加routeOverlay
			mMapView.getOverlays().add(routeOverlay);
			// Only the first route of the first plan is drawn, replacing any earlier route, then
			// the map pans to the route's start.
			mMapView.invalidate();
			//动画移动到起点
			mMapView.getController().animateTo(res.getStart().pt);		
		}

		/**
		 * 实现驾乘路线搜索
		 */
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {
		}
	}
	//返回后更新界面 
	@Override
	protected void  onActivityResult(int  requestCode,int  resultCode,Intent data){  


		// Reply from the merchant list screen opened with request code 1; result code 10 carries
		// the chosen row.
		super.onActivityResult(requestCode, resultCode, data);  

		// 判断是哪个 Activity 传回来的数据 
		if (resultCode == 10 &&  requestCode == 1){
			/*显示从周边查询返回的结果*/
			if(data!=null){	
				// POSITION defaults to -1 when missing, and -1 means no merchant was picked.
				int result = data.getIntExtra("POSITION", -1);
				Log.d("POSITION",result+"");
				if (result!=-1) {  
					// Looks up the chosen merchant by index in merchantList, which was sent to the
					// list screen in the same order.
					String Channel_Merchant_Name = merchantList.get(result).getChannel_Merchant_Name();
					ShowMessageUtil.getToastDefault(this, ""+Channel_Merchant_Name, Toast.LENGTH_LONG).show();
				}
				LogUtil.info(this,"执行返回结果******************88"+result);
			}
		}
		LogUtil.info(this,"执行返回结果******************88");
	}

	/**
	 * Tells MapActivity that no route is displayed by this screen.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Receives the merchant query result: rebuilds the parallel lists, adds a marker overlay, and
	 * sets Mearchant_State_flg so later updates do not query again.
	 */
	@Override
	public void refreshData(ServerData serverData) {
		try {
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();
			// Records are numbered from 1, hence getSingleData(i+1); this first loop only builds a
			// text dump for the console.
			for(int i=0;i<count;i++){//循环遍历返回记录
				Map<String, String> temp = serverData.getSingleData(i+1);
				Set<String> keys = temp.keySet();
				Iterator<String> it = keys.iterator();
				while(it.hasNext()){//循环遍历某一记录中所有的字段
					String key = it.next();
					data.append(key +"--"+temp.get(key)+"\n");
				}
				data.append("************\n");
			}
			System.out.println(data);
			//配置ListView列表框中需要显示的数据
			merchantList = new ArrayList<Channel_MerchantInfo>();
			// Fresh lists each time, so a reload replaces earlier data rather than appending.
			KMearchGeoList = new ArrayList<OverlayItem>();
			ids = new ArrayList<String>();
			points = new ArrayList<GeoPoint>();
			for(int i=0;i<count;i++){
				Map<String, String> temp = serverData.getSingleData(i+1);
				// A missing or non-numeric coordinate makes parseDouble throw, which sends the
				// whole load to showError with no overlay added.
				double longitude = Double.parseDouble(temp.get("MERCHANT_LONGITUDE"));
				double latitude = Double.parseDouble(temp.get("MERCHANT_LATITUDE"));
				LogUtil.debug(this,"-->"+longitude);
				LogUtil.debug(this,"-->"+latitude);
				// Billionths of a degree become degrees, then microdegrees, e.g. 22543000000 →
				// 22.543 → 22543000.
				GeoPoint point = GPS_Activity.getPoint1E6(latitude/1000000000,longitude/1000000000);
				points.add(point);
				KMearchGeoList.add(new OverlayItem(point, "", temp.get("MERCHANT_NAME_CH")));
				// ids stays aligned with KMearchGeoList, so the overlay can map a tapped marker to
				// its merchant id.
				ids.add(temp.get("MERCHANT_ID"));
				LogUtil.debug(this,"商户名称："+temp.get("MERCHANT_NAME_CH"));
				Channel_MerchantInfo tempInfo = new Channel_MerchantInfo();
				tempInfo.setChannel_Merchant_Id(temp.get("MERCHANT_ID"));
				tempInfo.setChannel_Merchant_Introduction(temp.get("MERCHANT_INTRODUCTION"));
				tempInfo.setChannel_Merchant_Longitude(temp.get("MERCHANT_LONGITUDE"));
				tempInfo.setChannel_Merchant_Latitude(temp.get("MERCHANT_LATITUDE"));
				tempInfo.setChannel_Merchant_Name(temp.get("MERCHANT_NAME_CH"));
				tempInfo.setChannel_Merchant_Picture_Url(temp.get("MERCHANT_PIC_LOCATION"));
				merchantList.add(tempInfo);
			}
			// Adds the marker overlay on top of the existing overlays.
			Drawable marker = getResources().getDrawable(R.drawable.map_marka);
			mMapView.getOverlays().add(new Merchant_OverItem(marker, mMapView, this, KMearchGeoList, ids));
			Mearchant_State_flg = true;
		} catch (Exception e) {
			// Any failure while parsing the rows ends in the generic error message.
			e.printStackTrace();
			this.showError();
		}
	}

	/**
	 * Generic error message, also called from refreshData when parsing fails.
	 */
	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Message shown when no data came back from the server.
	 */
	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}



	/**
	 * Returns the static location shared by all instances, not one kept per activity.
	 */
	public Location getmMyLocation() {
		return mMyLocation;
	}



	/**
	 * Writes the static field, so the new value is seen by every instance and by the navigation
	 * helper.
	 */
	public void setmMyLocation(Location mMyLocation) {
		GPS_Activity.mMyLocation = mMyLocation;
	}
}
