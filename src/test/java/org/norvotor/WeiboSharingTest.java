/*
 * Exercises the sharing screens: composing a post, choosing services on the share screen, binding
 * and unbinding accounts on the settings screen, and the microblog login screen. Posts sent
 * through the client library classes are recorded in static SENT lists. Point events show up as
 * broadcasts whose request class name starts with YAM. The tests compare both. Before each test
 * the sessions and records are cleared and async work runs inline. Sina and Tencent sign-ins go
 * through a web login screen started for result, which signIn completes.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.kaixin.connect.Kaixin;
import com.renren.api.connect.android.Renren;
import com.tencent.weibo.api.T_API;
import com.weibo.net.AsyncWeiboRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.tool.SystemUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboSharingTest extends BackEndSupport {

	@Before
	public void signedOutEverywhere() {
		// the stand-ins' sessions and posts live in statics, which outlive a test
		Kaixin.getInstance().setAccessToken(null);
		Renren.getInstance().logout(null);
		Kaixin.SENT.clear();
		Renren.SENT.clear();
		AsyncWeiboRunner.SENT.clear();
		T_API.SENT.clear();
		// Background work of AsyncTasks runs on the calling thread, and click() then idles the
		// main looper, so a post finishes within the click that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The Sina or Tencent login screen the caller started for result: its authorize page returns to the callback. */
	private static void signIn(Activity caller) throws Exception {
		// Takes the next for-result launch and builds that activity from its own class name and
		// intent. The page it loads must carry a request token.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		Activity login = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
				started.intent).setup().get();
		WebView page = login.findViewById(R.id.webView1);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("oauth_token="));
		// Handing the callback URL to the page's client completes the login, and the login screen
		// must then be finishing.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "timelysharing://weibo?oauth_token=t&oauth_verifier=v");
		assertTrue(login.isFinishing());
		// Returns the login's result code to the caller with the original intent and no data, as
		// happens when a started activity finishes.
		shadowOf(caller).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
	}

	/** The points reports the screens sent, as "code paras". */
	private static List<String> reports() {
		List<String> reports = new ArrayList<String>();
		// Scans every broadcast the application has sent so far, in order, so the list covers the
		// whole test.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			RequestData request = (RequestData) intent.getSerializableExtra("KD_server_request_flag");
			if (request != null && request.getClassName().startsWith("YAM")) {
				// TreeMap sorts the parameters by key, which makes the string stable, e.g.
				// AMASS_PASS_PIC_COUNT before AMASS_PASS_WEIBO_COUNT.
				reports.add(request.getClassName() + " " + new TreeMap<String, String>(request.getParas()));
			}
		}
		return reports;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper lets anything the click posted, such as dialogs or results, run
		// before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String plus(String number, int more) {
		// Adds to a number held as a string, e.g. plus("10", 7) gives "17". A non-numeric string
		// throws NumberFormatException.
		return String.valueOf(Integer.parseInt(number) + more);
	}

	private static void answerYes() {
		// Presses the positive button of the most recent dialog, then idles so its handler's
		// effects are visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** demo's points at the back-end (its YDA00007 row) */
	private static Map<String, String> pointsOfDemo() throws Exception {
		// The callback fills this list, and await polls it until the first reply arrives.
		final List<ServerData> rows = new ArrayList<ServerData>();
		Application app = RuntimeEnvironment.getApplication();
		// A separate fetcher asks for YDA00007 for the user demo. The progress bar is only there
		// because the constructor takes one.
		RefreshUtil probe = new RefreshUtil(app, "PointsProbe", new RefreshData() {
			public void refreshData(ServerData serverData) {
				rows.add(serverData);
			}

			public void showNoData() {
			}

			public void showError() {
			}
		}, new ProgressBar(app));
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("PHONEUSER_NAME", "demo");
		probe.getData(paras, "YDA00007", 0);
		await(() -> !rows.isEmpty());
		// The fetcher is released once the reply is in, so it does not keep receiving.
		probe.releaseUtil();
		return rows.get(0).getSingleData(1);
	}

	@Test
	public void aComposedShareGoesToTheTickedServicesSigningInFirst() throws Exception {
		Robolectric.buildService(TcpDataService.class).create();
		// The stored credentials name the user demo, whose points are compared before and after
		// sharing.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("KD_MOBIL_USER_NAME", "demo").putString("KD_MOBIL_USER_PASSWORD", "1234").commit();
		Map<String, String> before = pointsOfDemo();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
		// The three bytes of content are never checked: the sent posts are compared on the file's
		// path, and the upload point counts the picture.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		Weibo_SendAcitivity compose = Robolectric.buildActivity(Weibo_SendAcitivity.class,
				new Intent().putExtra("WEIBO_PIC_PATH", picture.getPath())).setup().get();
		((EditText) compose.findViewById(R.id.shape_rounded_message)).setText("好吃");
		// Sending from the compose screen starts the share screen for result, and the intent
		// carries the text and picture path on to it.
		click(compose, R.id.share_send);

		IntentForResult toShare = shadowOf(compose).getNextStartedActivityForResult();
		ActivityController<Share_Activity> controller = Robolectric.buildActivity(Share_Activity.class, toShare.intent).setup();
		Share_Activity share = controller.get();
		// Kaixin and Renren are ticked without a login step; ticking Sina starts its login for
		// result, which signIn completes.
		click(share, R.id.kaixin_check);
		click(share, R.id.renren_check);
		click(share, R.id.sina_check);
		signIn(share);
		// Pausing and resuming runs the share screen's onResume again after the login result has
		// come back.
		controller.pause().resume();
		click(share, R.id.share_new_weibo_btn);

		// Each service gets the typed text followed by the default share words.
		String text = "好吃" + SystemUtil.getDefalutShareWord(share);
		assertEquals(text, AsyncWeiboRunner.SENT.get(0).get("status"));
		assertEquals(picture.getPath(), AsyncWeiboRunner.SENT.get(0).get("pic"));
		assertEquals(text, Kaixin.SENT.get(0)[2]);
		assertEquals("3", Kaixin.SENT.get(0)[3]);
		assertEquals(picture.getPath(), Renren.SENT.get(0)[2]);
		// Tencent was not ticked, so nothing went to it.
		assertTrue(T_API.SENT.isEmpty());
		// There is one YAM00010 report for each of the three bindings, each with a zero count,
		// then one YAM00012 report for three posts and one picture.
		assertEquals("[YAM00010 {AMASS_PASS_WEIBO_COUNT=0}, YAM00010 {AMASS_PASS_WEIBO_COUNT=0}, YAM00010 {AMASS_PASS_WEIBO_COUNT=0}, "
				+ "YAM00012 {AMASS_PASS_PIC_COUNT=1, AMASS_PASS_WEIBO_COUNT=3}]", reports().toString());
		// The share screen sets result code 2. It is handed to the compose screen by hand, and
		// compose then finishes.
		assertEquals(2, shadowOf(share).getResultCode());
		compose.onActivityResult(1, 2, null);
		assertTrue(compose.isFinishing());
		// the back-end counts a share point a binding and one a service shared to, an upload point the picture; AMASS_SHARE is the total
		await(() -> pointsOfDemo().get("AMASS_SHARE").equals(plus(before.get("AMASS_SHARE"), 3 + 3 + 1)));
		assertEquals(plus(before.get("AMASS_UPLOAD"), 1), pointsOfDemo().get("AMASS_UPLOAD"));
	}

	@Test
	public void nothingIsSentWhereNoServiceIsTicked() throws Exception {
		Weibo_SendAcitivity compose = Robolectric.buildActivity(Weibo_SendAcitivity.class).setup().get();
		((EditText) compose.findViewById(R.id.shape_rounded_message)).setText(new String(new char[101]).replace('\0', '字'));
		click(compose, R.id.share_send);
		assertEquals(compose.getString(R.string.weibo_textlength_over), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(compose).getNextStartedActivity());

		ActivityController<Share_Activity> controller = Robolectric.buildActivity(Share_Activity.class,
				new Intent().putExtra("WEIBO_CONENT", "好吃")).setup();
		Share_Activity share = controller.get();
		click(share, R.id.sina_check);
		signIn(share);
		controller.pause().resume();
		// Unticking Sina after signing in leaves no service ticked. The send button then only
		// shows a toast and keeps the screen open.
		click(share, R.id.sina_check);
		click(share, R.id.share_new_weibo_btn);
		assertEquals("没有要发送的地点", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
		assertTrue(AsyncWeiboRunner.SENT.isEmpty());
	}

	@Test
	public void eachAccountIsBoundAndUnboundWithItsPoints() throws Exception {
		Cogradient_Set_Acitivity set = Robolectric.buildActivity(Cogradient_Set_Acitivity.class).setup().get();
		// The four account boxes. In the loop, only Sina and Tencent go through the web login.
		int[] boxes = { R.id.checkbox_sina, R.id.checkbox_qq, R.id.congradient_renren_check, R.id.congradient_kaixin_check };
		for (int box : boxes) {
			click(set, box);
			if (box == R.id.checkbox_sina || box == R.id.checkbox_qq) {
				signIn(set);
			}
			assertTrue(((CheckBox) set.findViewById(box)).isChecked());
		}
		// the Kaixin session is kept for the next start of the app
		Kaixin.getInstance().setAccessToken(null);
		// A new settings screen must show every box still ticked, which shows each binding was
		// stored.
		set = Robolectric.buildActivity(Cogradient_Set_Acitivity.class).setup().get();
		for (int box : boxes) {
			assertTrue(((CheckBox) set.findViewById(box)).isChecked());
			// Unticking asks for confirmation, and after yes the box is clear.
			click(set, box);
			answerYes();
			assertFalse(((CheckBox) set.findViewById(box)).isChecked());
		}
		// A third screen checks that every unbinding was stored as well.
		set = Robolectric.buildActivity(Cogradient_Set_Acitivity.class).setup().get();
		for (int box : boxes) {
			assertFalse(((CheckBox) set.findViewById(box)).isChecked());
		}
		List<String> expected = new ArrayList<String>();
		// The expected reports are four YAM00010 from the bindings, then four YAM00011 from the
		// unbindings, each with a zero count.
		for (String code : new String[] { "YAM00010", "YAM00011" }) {
			for (int box : boxes) {
				expected.add(code + " {AMASS_PASS_WEIBO_COUNT=0}");
			}
		}
		assertEquals(expected, reports());
	}

	@Test
	public void theWeiboLoginRemembersTheAccountThatTheCallbackSignedIn() {
		Weibo_LoginActivity login = Robolectric.buildActivity(Weibo_LoginActivity.class).setup().get();
		// The screen's input views are read and set directly through its fields.
		login.username_view.setText("ann");
		login.password_view.setText("secret");
		login.remember_view.setChecked(true);
		click(login, R.id.weibo_login);
		// a first login asks to authorize, which opens the authorize page
		answerYes();
		assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
		// the page returns to the callback, which completes the sign-in
		Robolectric.buildActivity(Cogradient_Set_Acitivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("timelysharing://weibo?oauth_token=t&oauth_verifier=v"))).setup();
		assertEquals(Weibo_SendAcitivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// Remember was ticked, so a new login screen comes up filled with the stored name and
		// password.
		Weibo_LoginActivity again = Robolectric.buildActivity(Weibo_LoginActivity.class).setup().get();
		assertEquals("ann", again.username_view.getText().toString());
		assertEquals("secret", again.password_view.getText().toString());
		again.password_view.setText("wrong");
		// A wrong password gets a toast. The right one then goes straight to compose, with no
		// authorize dialog answered this time.
		click(again, R.id.weibo_login);
		assertEquals("你输入的密码不正确", ShadowToast.getTextOfLatestToast());
		again.password_view.setText("secret");
		click(again, R.id.weibo_login);
		assertEquals(Weibo_SendAcitivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
