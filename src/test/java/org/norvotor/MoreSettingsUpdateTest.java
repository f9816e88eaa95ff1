/*
 * Covers the More menu, the settings screen and the update check. The update check asks the server
 * at loadingActivity.InternetServerIP, a static field. serverAddress fills that field once before
 * the class runs, and again after a test has pointed it at its own server. checkUpdate clicks the
 * button and gives the main looper 200 ms. The tests then read the latest dialog or toast: a newer
 * version on offer, a download ending in an install Intent, or a message that the version is
 * current.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.constants.ConstantUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingsUpdateTest extends BackEndSupport {

	/**
	 * Runs once before the class. anUpdateDescriptionWithAPercentSignIsOffered also calls it
	 * directly to put the address back.
	 */
	@BeforeClass
	public static void serverAddress() throws Exception {
		// 与loadingActivity启动时一样，由hosts文件解析服务器地址
		loadingActivity.InternetServerIP = loadingActivity.GetInetAddress("www.app-server.example");
	}

	/**
	 * Clicks a row and returns the class of the activity it started. Taking that start off the
	 * record means the next call sees only its own.
	 */
	private static Class<?> opens(More_Activity more, int row) throws ClassNotFoundException {
		more.findViewById(row).performClick();
		return Class.forName(shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensAccountSettingsHelpAndAbout() throws Exception {
		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		assertEquals(Login_Acitivity.class, opens(more, R.id.accounts_manager));
		assertEquals(Setting_Activity.class, opens(more, R.id.more_set));
		assertEquals(More_Help_Activity.class, opens(more, R.id.More_Help));
		assertEquals(More_About_Activity.class, opens(more, R.id.More_About));
	}

	@Test
	public void settingsKeepThePushSwitchAndClearTheCache() throws Exception {
		Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		// The push switch is on when nothing is stored yet. Clicking its row writes PUSH_SWITCH
		// false, and a newly built screen reads that value back.
		assertTrue(((CheckBox) settings.findViewById(R.id.settings_background_checkbox)).isChecked());
		settings.findViewById(R.id.settings_background_switch).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("PUSH_SWITCH", true));
		settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.settings_background_checkbox)).isChecked());

		// A file in the external channel cache directory. Clearing the cache must delete the files
		// but keep the directory.
		File cached = new File(ConstantUtil.CHANNEL_PATH_kuaidian_EXTERNAL, "m1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.settings_clearcache).performClick();
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertTrue(cached.getParentFile().isDirectory());
	}

	private static More_Activity checkUpdate() {
		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		more.findViewById(R.id.Check_Update).performClick();
		// Gives the reply 200 ms of main-looper time before the callers read the latest dialog or
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return more;
	}

	@Test
	public void updateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		More_Activity more = checkUpdate();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本1.1可以下载了", shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download. The test then waits for a dialog whose message
		// is the update-finished string.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String finished = more.getString(R.string.notice_app_update_finish);
		await(() -> finished.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirming the finished dialog starts an ACTION_VIEW for an APK, and the downloaded file
		// must be 22 bytes long.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(22, new File(install.getData().getPath()).length());
	}

	@Test
	public void anUpdateDescriptionWithAPercentSignIsOffered() throws Exception {
		// an update server on 127.0.0.2 whose description holds a percent sign of its own
		byte[] json = "{\"update\":{\"verCode\":\"2\",\"verName\":\"1.1\",\"verInfo\":\"新版本%s提速50%\"}}"
				.getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 6050), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		server.start();
		loadingActivity.InternetServerIP = "127.0.0.2";
		try {
			checkUpdate();
		} finally {
			server.stop(0);
			serverAddress();
		}
		// The expected message has %s replaced by the version name 1.1 and the lone % after 50
		// kept as it is.
		assertEquals("新版本1.1提速50%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void updateCheckSaysWhenTheVersionIsCurrent() throws Exception {
		// With the installed versionCode set to 2, the check must report the version as current.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("org.norvotor").versionCode = 2;
		checkUpdate();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
