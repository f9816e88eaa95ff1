/*
 * Drives the merchant video player with Robolectric from the screens that open it: the merchant
 * page, the merchant's video list with its password dialog, and direct intents. Each test starts
 * TcpDataService and opens a player through play(). play() registers the video's duration with the
 * MediaPlayer shadow and records the controller so that leave() can tear it down. Helpers tap
 * dialog buttons, find views inside the player's popup panels through the window manager shadow,
 * drag the seek bar, and search broadcast requests by code. The tests cover play and pause, the
 * chosen list entry, password checks and seeking, points for watching, grabbing the video's deal
 * and saving the video.
 */
package org.norvotor.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.BackEndSupport;
import org.norvotor.Login_Acitivity;
import org.norvotor.Merchant_MainShow_Activity;
import org.norvotor.Merchant_Video_MoreActivity;
import org.norvotor.R;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;
import org.norvotor.server.service.TcpDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The player of a merchant's video, reached through CheckVideoPassword, against the replacement back-end's video files. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends BackEndSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every player opened through play() goes here. A test that destroys its player itself clears
	 * the list, so that leave() does not destroy it a second time.
	 */
	private final List<ActivityController<VideoPlayer_Activity>> players = new ArrayList<ActivityController<VideoPlayer_Activity>>();

	@Before
	public void service() {
		Robolectric.buildService(TcpDataService.class).create();
	}

	/** Leaves the players: their play list is static and kept until they exit. */
	@After
	public void leave() {
		// Runs after each test, failed ones included, so the next test starts without a live
		// player.
		for (ActivityController<VideoPlayer_Activity> player : players)
			player.pause().stop().destroy();
	}

	/** Whether the back-end's answer to a points request has been sent to the player's page. */
	private boolean pointsAnswered() {
		// Looks for a broadcast on the page code VideoPage that carries a ServerData whose
		// getSingleData(1) map contains AMASS_SHARE. The list also holds intents sent after the
		// player was destroyed.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "VideoPage".equals(i.getAction()) && i.hasExtra("KD_SERVER_RESPONSE_DATA_FLAG")
				&& ((ServerData) i.getSerializableExtra("KD_SERVER_RESPONSE_DATA_FLAG")).getSingleData(1).containsKey("AMASS_SHARE"));
	}

	private void logIn() {
		// commit() stores the user synchronously. Tests call this just before the step that must
		// see a logged-in user.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KD_MOBIL_USER_NAME", "viewer")
				.putString("KD_MOBIL_USER_PASSWORD", "5678").commit();
	}

	/** Taps a row of the merchant's video list; returns the list screen. */
	private static Activity tapVideo(String merchantId, int row) throws Exception {
		// Opens the list for the merchant id and waits until the wanted row exists, since the
		// adapter fills later.
		Activity list = Robolectric.buildActivity(Merchant_Video_MoreActivity.class,
				new Intent().putExtra("MERCHANT_ID", merchantId)).setup().get();
		ListView rows = list.findViewById(R.id.list);
		await(() -> rows.getAdapter().getCount() > row);
		// The row's own child view is passed to the click listener, and the row index serves as
		// both position and id.
		rows.performItemClick(rows.getChildAt(row), row, row);
		return list;
	}

	/** Opens the player of the started intent; the MediaPlayer shadow knows the video by its URL. */
	private ActivityController<VideoPlayer_Activity> play(Intent intent, int duration) {
		// The URL comes from the first entry of the PALYE_URL list, key spelled as shown. A test
		// whose intent points at another entry registers that entry itself, as the chosen-video
		// test does.
		String url = ((Channel_MerchantListInfo) intent.getSerializableExtra("PALYE_URL")).getChannel_merchant_list().get(0)
				.getChannel_Merchant_Video_Url();
		// MediaInfo takes the duration in ms and a preparation delay of 0, so the shadow player
		// prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(duration, 0));
		ActivityController<VideoPlayer_Activity> player = Robolectric.buildActivity(VideoPlayer_Activity.class, intent).setup();
		players.add(player);
		// Idling runs the player's queued work before the test checks playback.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** Taps a dialog's button; the dialog hands the tap on through the main looper. */
	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the player's panels (popup windows). */
	private static View panel(Activity player, int id) {
		// Popup windows are separate window roots, so the activity's own view tree cannot reach
		// them. Roots of other activities are skipped by comparing contexts, and the first root
		// holding the id wins.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews())
			if (root.getContext() == player && root.findViewById(id) != null)
				return root.findViewById(id);
		// Null when no panel of this player holds the id.
		return null;
	}

	/** Drags the progress bar's thumb to a position (ms). */
	private static void drag(Activity player, int position) {
		SeekBar bar = (SeekBar) panel(player, R.id.PlayerProgress);
		// Calls the player's listener directly with fromUser set to true, as a drag by the user
		// would report.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, position, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests the screens sent, by request code. */
	private RequestData sent(String code) {
		// Returns the first matching request, or null if none was broadcast; tests use null to
		// assert that a request was never sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			RequestData request = (RequestData) intent.getSerializableExtra("KD_server_request_flag");
			if (request != null && code.equals(request.getClassName()))
				return request;
		}
		return null;
	}

	@Test
	public void merchantsVideoPlaysAndPauses() throws Exception {
		Channel_MerchantInfo merchant = new Channel_MerchantInfo();
		merchant.setChannel_Merchant_Id("1");
		ArrayList<Channel_MerchantInfo> merchants = new ArrayList<Channel_MerchantInfo>();
		merchants.add(merchant);
		Channel_MerchantListInfo list = new Channel_MerchantListInfo();
		list.setChannel_merchant_list(merchants);
		// The merchant page is opened by its action with a one-merchant list holding only id 1.
		// The rest of its details load later, hence the wait for the video title.
		Merchant_MainShow_Activity detail = Robolectric.buildActivity(Merchant_MainShow_Activity.class,
				new Intent("org.norvotor.MERCHANT_CONTENTS").putExtra("MERCHANT_PARAMETER_LIST", list)).setup().get();
		await(() -> ((TextView) detail.findViewById(R.id.Btn_Merchant_Video_Title)).length() > 0);
		detail.findViewById(R.id.PreviewImgClick).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("VIDEOPREFERENCEID"));

		ActivityController<VideoPlayer_Activity> controller = play(open, 60000);
		VideoPlayer_Activity player = controller.get();
		VideoView vv = player.findViewById(R.id.vv);
		assertTrue(vv.isPlaying());
		// 60000 ms shows as 00:01:00 in the panel's duration label.
		assertEquals("00:01:00", ((TextView) panel(player, R.id.duration)).getText().toString());
		// button3 toggles playback: the first tap pauses and the second resumes.
		panel(player, R.id.button3).performClick();
		assertFalse(vv.isPlaying());
		panel(player, R.id.button3).performClick();
		assertTrue(vv.isPlaying());
		// a video with a deal plays through: no seeking
		int at = vv.getCurrentPosition();
		drag(player, 30000);
		assertEquals(at, vv.getCurrentPosition());
		// a few seconds of a minute: no points
		controller.pause().stop().destroy();
		// Cleared because this test has already destroyed its player.
		players.clear();
		// YAM00003 is the request that carries AMASS_VIDEO_URL in the points test; here none was
		// sent.
		assertNull(sent("YAM00003"));
	}

	@Test
	public void thePlayerPlaysTheVideoChosenInItsList() {
		ArrayList<Channel_MerchantInfo> videos = new ArrayList<Channel_MerchantInfo>();
		for (String name : new String[] { "v1.mp4", "v2.mp4" }) {
			Channel_MerchantInfo video = new Channel_MerchantInfo();
			video.setChannel_Merchant_Video_Url("http://www.app-server.example:6050/video/" + name);
			videos.add(video);
		}
		Channel_MerchantListInfo list = new Channel_MerchantListInfo();
		list.setChannel_merchant_list(videos);
		// play() registers only entry 0's URL, so the chosen entry 1 is registered here with
		// 120000 ms; the 60000 passed to play() goes to entry 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos.get(1).getChannel_Merchant_Video_Url()), new MediaInfo(120000, 0));
		Intent second = new Intent(app, VideoPlayer_Activity.class).putExtra("PALYE_URL", list).putExtra("POSITION", 1)
				.putExtra("VIDEOTYPE", 2);
		VideoPlayer_Activity player = play(second, 60000).get();
		// 120000 ms shows as 00:02:00, so POSITION 1 picked the second video rather than the
		// first.
		assertEquals("00:02:00", ((TextView) panel(player, R.id.duration)).getText().toString());
	}

	@Test
	public void passwordVideoNeedsTheRightPasswordAndSeeks() throws Exception {
		// Row 1 of merchant 1 asks for a password in a dialog. A wrong password shows the error
		// toast and starts nothing.
		Activity list = tapVideo("1", 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("4321");
		tap(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.play_check_videopwd_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		ListView rows = list.findViewById(R.id.list);
		// Tapping the row again opens a fresh dialog, so the latest dialog is fetched anew.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("1234");
		tap(dialog, DialogInterface.BUTTON_POSITIVE);
		VideoPlayer_Activity player = play(shadowOf(list).getNextStartedActivity(), 60000).get();
		VideoView vv = player.findViewById(R.id.vv);
		assertTrue(vv.isPlaying());
		drag(player, 30000);
		// Here the drag moves playback to 30000 ms, unlike in the first test.
		assertEquals(30000, vv.getCurrentPosition());
	}

	@Test
	public void watchedPastSeventyPercentEarnsPoints() throws Exception {
		logIn();
		Activity list = tapVideo("1", 0);
		// The video lasts 1000 ms, so one whole counted second is past seventy percent (700 ms).
		ActivityController<VideoPlayer_Activity> controller = play(shadowOf(list).getNextStartedActivity(), 1000);
		// the player counts whole seconds of the clock
		long second = System.currentTimeMillis() / 1000;
		// Waits for the clock's second to change, so at least one whole second is counted before
		// the player is destroyed.
		await(() -> System.currentTimeMillis() / 1000 > second);
		controller.pause().stop().destroy();
		players.clear();
		assertEquals("http://www.app-server.example:6050/video/v1.mp4", sent("YAM00003").getParas().get("AMASS_VIDEO_URL"));
		// the back-end's answer (the player has gone, so nothing reads it)
		await(this::pointsAnswered);
	}

	@Test
	public void grabTheDealOfTheVideo() throws Exception {
		Activity list = tapVideo("1", 0);
		VideoPlayer_Activity player = play(shadowOf(list).getNextStartedActivity(), 1000).get();
		// the deal shows when the video has been played to its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The grab button lives in a popup panel, so it is found through panel().
		View grab = panel(player, R.id.qiang_pop_btn);
		grab.performClick();
		// Before login, the grab opens a dialog whose positive button starts the login screen.
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent login = shadowOf(player).getNextStartedActivity();
		assertEquals(Login_Acitivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("VIDEOFLAG", false));

		// After logging in, the same button on the same player is pressed again without reopening
		// anything.
		logIn();
		grab.performClick();
		await(() -> "抢拍成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// the points request sent with the success is answered while the user reads the dialog
		await(this::pointsAnswered);
		// A second grab of the same deal ends in a toast instead of the success dialog.
		grab.performClick();
		await(() -> "优惠券已经下载".equals(ShadowToast.getTextOfLatestToast()));

		// Merchant 7's deal is reached through the same play-to-end steps and ends in a different
		// dialog message.
		list = tapVideo("7", 0);
		player = play(shadowOf(list).getNextStartedActivity(), 1000).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		panel(player, R.id.qiang_pop_btn).performClick();
		await(() -> "来晚了".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void saveTheVideo() throws Exception {
		// External storage is marked mounted before the player opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = tapVideo("6", 0);
		VideoPlayer_Activity player = play(shadowOf(list).getNextStartedActivity(), 1000).get();
		// the replay and save panel shows at the end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(panel(player, R.id.builder_save_layout).isShown());
		// The toast is checked right after the click, while the file is awaited below until it has
		// content.
		panel(player, R.id.builder_save_layout).performClick();
		assertEquals("保存操作成功", ShadowToast.getTextOfLatestToast());
		// The file is looked for under the player's VIDEO_PATH_EXTERNAL folder.
		File saved = new File(VideoPlayer_Activity.VIDEO_PATH_EXTERNAL, "v3.mp4");
		await(() -> saved.length() > 0);
		// The saved bytes are read back as UTF-8 text and compared with the expected content.
		assertEquals("placeholder video", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}
}
