/*
 * Shows merchants passed in through the launching intent on a Baidu map, marks the first merchant,
 * follows the user's location and can plan a walking route from the user to that merchant.
 * onCreate reuses or creates the application's shared BMapManager, creates the MKSearch with
 * MySearchListener, adds the location overlay and wires the buttons. It then starts
 * Mearch_MyThread, which reads a position and posts it to Mearch_handler; the handler
 * reverse-geocodes that position and adds the merchant marker overlay. Location fixes flow through
 * mLocationListener into updateWithNewLocation, which persists them to SharedPreferences and the
 * application object. onResume and onPause start and stop the manager, and onDestroy destroys it
 * and nulls it so the next init_Map builds a new one.
 */
package org.norvotor.baidu.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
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
import java.util.List;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 *         地图的应用
 *         
 */
public class Map_Activity extends MapActivity {
	/**
	 * Scale factors read from DeviceHelper in getDisplayMetrics; ratioX scales the back button's
	 * left padding in onCreate.
	 */
	private double ratioX;
	private double ratioY;

	/**
	 * Static screen sizes, filled by getDisplayMetrics on each onCreate.
	 */
	private static int intScreenX = 0;
	private static int intScreenY = 0;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static DeviceHelper deviceinfo;

	private DisplayMetrics dm = null;

	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty in onCreate and is replaced by the intent's list when present; the marker,
	 * route and fallback code read only index 0, while updateWithNewLocation walks every entry.
	 */
	private List<Channel_MerchantInfo> merchantList;
	/**
	 * Rebuilt on each Mearch_handler message; holds the single marker handed to
	 * Merchant_Map_OverItem.
	 */
	private List<OverlayItem> KMearchGeoList;

	private MyLocationOverlay myLocationOverlay;
	private RouteOverlay routeOverlay;
	private LocationManager mkLocationManager;
	/* 全局变量 保存当前位置经纬度 */
	public static GeoPoint geoPoint;
	/**
	 * Last non-null fix, shared across instances; updateWithNewLocation falls back to it when a
	 * call brings no location.
	 */
	public static Location mMyLocation;
	/**
	 * Set from the intent extra "POSITION", which defaults to 0.
	 */
	static int position = -1;

	/**
	 * Option menu item ids, matched in onOptionsItemSelected.
	 */
	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;

	private Drawable markerlocation;

	/**
	 * Static so the runOnFirstFix Runnable built in Mearch_handler reads the point at the time it
	 * runs.
	 */
	private static GeoPoint merchant_point;

	/**
	 * Wall-clock milliseconds of the previous non-null fix, used to turn distance into speed; it
	 * is 0 until the first fix.
	 */
	private long preTime;
	/**
	 * Records the zoom level just before each zoom button press.
	 */
	private int zommlevel = 13;
	private int distance = 1000;

	public static Map_Activity gps_Activity = new Map_Activity();
	/* 定义各种控件 */
	public static View mPopView = null;
	/**
	 * Background alternates between btn_map_loc while locating and btn_map_arrow once the map has
	 * moved to the user.
	 */
	public static Button My_Orientation;
	public static MapView mMapView = null;
	/**
	 * When true, fixes move the map to the user instead of framing the merchants; the locate
	 * button and menu set it and the back key clears it.
	 */
	public static boolean flagMovecenter = false;
	private Button MapBack;

	private Button ButtonZoomStreet;
	private Button ButtonZoomCity;
	private ImageButton GPSZoomUp;
	private ImageButton GPSZoomDown;
	private Button Map_Top_Navigation_Right;

	private ProgressDialog dialog;
	/**
	 * Holds the text of the most recent zoom-limit toast.
	 */
	private String strResources = "";
	/**
	 * Static so the static SearchNavigationProcess can reach it; created in onCreate, and its
	 * results arrive in MySearchListener.
	 */
	public static MKSearch mkSearch;

	/**
	 * Application object holding the shared BMapManager, its key and the last location.
	 */
	BMapApiApp app;

	/**
	 * Receives the results of mkSearch calls: reverseGeocode lands in onGetAddrResult and
	 * walkingSearch in onGetWalkingRouteResult. The driving and transit callbacks are empty, so
	 * those searches draw nothing.
	 */
	public class MySearchListener implements MKSearchListener {

