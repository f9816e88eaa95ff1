/*
 * Drives the nearby map, the merchant map and the distance-sorted list. Positions are fed through
 * the location manager's shadow, and merchants come from the data service, which each test gets
 * fresh and stops afterwards. Map state is reached through the static mMapView fields of the two
 * map activities, so a read goes to the map of the activity built last. Positions are checked by
 * projecting GeoPoints to pixels and comparing them with the view's centre. A GeoPoint's
 * coordinates are in millionths of a degree, so 32.04 becomes 32040000.
 */
package org.norvotor.baidu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.BackEndSupport;
import org.norvotor.Channel_Choose_Activity;
import org.norvotor.R;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.tool.TempDataUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The map screens: positions from Robolectric's location shadow, merchants (YDA00006) from the replacement back-end. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends BackEndSupport {

	/**
	 * Created before each test and destroyed after it.
	 */
	private ServiceController<TcpDataService> service;

	@Before
	public void serve() throws Exception {
		service = Robolectric.buildService(TcpDataService.class).create();
	}

	@After
	public void stop() {
		service.destroy();
	}

	private static void fix(double lat, double lon) {
		// A GPS fix stamped with the current time. Idling the main looper afterwards lets
		// listeners posted on it see the new location.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Overlay> T overlay(final MapView map, final Class<T> kind) throws Exception {
		await(() -> map.getOverlays().stream().anyMatch(kind::isInstance));
		return (T) map.getOverlays().stream().filter(kind::isInstance).findFirst().get();
	}

	private static Point pixel(MapView map, GeoPoint p) {
		// Uses the map's current centre and zoom, so the same GeoPoint gives another pixel after a
		// pan or zoom.
		return map.getProjection().toPixels(p, null);
	}

	private static Point middle(MapView map) {
		// Integer division, e.g. a map 481 pixels wide has its middle at x 240.
		return new Point(map.getWidth() / 2, map.getHeight() / 2);
	}

	private static void touch(MapView map, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and move events share one timestamp for start and event time and carry no meta
		// state.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps just above the point, where its marker stands, and gives the bubble shown. */
	private static View tap(MapView map, GeoPoint p) {
		Point at = pixel(map, p);
		// Down and up land on the same spot, which makes a tap rather than a drag.
		touch(map, MotionEvent.ACTION_DOWN, at.x, at.y - 4);
		touch(map, MotionEvent.ACTION_UP, at.x, at.y - 4);
		// The first visible child of the map is taken as the bubble. If there is none, the tap
		// missed.
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).getVisibility() == View.VISIBLE)
				return map.getChildAt(i);
		throw new AssertionError("no bubble");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The nearby map at my position by 金陵百货, once its merchants have come. */
	private static GPS_Activity nearbyMap() throws Exception {
		// The city centre is passed as strings, and the fix then puts my position slightly east of
		// it.
		Intent intent = new Intent().putExtra("CITY_LONGITUDE", "118.78").putExtra("CITY_LATITUDE", "32.04");
		GPS_Activity gps = Robolectric.buildActivity(GPS_Activity.class, intent).setup().get();
		fix(32.04, 118.785);
		// Returns only once the merchant overlay exists, so callers can read its markers straight
		// away.
		overlay(GPS_Activity.mMapView, Merchant_OverItem.class);
		return gps;
	}

	@Test
	public void nearbyMerchantsOnTheMap() throws Exception {
		GPS_Activity gps = nearbyMap();
		MapView map = GPS_Activity.mMapView;
		Merchant_OverItem merchants = overlay(map, Merchant_OverItem.class);
		assertEquals(5, merchants.size());

		int level = map.getZoomLevel();
		for (int i = 0; i < 3; i++)
			gps.findViewById(R.id.ImageButtonZoomUp).performClick();
		gps.findViewById(R.id.ImageButtonZoomDown).performClick();
		assertEquals(level + 2, map.getZoomLevel());

		View bubble = tap(map, merchants.getItem(0).getPoint());
		assertEquals("金陵百货", text(bubble, R.id.PopView_Name));
		// The address field shows the distance from my position, here 728 metres.
		assertEquals("728米", text(bubble, R.id.PopView_Address));
		bubble.findViewById(R.id.Store_LinearLayout).performClick();
		Intent detail = shadowOf(gps).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", detail.getAction());
		// Opening the store from the bubble starts the detail screen. The merchant list it carries
		// has id 5 first.
		assertEquals("5", ((Channel_MerchantListInfo) detail.getSerializableExtra("MERCHANT_PARAMETER_LIST")).getChannel_merchant_list().get(0).getChannel_Merchant_Id());

		// 拖动地图后，定位按钮回到我的位置
		GeoPoint me = new GeoPoint(32040000, 118785000);
		// Dragging 60 pixels right and 100 down moves my position off the centre, and the
		// orientation button centres it again.
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, MotionEvent.ACTION_MOVE, 160, 200);
		touch(map, MotionEvent.ACTION_UP, 160, 200);
		assertNotEquals(middle(map), pixel(map, me));
		gps.findViewById(R.id.My_Orientation).performClick();
		assertEquals(middle(map), pixel(map, me));

		// 放大到最大一级：放大按钮不可用并提示，缩小后又可用
		View zoomUp = gps.findViewById(R.id.ImageButtonZoomUp);
		// Twenty presses reach the top level. There the button disables itself and shows the zoom
		// toast.
		for (int i = 0; i < 20; i++)
			zoomUp.performClick();
		assertFalse(zoomUp.isEnabled());
		assertEquals(gps.getString(R.string.map_api_zoomUp), ShadowToast.getTextOfLatestToast());
		gps.findViewById(R.id.ImageButtonZoomDown).performClick();
		assertTrue(zoomUp.isEnabled());
	}

	@Test
	public void theNearbyMapOpensAtTheCityCentreFromTheHub() throws Exception {
		// 还没有记下的位置，也没有定位：以频道页从城市数据（YDA00001）得到的南京中心打开
		TempDataUtil.cityName = "";
		// These statics persist between tests, so they are reset before the hub is built.
		TempDataUtil.index = -1;
		final Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		// Waits until the hub's progress view is no longer visible before pressing the map tab.
		await(() -> hub.findViewById(R.id.GetDataShowProgress).getVisibility() != View.VISIBLE);
		hub.findViewById(R.id.Channel_Choose_Gps_Tab).performClick();
		// The intent the hub started is used to build a new nearby map.
		Robolectric.buildActivity(GPS_Activity.class, shadowOf(hub).getNextStartedActivity()).setup();
		assertEquals(middle(GPS_Activity.mMapView), pixel(GPS_Activity.mMapView, new GeoPoint(32060255, 118796877)));
	}

	@Test
	public void theNearbyMapOpensWhereTheMerchantMapLastFoundMe() throws Exception {
		Map_Activity merchantMap = Robolectric.buildActivity(Map_Activity.class, new Intent("org.norvotor.Map_CONTENTS").putExtra("POSITION", 0)).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.03);
		here.setLongitude(118.78);
		// The saved position wins over the city centre named in the intent, as the assertion
		// shows.
		merchantMap.saveLocation(here);
		Intent intent = new Intent().putExtra("CITY_LONGITUDE", "118.78").putExtra("CITY_LATITUDE", "32.04");
		Robolectric.buildActivity(GPS_Activity.class, intent).setup();
		assertEquals(middle(GPS_Activity.mMapView), pixel(GPS_Activity.mMapView, new GeoPoint(32030000, 118780000)));
	}

	@Test
	public void nearbyMerchantsAsAListByDistance() throws Exception {
		GPS_Activity gps = nearbyMap();
		fix(32.07, 118.80); // 走到江南面馆：列表按新的位置排序
		gps.findViewById(R.id.Map_Top_Navigation_Right).performClick();
		// The list screen is started for result, and its own intent is used to build it.
		Intent intent = shadowOf(gps).getNextStartedActivityForResult().intent;
		Map_PointResult_Activity list = Robolectric.buildActivity(Map_PointResult_Activity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.Map_pointResultList);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Channel_MerchantInfo row = (Channel_MerchantInfo) rows.getAdapter().getItem(i);
			shown.append(row.getChannel_Merchant_Name()).append(' ').append(row.getChannel_Merchant_Interval()).append(", ");
		}
		// Under a kilometre the distance is in metres, e.g. 0米; above it, in kilometres with up to
		// three decimals, e.g. 2.913公里. Rows are sorted nearest first from the new fix.
		assertEquals("江南面馆 0米, 蜀香楼 2.913公里, 金陵百货 2.929公里, 星光影城 4.37公里, 秦淮小馆 5.659公里, ", shown.toString());
		// The address field shows the current coordinates; the longitude 118.80 appears as 118.8.
		assertEquals("当前位置  \n32.07,118.8", text(list.getWindow().getDecorView(), R.id.Merchant_Locatoin_Address));

		// Clicking row 1 opens the detail screen at position 1 with the whole sorted list, whose
		// second entry has id 2.
		shadowOf(rows).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("org.norvotor.MERCHANT_CONTENTS", detail.getAction());
		assertEquals(1, detail.getIntExtra("POSITION", -1));
		assertEquals("2", ((Channel_MerchantListInfo) detail.getSerializableExtra("MERCHANT_PARAMETER_LIST")).getChannel_merchant_list().get(1).getChannel_Merchant_Id());
	}

	@Test
	public void merchantOnTheMapWithTheWalkingRoute() throws Exception {
		// 商户详情页打开地图时带的商户列表：这里取附近商户的列表
		GPS_Activity gps = nearbyMap();
		gps.findViewById(R.id.Map_Top_Navigation_Right).performClick();
		// Copies every extra from the list intent under the merchant-map action and adds position
		// 0.
		Intent intent = new Intent("org.norvotor.Map_CONTENTS").putExtras(shadowOf(gps).getNextStartedActivityForResult().intent.getExtras()).putExtra("POSITION", 0);
		Map_Activity merchantMap = Robolectric.buildActivity(Map_Activity.class, intent).setup().get();
		MapView map = Map_Activity.mMapView;
		Merchant_Map_OverItem merchant = overlay(map, Merchant_Map_OverItem.class);
		// The fix comes after the overlay is up, so the bubble measures from 32.03, 118.78.
		fix(32.03, 118.78);
		View bubble = tap(map, merchant.getItem(0).getPoint());
		assertEquals("金陵百货", text(bubble, R.id.PopView_Name));
		// The address has two lines, and the second gives the distance from my position.
		assertEquals("离商户1.913公里", text(bubble, R.id.PopView_Address).split("\n")[1]);

		// The route button adds a route overlay and centres the map on my position.
		merchantMap.findViewById(R.id.Map_Top_Navigation_Right).performClick();
		overlay(map, RouteOverlay.class);
		assertEquals(middle(map), pixel(map, new GeoPoint(32030000, 118780000)));
	}
}
