/*
 * Checks helpers of the tool packages under Robolectric: the login check and its dialog leading to
 * the login screen, date strings, city lookup from coordinates, full pinyin, the MD5 digest and
 * clearing a cache folder.
 */
package org.norvotor.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.inforace.util.changepinyin;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.tool.StringUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

	@Test
	public void notLoggedInOffersTheLoginScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("KD_MOBIL_USER_NAME", "lisi").commit();
		assertTrue(CheckUserLogin.checkUserLogin(activity));

		// Once the user is reset, the check fails and shows a dialog. Its positive button starts
		// Login_Acitivity, with the class name spelled as shown.
		SystemUtil.resetUser(activity);
		assertFalse(CheckUserLogin.checkUserLogin(activity));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work that the click queued on the main looper run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("org.norvotor.Login_Acitivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void datesCitiesPinyinAndDigest() {
		String now = StringUtil.getDateStringForDB();
		// The format is year-month-day hour:minute:second with zero-padded fields, so the strings
		// compare in time order, which the next line relies on.
		assertTrue(now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Sorting lower than now shows that the result lies in the past.
		assertTrue(StringUtil.getDateStringBefore(86400).compareTo(now) < 0);

		assertEquals("南京", LocationToCity.getCityNameInChina("32.04", "118.78"));
		assertEquals("杭州", LocationToCity.getCityNameInChina("30.25", "120.2"));
		assertEquals("hongshaorou", changepinyin.getFull("红烧肉"));
		// The expected value is the well-known MD5 of abc, written as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5().getMD5ofStr("abc"));
	}

	@Test
	public void clearingTheCacheEmptiesTheFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File folder = new File(app.getCacheDir(), "kuaidian");
		new File(folder, "pictures").mkdirs();
		assertTrue(new File(folder, "pictures/a.kuai").createNewFile());

		// The nested pictures folder and its file must go, while kuaidian itself stays. If
		// kuaidian were gone, folder.list() would return null.
		assertTrue(new FileUtil(app).createAndDeleteFolderDirectory(folder.getPath()));
		assertEquals(0, folder.list().length);
	}
}