		/**
		 * A null result gives an error toast; otherwise the resolved address is logged and shown
		 * as "my current position".
		 */
		public void onGetAddrResult(MKAddrInfo result, int arg1) {
			if (result == null) {
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.map_api_getAddrResult), Toast.LENGTH_LONG)
						.show();

			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(result.strAddr);
				LogUtil.info(Map_Activity.this, "将地址信息、兴趣点信息显示"+ sb.toString());
				ShowMessageUtil.getToastDefault(Map_Activity.this, "我当前位置:" + sb.toString(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		/**
		 * Three outcomes: an error or null result shows a toast; POI hits replace every overlay on
		 * the map, including the location and merchant overlays, and animate to the first hit;
		 * otherwise, if the keyword matched several cities, their names are listed in a toast.
		 */
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
			if (error != 0 || res == null) {
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.map_api_getAddrResult), Toast.LENGTH_LONG)
						.show();
				return;
			} else if (res.getCurrentNumPois() > 0) {
				PoiOverlay poiOverlay = new PoiOverlay(Map_Activity.this, mMapView);
				poiOverlay.setData(res.getAllPoi());
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(poiOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getPoi(0).pt);
			} else if (res.getCityListNum() > 0) {
				String strInfo = "";
				// Each city is followed by a comma, so cities A and B give "A,B,". The text is
				// HTML-encoded before formatting and turned back to plain text by Html.fromHtml.
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo += res.getCityListInfo(i).city;
					strInfo += ",";
				}
				strInfo += "";
				String getpoiResutl_msg = String.format(getResources()
						.getString(R.string.map_api_getPoiResult), TextUtils.htmlEncode(strInfo
						.toString()));
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						Html.fromHtml(getpoiResutl_msg).toString(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		/**
		 * The network check runs before the result is inspected, so with no network even a valid
		 * route is dropped.
		 */
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			// 检查网络状态
			if (!SystemUtil.isNetworkAvailable(Map_Activity.this)) {
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (error != 0 || res == null) {
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.map_api_getAddrResult), Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Removing the previous route overlay keeps at most one route on the map.
			if (routeOverlay != null) {
				mMapView.getOverlays().remove(routeOverlay);
			}
			routeOverlay = new RouteOverlay(Map_Activity.this, mMapView);
			// Draws only the first route of the first plan, then animates to the route's start.
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.invalidate();
			mMapView.getController().animateTo(res.getStart().pt);
		}
	}

