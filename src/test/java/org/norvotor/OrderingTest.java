/*
 * Exercises in-house ordering end to end: connecting to a restaurant server on the local network,
 * browsing its menu, building an order in the local rserviceclient.db and sending it.
 * InHouseSupport starts the servers once for the class and puts Wi-Fi on loopback. The first
 * connect in a test creates the link service, which is destroyed after the test. next() chains
 * screens by building whatever the previous screen started, while count and exec read or change
 * the database directly. Static fields of OrderMenu_Choose_Activity carry the server address, port
 * and sync time between screens.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norvotor.BackEndSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.coverflow.CoverFlow;
import org.norvotor.server.service.ODTcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

	/**
	 * Null until a test first connects. JUnit builds a new instance for each test, so each test
	 * gets its own service.
	 */
	private ServiceController<ODTcpDataService> service;

	@BeforeClass
	public static void servers() throws Exception {
		InHouseSupport.start();
	}

	@After
	public void stopService() throws Exception {
		if (service != null)
			service.destroy();
		BackEndSupport.settle();
	}

	/** From the hub's "连接商户" (first time: the entry dialog) to the categories of the restaurant found on the Wi-Fi. */
	private OrderMenu_Choose_Activity connect() throws Exception {
		Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		hub.findViewById(R.id.Channel_Choose_City).performClick();
		// The entry dialog's OK starts the choose screen, and the Intent it recorded is what
		// connect(Intent) builds.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn_ok).performClick();
		return connect(shadowOf(hub).getNextStartedActivity());
	}

	private OrderMenu_Choose_Activity connect(Intent intent) throws Exception {
		InHouseSupport.wifiOnLoopback(RuntimeEnvironment.getApplication());
		if (service == null) // one link service for all connections, as the splash starts it once
			service = InHouseSupport.service();
		final OrderMenu_Choose_Activity choose = Robolectric.buildActivity(OrderMenu_Choose_Activity.class, intent).setup().get();
		// 0 is View.VISIBLE, so this waits until the progress view is no longer shown, which the
		// test takes as the end of loading.
		await(() -> choose.findViewById(R.id.GetDataShowProgress).getVisibility() != 0);
		return choose;
	}

	static int count(String sql) {
		// Opens the database by name on each call and closes it afterwards, with mode 0 being
		// MODE_PRIVATE. It returns column 0 of the first row, so an empty result makes getInt
		// fail.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("rserviceclient.db", 0, null);
		Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		int n = cur.getInt(0);
		cur.close();
		db.close();
		return n;
	}

	static void exec(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("rserviceclient.db", 0, null);
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void connectsToTheRestaurantAndGetsItsMenu() throws Exception {
		OrderMenu_Choose_Activity choose = connect();
		assertEquals(3, ((CoverFlow) choose.findViewById(R.id.CoverFlowReFlect)).getAdapter().getCount());
		// The synced menu gives category 1 two dishes and the restaurant two tables.
		assertEquals(2, count("select count(*) from MenuDetailName where category=1"));
		assertEquals(2, count("select count(*) from tablelists"));
		assertEquals("127.0.0.1", OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE);
		// the latest change synced, kept in synchronization_time (a dish added by another test is later)
		assertTrue(OrderMenu_Choose_Activity.nearesttime.compareTo("2012-03-01 10:00:00") >= 0);
		// The choose screen sets result code 11 with networkflag "2" after connecting through
		// Wi-Fi, whereas the no-server case gives "0".
		assertEquals(11, shadowOf(choose).getResultCode());
		assertEquals("2", shadowOf(choose).getResultIntent().getStringExtra("networkflag"));
	}

	@Test
	public void noServerFoundGivesNetworkflag0AndTheHubsAlert() throws Exception {
		Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		// a merchant's in-house address where nothing listens (loopback)
		Intent intent = new Intent(hub, OrderMenu_Choose_Activity.class).putExtra("IP", "127.0.0.2");
		// Started from the hub with request code 11, so the result delivered by hand below matches
		// a recorded request. The choose screen is built from the same Intent.
		hub.startActivityForResult(intent, 11);
		final Activity choose = Robolectric.buildActivity(OrderMenu_Choose_Activity.class, intent).setup().get();
		await(() -> choose.isFinishing());
		assertEquals("0", shadowOf(choose).getResultIntent().getStringExtra("networkflag"));
		// The choose screen's result is handed to the hub by hand, and the hub answers with its
		// alert dialog.
		shadowOf(hub).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("未找到服务器，请确认网络情况是否正常！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exit_message)).getText().toString());
	}

	/** Builds the next screen the given one started and returns it once created. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void touch(View view, int action) {
		// A single event with the given action, at (0, 0) and time 0, dispatched so that the
		// view's own touch handling receives it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void browsesACategoryPicksDishesSeesThePictureAndSetsTheTaste() throws Exception {
		OrderMenu_Choose_Activity choose = connect();
		// a recommended dish (recommandflag above 1000) on offer every day (discountdate 100)
		exec("update MenuDetailName set recommandflag=1001, discountdate=100, discountvalue=30 where RMID=101");
		CoverFlow flow = choose.findViewById(R.id.CoverFlowReFlect);
		// Item 0 of the cover flow opens the dish list for the first category.
		flow.performItemClick(null, 0, 0);
		Ordermenu_MainShow_Acitivity dishes = next(choose, Ordermenu_MainShow_Acitivity.class);
		final ListView list = dishes.findViewById(R.id.listaaaaa);
		await(() -> list.getAdapter().getCount() > 2);
		assertEquals("凉菜", ((TextView) dishes.findViewById(R.id.Channel_choose_title)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("盐水鸭", ((TextView) row.findViewById(R.id.title_inattention)).getText().toString());
		// List price ￥38 with offer price ￥30, which comes from the discount values just written
		// for RMID 101.
		assertEquals("￥38，优惠价:￥30", text(row, R.id.price_attention));
		// Two clicks on add give a count of 2, kept in OrderMenu as ordernumber on dish 101's
		// status=1 line.
		row.findViewById(R.id.addClick).performClick();
		row.findViewById(R.id.addClick).performClick();
		assertEquals("2", ((TextView) row.findViewById(R.id.order_number)).getText().toString());
		assertEquals(2, count("select ordernumber from OrderMenu where oldRMID=101 and status=1"));

		// ACTION_UP on the picture starts BigPicture_Activity with the picture's URL on the
		// in-house server. peek leaves that start for next() to take.
		touch(row.findViewById(R.id.image_inattention), MotionEvent.ACTION_UP);
		Intent picture = shadowOf(dishes).peekNextStartedActivity();
		assertEquals("http://127.0.0.1:7791/menu/r101.png", picture.getStringExtra("Url"));
		BigPicture_Activity big = next(dishes, BigPicture_Activity.class);
		assertEquals("南京名菜，皮白肉嫩\n", ((TextView) big.findViewById(R.id.introduction)).getText().toString());

		row.findViewById(R.id.tasteClick).performClick();
		Taste_Activity taste = next(dishes, Taste_Activity.class);
		// The ACTION_DOWN touches choose more salt and less sugar, which are saved on confirm as
		// saltstatus 2 and sugarstatus 1.
		touch(taste.findViewById(R.id.moresaltselectbtn), MotionEvent.ACTION_DOWN);
		touch(taste.findViewById(R.id.lesssugarselectbtn), MotionEvent.ACTION_DOWN);
		taste.findViewById(R.id.YesClick).performClick();
		assertEquals(2, count("select saltstatus from OrderMenu where oldRMID=101"));
		assertEquals(1, count("select sugarstatus from OrderMenu where oldRMID=101"));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheOrderWithTotalsAndSendsItWithTableAndCheckNumber() throws Exception {
		// the merchant's in-house address given (wired): the order goes out after a subnet search
		Channel_Choose_Activity hub = Robolectric.buildActivity(Channel_Choose_Activity.class).setup().get();
		// Passing an IP directly takes the wired path, which is recorded in networklinkflag as 1.
		OrderMenu_Choose_Activity choose = connect(new Intent(hub, OrderMenu_Choose_Activity.class).putExtra("IP", "127.0.0.1"));
		assertEquals(1, OrderMenu_Choose_Activity.networklinkflag);
		((CoverFlow) choose.findViewById(R.id.CoverFlowReFlect)).performItemClick(null, 0, 0);
		Ordermenu_MainShow_Acitivity dishes = next(choose, Ordermenu_MainShow_Acitivity.class);
		final ListView list = dishes.findViewById(R.id.listaaaaa);
		await(() -> list.getAdapter().getCount() > 2);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.addClick).performClick();
		row.findViewById(R.id.addClick).performClick();

		choose.findViewById(R.id.OrderMenuList).performClick();
		Ordered_MenuList_Activity ordered = next(choose, Ordered_MenuList_Activity.class);
		ListView lines = ordered.findViewById(R.id.listordered);
		// Row 0 shows "(1)" in its info field. Row 1 is the dish line: 2 portions at ￥38 give ￥76.
		assertEquals("(1)", text(lines.getAdapter().getView(0, null, lines), R.id.info));
		View line = lines.getAdapter().getView(1, null, lines);
		assertEquals("盐水鸭", text(line, R.id.title));
		assertEquals("(2份)", text(line, R.id.space));
		assertEquals("￥76", text(line, R.id.info));
		// a price with cents is totalled exactly: 12.5 × 3
		exec("update OrderMenu set value=12.5, discountvalue=12.5, ordernumber=3 where status=1");
		// A screen built from the same Intent reads the changed rows. The old values are put back
		// next, so the order sent below is 2 × 38 again.
		ListView again = Robolectric.buildActivity(Ordered_MenuList_Activity.class, ordered.getIntent()).setup().get().findViewById(R.id.listordered);
		assertEquals("￥37.5", text(again.getAdapter().getView(1, null, again), R.id.info));
		exec("update OrderMenu set value=38, discountvalue=38, ordernumber=2 where status=1");

		ordered.findViewById(R.id.OrderClick).performClick();
		final OrderedList_End_Activity end = next(ordered, OrderedList_End_Activity.class);
		// Applied again with the end screen as the context before that screen asks for tables.
		InHouseSupport.wifiOnLoopback(end);
		touch(end.findViewById(R.id.tablenametext), MotionEvent.ACTION_UP);
		// The table picker is a PopupWindow. Item 0 is shown as area and table name joined by
		// "---".
		ListView tables = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ChoiceList);
		tables.performItemClick(null, 0, 0);
		assertEquals("大厅---一号桌", ((TextView) end.findViewById(R.id.tablenametext)).getText().toString());
		((TextView) end.findViewById(R.id.checknumbertext)).setText("1234");
		// Check number 1234 is refused: an error dialog appears and the line stays unsent at
		// status 1.
		end.findViewById(R.id.OrderClick).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("认证码错误，请重新下单！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.exit_message));
		assertEquals(1, count("select count(*) from OrderMenu where status=1"));

		((TextView) end.findViewById(R.id.checknumbertext)).setText("8888");
		// 8888 is accepted: the screen finishes, and the line moves to status 0 with authnumber
		// 8888.
		end.findViewById(R.id.OrderClick).performClick();
		await(() -> end.isFinishing());
		assertEquals("菜品提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("select count(*) from OrderMenu where status=0 and authnumber='8888'"));

		// the dishes ordered so far, as the server counts them (0100), in the dish screen's ordered mode
		choose.findViewById(R.id.order_number).performClick();
		// This screen lists what the server counts as ordered, so the single sent line shows as
		// ordered twice at ￥38.
		Ordermenu_MainShow_Acitivity counted = next(choose, Ordermenu_MainShow_Acitivity.class);
		final ListView countedList = counted.findViewById(R.id.listaaaaa);
		await(() -> countedList.getAdapter().getCount() > 1);
		assertEquals("被点2次，价格：￥38", text(countedList.getAdapter().getView(0, null, countedList), R.id.price_attention));
	}

	@Test
	public void theOrderedDishesEndTheirSyncWhenTheServerHangsUpOrIsGone() throws Exception {
		OrderMenu_Choose_Activity choose = connect();
		// Saved here and restored in finally, because the port is a static field that later tests
		// rely on.
		int port = OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE;
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// link.
		try (ServerSocket hangsUp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				// Accepts one link and shuts its output at once so the client reads end-of-stream,
				// then reads until the client closes its side.
				try (Socket link = hangsUp.accept()) {
					link.shutdownOutput();
					while (link.getInputStream().read() != -1)
						;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}).start();
			OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE = hangsUp.getLocalPort();
			choose.findViewById(R.id.order_number).performClick();
			next(choose, Ordermenu_MainShow_Acitivity.class);
			BackEndSupport.settle();
			// the same port once the server is gone
			hangsUp.close();
			choose.findViewById(R.id.order_number).performClick();
			next(choose, Ordermenu_MainShow_Acitivity.class);
			// With nothing listening on that port, the sync fails and the data-error dialog is
			// shown.
			await(() -> ShadowDialog.getLatestDialog() != null
					&& "数据错误，请重新执行 7！".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.exit_message)));
		} finally {
			OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE = port;
		}
	}

	@Test
	public void addsASelfServiceDishAndFindsItByPinyinOrName() throws Exception {
		OrderMenu_Choose_Activity choose = connect();
		choose.findViewById(R.id.Menuselfservice).performClick();
		OrderedSelf_Service_Activity self = next(choose, OrderedSelf_Service_Activity.class);
		((TextView) self.findViewById(R.id.selfserviceName)).setText("蛋炒饭");
		self.findViewById(R.id.selfserviceadd_btn).performClick();
		assertTrue(self.isFinishing());
		// The added dish is stored both as an order line and as a menu entry, both in category 3.
		assertEquals(1, count("select count(*) from OrderMenu o, MenuDetailName m where o.name='蛋炒饭' and o.category=3 and m.RMID=o.RMID and m.category=3"));

		// the next connection brings the dish back with the pinyin the server was given
		choose = connect();
		choose.findViewById(R.id.MenuSearch).performClick();
		// peek keeps the Intent for receiveResult below, while next() takes the start off the
		// record.
		Intent searchIntent = shadowOf(choose).peekNextStartedActivity();
		OrderedSearch_SingleMenu_Activity search = next(choose, OrderedSearch_SingleMenu_Activity.class);
		ListView found = search.findViewById(R.id.searchlist);
		((TextView) search.findViewById(R.id.SearchName)).setText("黄瓜");
		// A name search matches part of a dish name.
		assertEquals("拍黄瓜", text(found.getAdapter().getView(0, null, found), R.id.title));
		((TextView) search.findViewById(R.id.SearchName)).setText("danchao");
		// The romanized query finds exactly one dish, the self-service one, using the pinyin the
		// server returned with it.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("蛋炒饭", text(found.getAdapter().getView(0, null, found), R.id.title));
		found.performItemClick(null, 0, 0);
		// The search result is handed back to the choose screen, which opens the dish list with
		// Category "3" and the dish's RMID.
		shadowOf(choose).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		Intent dishes = shadowOf(choose).getNextStartedActivity();
		assertEquals("3", dishes.getStringExtra("Category"));
		assertEquals(count("select RMID from MenuDetailName where name='蛋炒饭'"), dishes.getIntExtra("RMID", 0));
	}
}