	/**
	 * Registered in onResume and removed in onPause, onDestroy and on the back key.
	 */
	public LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}
	};

	/* 按钮点击事件监听 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// Dispatches on the view id. Any exception thrown by a branch is swallowed by the outer
		// catch, so failures leave no trace.
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case org.norvotor.R.id.Map_ImageButtonBack:
					finish();
					try {
						System.gc();
					} catch (Exception mExc) {
					}
					break;
				// The toast appears only when the network is up. The flag is set before
				// updateWithNewLocation runs, so that call's first-fix Runnable moves the map to
				// the user. A null location from the Baidu manager is handled by the else branch
				// there.
				case org.norvotor.R.id.My_Orientation: {
					// 设置移动的状态
					loadlocationMesaage();
					flagMovecenter = true;
					if (My_Orientation != null) {
						My_Orientation
								.setBackgroundResource(org.norvotor.R.drawable.btn_map_loc);
					}
					// 获取当前的经纬度，移动到当前位置
					Location location = app.mBMapMan.getLocationManager().getLocationInfo();
					updateWithNewLocation(location);

				}
					break;
				case org.norvotor.R.id.Map_Top_Navigation_Right:
					try {

						double[] merchant_point = { 0d, 0d };
						System.out.println("map11111111111111111");
						// The stored strings are divided by 1e9, then scaled by 1E6 in
						// getPoint1E6: "30270000000" gives 30.27 and then 30270000. An empty list
						// or a non-numeric string throws and ends up only in the error log.
						merchant_point[0] = Double.parseDouble(merchantList
								.get(0).getChannel_Merchant_Latitude()) / 1000000000;
						merchant_point[1] = Double.parseDouble(merchantList
								.get(0).getChannel_Merchant_Longitude()) / 1000000000;
						GeoPoint point = getPoint1E6(merchant_point[0],
								merchant_point[1]);
						// 步行路线
						SearchNavigationProcess(Map_Activity.this,
								3, geoPoint, point);
					} catch (Exception e) {
						LogUtil.error(Map_Activity.this, "商家点为空");
					}

					break;

				case org.norvotor.R.id.ImageButtonZoomUp:
					zommlevel = mMapView.getZoomLevel();
					// zoomIn returns false at the top level, which disables this button and shows
					// a toast; a successful zoom re-enables the zoom-out button. The zoom-out
					// branch mirrors this.
					if (!mMapView.getController().zoomIn()) {
						GPSZoomUp.setEnabled(false);
						strResources = getResources().getString(
								R.string.map_api_zoomUp);
						ShowMessageUtil.getToastDefault(Map_Activity.this,
								strResources, Toast.LENGTH_SHORT).show();
					} else {
						GPSZoomDown.setEnabled(true);
					}
					break;

				case org.norvotor.R.id.ImageButtonZoomDown:
					zommlevel = mMapView.getZoomLevel();
					if (!mMapView.getController().zoomOut()) {

						strResources = getResources().getString(
								R.string.map_api_zoomDown);
						ShowMessageUtil.getToastDefault(Map_Activity.this,
								strResources, Toast.LENGTH_SHORT).show();
						GPSZoomDown.setEnabled(false);
					} else {
						GPSZoomUp.setEnabled(true);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	private void getDisplayMetrics() {
		// DeviceHelper is constructed with this activity before its static getters are read.
		deviceinfo = new DeviceHelper(this);
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		intScreenX = DeviceHelper.getDisplayMetrics().widthPixels;
		intScreenY = DeviceHelper.getDisplayMetrics().heightPixels;

		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		screenHeight = DeviceHelper.getDefaultDisplays().getHeight();
	}

	public void init_Map() {
		// Reuses the manager held by the application and creates and initialises it with the
		// stored key only when it is null, for example after onDestroy has cleared it.
		app = (BMapApiApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		getDisplayMetrics();
	}

	/* APP启动，获取经纬度等数据信息 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapframe);
		mMapView = (MapView) findViewById(R.id.bmapView);

		// init_Map must precede initMapActivity and mkSearch.init, because both take app.mBMapMan.
		init_Map();
		super.initMapActivity(app.mBMapMan);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDrawOverlayWhenZooming(true);
		mkSearch = new MKSearch();
		mkSearch.init(app.mBMapMan, new MySearchListener());

		// The lazy getter builds the overlay with mMapView, so the view must be looked up first.
		myLocationOverlay = this.getMyLocationOverLay();
		mMapView.getOverlays().add(myLocationOverlay);

		// Starts from the cached position; with no cache this is 0,0 and geoPoint becomes
		// GeoPoint(0,0).
		double[] locajweidu = getLocalJingweidu();
		geoPoint = getPoint1E6(locajweidu[0], locajweidu[1]);
		mPopView = getLayoutInflater().inflate(org.norvotor.R.layout.map_popview,
				null);
		// 填满父控件，左上对齐
		mMapView.addView(mPopView, new MapView.LayoutParams(
				-1, -1, null, 51));
		mPopView.setVisibility(View.GONE);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(org.norvotor.R.id.Map_Title_Relativelayout);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());

		My_Orientation = (Button) findViewById(org.norvotor.R.id.My_Orientation);
		My_Orientation.setOnClickListener(this.mClickListener);

		MapBack = (Button) findViewById(org.norvotor.R.id.Map_ImageButtonBack);
		// Left padding scales with screen width: a ratioX of 1.5 gives 15 px.
		MapBack.setPadding((int) (10 * ratioX), 0, 0, 0);
		MapBack.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		MapBack.setOnClickListener(this.mClickListener);

		ButtonZoomStreet = (Button) findViewById(org.norvotor.R.id.ButtonZoomStreet);
		ButtonZoomCity = (Button) findViewById(org.norvotor.R.id.ButtonZoomCity);
		GPSZoomUp = (ImageButton) findViewById(org.norvotor.R.id.ImageButtonZoomUp);
		GPSZoomUp.setOnClickListener(this.mClickListener);
		GPSZoomDown = (ImageButton) findViewById(org.norvotor.R.id.ImageButtonZoomDown);
		GPSZoomDown.setOnClickListener(this.mClickListener);

		Map_Top_Navigation_Right = (Button) findViewById(R.id.Map_Top_Navigation_Right);
		Map_Top_Navigation_Right.setLayoutParams(DeviceHelper
				.getTitleRightButtonParams());
		Map_Top_Navigation_Right.setOnClickListener(this.mClickListener);

		Intent intent = getIntent();

		// The action check runs after the views are set up; any other action, or no intent, closes
		// the activity at once.
		if (intent == null
				|| !"org.norvotor.Map_CONTENTS".equals(
						intent.getAction())) {
			finish();
			return;
		}

		merchantList = new ArrayList<Channel_MerchantInfo>();
		if (intent != null) {
			// The list extra is optional; without it merchantList stays empty and the handler
			// shows the "no merchant" toast.
			Channel_MerchantListInfo channel_merchantlist = (Channel_MerchantListInfo) intent
					.getExtras().getSerializable(
							"MERCHANT_MAP_PARAMETER_LIST");
			if (channel_merchantlist != null) {

				merchantList = channel_merchantlist
						.getChannel_merchant_list();

				System.out.println("TEST---->>>" + merchantList.size());
			} else {
				System.out.println("TEST---->>> null  ");
			}
			int mapPosition = intent.getExtras().getInt("POSITION",
					0);
			position = mapPosition;
		}
		// Starts the background lookup whose result reaches Mearch_handler; it runs once per
		// onCreate.
		getMearchantLocation();

	}

	/**
	 * 商家导航路线
	 * 
	 * @param type
	 *            （1：驾车，2：公交，3：步行）
	 */
	static final void SearchNavigationProcess(Context mContext, int type,
			GeoPoint startPonint, GeoPoint endPonint) {
		// Callable without an instance but needs the static mkSearch created in onCreate. Type 1
		// searches driving, 2 transit and 3 walking, each with a fixed city name; any other type
		// issues no search. The log line dereferences both points, so a null point throws before
		// any search.
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = startPonint;

		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = endPonint;

		LogUtil.info(mContext,type+ "导航搜索路线"+startPonint.getLatitudeE6()+","+startPonint.getLongitudeE6()+"  "+endPonint.getLatitudeE6()+","+endPonint.getLongitudeE6());
		if (type == 1) {
			mkSearch.drivingSearch("杭州", stNode, "杭州", enNode);
		} else if (type == 2) {
			mkSearch.transitSearch("杭州", stNode, enNode);
		} else if (type == 3) {
			mkSearch.walkingSearch("杭州", stNode, "杭州", enNode);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// The map never reports a route to MapActivity, even while a route overlay is shown.
		return false;
	}

	// 根据经纬度拿到GeoPoint对象
	public static GeoPoint getGeoPointByLocation(Location location) {

		// Degrees are scaled by 1e6 and truncated: latitude 30.2741 gives 30274100. A null
		// location throws inside the try, and null is returned.
		GeoPoint gp = null;
		try {
			double width = location.getLatitude() * 1000000;
			double height = location.getLongitude() * 1000000;
			gp = new GeoPoint((int) width, (int) height); // 得到
		} catch (Exception e) {
		}

		return gp;
	}

	public WindowManager getWinManager() {
		WindowManager mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		return mWindowManager;
	}

	public Point getPoint(MapView mapView, GeoPoint gp) {
		// The pixel result depends on the map's current centre and zoom, so it is stale after the
		// map moves.
		Projection projettion = mapView.getProjection(); // 从地图上获得投影

		Point p = new Point();
		projettion.toPixels(gp, p); // 把地理坐标转换为屏幕像素

		return p;
	}

	public static GeoPoint getPoint1E6(double lat, double lon) {
		// The int cast truncates toward zero: 30.2741239 gives 30274123, and -0.0000009 gives 0.
		GeoPoint geop = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		return geop;
	}

	/*-------------------------------监听函数----------------------------------*/
	/* 返回当前位置的图层 */
	public MyLocationOverlay getMyLocationOverLay() {
		// Created lazily with the current mMapView and reused afterwards.
		if (myLocationOverlay == null) {
			myLocationOverlay = new MyLocationOverlay(this, mMapView);
		}
		return myLocationOverlay;
	}

	/**
	 * Shared handler for listener fixes, the locate button and the ITEM0 menu entry. It accepts a
	 * null location, which takes the fallback branch.
	 */
	private void updateWithNewLocation(Location location) {
		String latLongString;
		if (location != null) {
			Resources res3 = getResources(); // 获得应用程序资源访问类
			Drawable marker = res3.getDrawable(org.norvotor.R.drawable.icon_locr_light);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
			// The previous fix is kept before the overwrite so the speed uses the distance between
			// consecutive fixes.
			Location preLocation = mMyLocation;
			mMyLocation = location;
			saveLocation(location);

			Double geoLat = location.getLatitude() * 1E6;
			Double geoLng = location.getLongitude() * 1E6;

			float v = 0;
			// Whole seconds by integer division, so fixes less than 1 s apart keep v at 0. For a
			// 50 m move over 10 s, v is 5 m/s, shown as 18 km/h.
			long subTime = (System.currentTimeMillis() - preTime) / 1000;
			if (subTime != 0 && preLocation != null) {

				v = location.distanceTo(preLocation) / subTime;
			}
			latLongString = ("纬度:" + geoLat.intValue() / 1E6 + " 经度:"
					+ geoLng.intValue() / 1E6 + " 速度:" + v + " m/s , " + v * 3.6 + " km/h");

			geoPoint = new GeoPoint(geoLat.intValue(), geoLng.intValue()); // 构建地理坐标点
			double[] merchant_point = { 0d, 0d };

			// The loop runs from the last merchant to the first. Unless flagMovecenter is set,
			// each pass re-zooms and recentres, so the map ends on merchantList.get(0).
			for (int i = merchantList.size() - 1; i >= 0; i--) {
				System.out.println("map2222222222222222-" + i);
				System.out.println("map2222222222222222-"
						+ merchantList.get(i).getChannel_Merchant_Latitude());
				System.out.println("map2222222222222222-"
						+ merchantList.get(i).getChannel_Merchant_Longitude());
				merchant_point[0] = Double.parseDouble(merchantList.get(i)
						.getChannel_Merchant_Latitude()) / 1000000000;
				merchant_point[1] = Double.parseDouble(merchantList.get(i)
						.getChannel_Merchant_Longitude()) / 1000000000;
				System.out.println("map2222222222222222-" + merchant_point[0]);
				System.out.println("map2222222222222222-" + merchant_point[1]);
				GeoPoint point = getPoint1E6(merchant_point[0],
						merchant_point[1]);
				// The span is twice the offset between user and merchant: 30270000 against
				// 30280000 gives 20000, so both fit when the map is centred on the merchant.
				int spanLatDelta = Math.abs(geoPoint.getLatitudeE6()
						- point.getLatitudeE6()) * 2;
				int spanLngDelta = Math.abs(point.getLongitudeE6()
						- geoPoint.getLongitudeE6()) * 2;
				if (!flagMovecenter) {
					mMapView.getController().zoomToSpan(spanLatDelta , spanLngDelta);
					System.out.println("77777777777777");
					System.out.println("77777777777777-" + point.getLatitudeE6());
					System.out.println("77777777777777-" + point.getLongitudeE6());
					mMapView.getController().setCenter(point);
					mMapView.getController().animateTo(point);
				}
			}
			// Moves to the user only in locate mode, then switches the button to the arrow icon.
			myLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {

					if (flagMovecenter) {
						mMapView.getController().animateTo(
								geoPoint);
						if (My_Orientation != null) {
							My_Orientation
									.setBackgroundResource(org.norvotor.R.drawable.btn_map_arrow);
						}
					}

				}
			});

			// Updated only after the speed is computed, so the next fix measures from this one.
			preTime = System.currentTimeMillis();

			LogUtil.info(this, "更新坐标"+geoPoint.getLatitudeE6()+","+geoPoint.getLongitudeE6()+" 偏离正北方的度数"+location.getBearing());
		} else {
			// With no fix, the map falls back to the first merchant when merchantList holds at
			// least one entry. Its coordinates must be numeric, otherwise parseDouble throws.
			double[] merchant_point = { 0d, 0d };
			System.out.println("map33333333333333333");
			if (!merchantList.isEmpty()) {
				merchant_point[0] = Double.parseDouble(merchantList.get(0)
						.getChannel_Merchant_Latitude()) / 1000000000;
				merchant_point[1] = Double.parseDouble(merchantList.get(0)
						.getChannel_Merchant_Longitude()) / 1000000000;
				geoPoint = getPoint1E6(merchant_point[0], merchant_point[1]);
			}
			// Without a fix the button goes back to the locating icon.
			if (My_Orientation != null) {
				My_Orientation
						.setBackgroundResource(org.norvotor.R.drawable.btn_map_loc);
			}

			latLongString = "无法获取地理信息";
			// 检测是否收到过位置信息，选择最后一次获取的位置信息显示
			if (mMyLocation != null) {
				geoPoint = getGeoPointByLocation(mMyLocation);
				// Both Runnables read the static geoPoint when they run, not when they are built,
				// so later assignments change where the map goes.
				myLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						mMapView.getController().animateTo(geoPoint);
					}
				});
			} else {
				myLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						mMapView.getController().animateTo(geoPoint);

					}
				});

			}

		}
		// Logs coordinates and speed, or the no-fix message.
		LogUtil.info(this, latLongString);
	}

	public void saveLocation(Location location) {
		// Also publishes the fix on the application object. Persisting as float loses precision:
		// near 120 degrees, one float step is about 0.0000076 degrees.
		if (location != null) {
			mMyLocation = location;
			this.app.mMyLocation = mMyLocation;
			double[] updatejingweidu = { 0d, 0d };
			updatejingweidu[0] = location.getLatitude();
			updatejingweidu[1] = location.getLongitude();
			setLocalJingweidu(updatejingweidu);
		}
	}

	public void loadlocationMesaage() {
		// Only shows a toast, and only when the network is available; the position itself is read
		// by the caller.
		if (SystemUtil.isNetworkAvailable(this)) {
			ShowMessageUtil.getToastDefault(Map_Activity.this, "正在获取你的位置", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 获取当前位置的经纬度，为创建线程传递参数
	 */
	synchronized void getMearchantLocation() {
		// Each call starts a new thread; the synchronized modifier covers only the thread start.
		new Thread(new Mearch_MyThread()).start();
	}

	class Mearch_MyThread implements Runnable {
		/**
		 * Runs off the UI thread. It takes Baidu's last location, or the SharedPreferences cache
		 * when there is none, and posts the coordinates to Mearch_handler, so all map changes
		 * happen on the handler's thread.
		 */
		public void run() {
			Location location = app.mBMapMan.getLocationManager()
					.getLocationInfo();
			double lat, lon;
			if (location != null) {
				String search_latLongString = location.getLatitude() + ","
						+ location.getLongitude();
				lat = location.getLatitude();
				lon = location.getLongitude();
				LogUtil.info(Map_Activity.this, "获取当前位置的附近商家位置信息 "+ search_latLongString + "  "+ lat + "," + lon);
			} else {
				// 如果没有获取到当前位置的经纬度，获取上次的经纬度，传递参数
				double locajweidu_test[] = getLocalJingweidu();
				lat = locajweidu_test[0];
				lon = locajweidu_test[1];
				LogUtil.info(Map_Activity.this, "未获取当前位置附近商家 ");
			}

			Message msg = new Message();
			Bundle data = new Bundle();
			// The keys "lat" and "lon" must match those read in handleMessage; a missing key reads
			// back as 0.
			data.putDouble("lat", lat);
			data.putDouble("lon", lon);
			msg.setData(data);
			Mearch_handler.sendMessage(msg);
		}
	}

	/* 地图标注 */
	private Handler Mearch_handler = new Handler() {
		// Runs on the thread that created the activity, which owns the handler. Coordinates count
		// as known only when both are non-zero, so a real zero latitude or longitude is treated as
		// missing.
		public void handleMessage(Message msg) {

			double lat = msg.getData().getDouble("lat");
			double lon = msg.getData().getDouble("lon");

			if (lat != 0 && lon != 0) {
				GeoPoint mypoint = new GeoPoint((int) (lat * 1e6),
						(int) (lon * 1e6));
				// The address arrives asynchronously in MySearchListener.onGetAddrResult.
				mkSearch.reverseGeocode(mypoint);

				LogUtil.info(Map_Activity.this,"用来测试当前经纬度"+mypoint.getLatitudeE6() / 1E6+" "+mypoint.getLongitudeE6() / 1E6);
			} else {
				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.map_api_get_My_location),
						Toast.LENGTH_LONG).show();
			}

			KMearchGeoList = new ArrayList<OverlayItem>();
			if (merchantList == null || merchantList.size() <= 0) {

				ShowMessageUtil.getToastDefault(Map_Activity.this,
						getResources().getString(R.string.map_api_getPoiResult_merchant),
						Toast.LENGTH_LONG).show();
			} else {

				double[] merchant_location = { 0d, 0d };
				System.out.println("map444444444444444-" + merchantList.get(0)
						.getChannel_Merchant_Latitude());
				System.out.println("map444444444444444-" + merchantList.get(0)
						.getChannel_Merchant_Longitude());
				merchant_location[0] = Double.parseDouble(merchantList.get(0)
						.getChannel_Merchant_Latitude()) / 1000000000;
				merchant_location[1] = Double.parseDouble(merchantList.get(0)
						.getChannel_Merchant_Longitude()) / 1000000000;
				merchant_point = getPoint1E6(merchant_location[0],
						merchant_location[1]);
				System.out.println("merchant_location[1], merchant_location[0]"
						+ merchant_location[1] + "经纬度" + merchant_location[0]);
				// Centring on the merchant waits until the location overlay gets its first fix.
				myLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						System.out.println("66666666666666666");
						mMapView.getController().setCenter(merchant_point);
						mMapView.getController().animateTo(merchant_point);
					}
				});

				KMearchGeoList.add(new OverlayItem(merchant_point,
						merchantList.get(0).getChannel_Merchant_Name(),
						merchantList.get(0).getChannel_Merchant_Address()));

				// Both spans are computed in doubles from the raw degrees and then cast: lat 30.27
				// against merchant 30280000 gives 20000.
				int spanLatDelta = (int) (Math.abs(lat * 1e6
						- merchant_point.getLatitudeE6()) * 2);
				int spanLngDelta = (int) (Math.abs(merchant_point.getLongitudeE6() - lon
						* 1e6) * 2);

				LogUtil.info(Map_Activity.this, "当期位置"+ lat + "," + lon + "  商家点"+ merchant_point.getLatitudeE6()/ 1E6 + ","+ merchant_point.getLongitudeE6()/ 1E6 +" 商家地址" + merchantList.get(0).getChannel_Merchant_Address());
				// Without a known own position the span would be measured from 0,0, so zooming is
				// skipped.
				if (lat != 0 && lon != 0) {
					mMapView.getController().zoomToSpan(spanLatDelta , spanLngDelta);
				}
				// Reveals the title-bar button as "路线", which starts the walking route search in
				// onClick.
				if (KMearchGeoList.size() > 0) {
					if (Map_Activity.this.Map_Top_Navigation_Right != null) {
						Map_Activity.this.Map_Top_Navigation_Right
							.setText("路线");
						Map_Activity.this.Map_Top_Navigation_Right
							.setVisibility(View.VISIBLE);
					}
				}

				Drawable marker = getResources().getDrawable(
						R.drawable.map_marka);

				// Adds a new marker overlay each time a message arrives.
				mMapView.getOverlays().add(
						new Merchant_Map_OverItem(marker, mMapView,
								Map_Activity.this, KMearchGeoList));
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		// Guarded because onDestroy may already have nulled the shared manager; onResume mirrors
		// these steps in reverse.
		if (app.mBMapMan != null) {
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			myLocationOverlay.disableMyLocation();
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (app.mBMapMan != null) {
			app.mBMapMan.getLocationManager().requestLocationUpdates(
					mLocationListener);
			myLocationOverlay.enableMyLocation();
			app.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// ITEM0 recentres on the user; ITEM1 clears the route.
		menu.add(0, ITEM0, 0, "我的位置");
		menu.add(0, ITEM1, 0, "清除结果");

		menu.findItem(ITEM1);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same as the locate button apart from the network toast.
		case ITEM0:
			// 设置移动的状态
			flagMovecenter = true;
			if (My_Orientation != null) {
				My_Orientation.setBackgroundResource(org.norvotor.R.drawable.btn_map_loc);
			}
			// 获取当前的经纬度，移动到当前位置
			Location location = app.mBMapMan.getLocationManager()
					.getLocationInfo();
			updateWithNewLocation(location);
			break;
		case ITEM1:
			// Removes only the route overlay and recentres on geoPoint once the overlay has a fix.
			if (routeOverlay != null) {
				mMapView.getOverlays().remove(routeOverlay);
			}

			myLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {

					mMapView.getController().animateTo(geoPoint);
					System.out.println("5555555555555555");
					mMapView.getController().setCenter(geoPoint);
				}
			});

			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		// 销毁地图管理器 并让 mBMapMan = null
		if (app.mBMapMan != null) {
			// Listener removal comes before destroy, and nulling the field makes the next init_Map
			// create a fresh manager.
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		super.onDestroy();
	}

	// 按返回键直接返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on auto-repeats. It stops location like onPause
		// and clears the static flagMovecenter, which would otherwise carry into the next
		// instance.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			if (app.mBMapMan != null) {
				app.mBMapMan.getLocationManager().removeUpdates(
						mLocationListener);
				myLocationOverlay.disableMyLocation();
				app.mBMapMan.stop();
				flagMovecenter = false;
			}
			try {
				System.gc();
			} catch (Exception e) {
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 缓存地理坐标
	private int setLocalJingweidu(double[] jingweidu) {
		// Returns 1 after a successful commit and 0 when an exception was logged. Mode 0 is
		// Context.MODE_PRIVATE, and commit writes synchronously.
		try {
			SharedPreferences usersetting;
			usersetting = getApplicationContext().getSharedPreferences(
					"location_test", 0);
			SharedPreferences.Editor userinfoeditor = usersetting.edit();

			// Values are stored as floats, as GPS_Activity stores them under the same keys.
			userinfoeditor.putFloat("Location_latitude", (float) jingweidu[0]);
			userinfoeditor.putFloat("Location_longitude", (float) jingweidu[1]);

			userinfoeditor.commit();
		} catch (Exception e) {
			LogUtil.error(this, "  将经纬度保存，到本地失败"+e.toString());
			return 0;
		}
		return 1;
	}

	// 读取缓存的经纬度坐标
	private double[] getLocalJingweidu() {
		// The stored floats are widened to double, so returned values keep the float rounding from
		// setLocalJingweidu.
		try {
			double[] jinweidu = { 0d, 0d };
			double latitude = 0d;
			double longitude = 0d;
			SharedPreferences usersetting;
			usersetting = getApplicationContext().getSharedPreferences(
					"location_test", 0);

			// Missing keys default to 0, and any failure also yields 0,0. Callers treat 0
			// as no cached location.
			latitude = usersetting.getFloat("Location_latitude", 0f);
			longitude = usersetting
					.getFloat("Location_longitude", 0f);

			jinweidu[0] = latitude;
			jinweidu[1] = longitude;

			return jinweidu;
		} catch (NumberFormatException e) {
			double[] jinweidu = { 0d, 0d };
			LogUtil.error(this, "获取本地的经纬度空值异常"+e.toString());
			return jinweidu;
		} catch (Exception e) {
			double[] jinweidu = { 0d, 0d };
			LogUtil.error(this, "获取本地的经纬度异常"+e.toString());
			return jinweidu;
		}
	}

	public Location getmMyLocation() {
		// Reads the static last fix shared by all instances.
		return mMyLocation;
	}

	public void setmMyLocation(Location mMyLocation) {
		// Writes the static field, so the change is seen by every instance.
		Map_Activity.mMyLocation = mMyLocation;
	}

}
