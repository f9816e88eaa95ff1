/*
 * Drives the register and login screens under Robolectric with a real TcpDataService that is
 * created before each test and destroyed after it, and checks toasts, field contents, saved
 * preferences and database rows. Helper methods type into fields by resource id and click the
 * submit button. Each await is given the condition the following assertions depend on, because
 * replies come back from the service instead of at once.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.server.service.TcpDataService;
import org.norvotor.tool.DBSQLManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and log out against the replacement back-end. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackEndSupport {

	private ServiceController<TcpDataService> service;

	@Before
	public void startService() {
		// Created before each test so the screens have a service to send their requests to, and
		// destroyed afterwards.
		service = Robolectric.buildService(TcpDataService.class).create();
	}

	@After
	public void stopService() {
		service.destroy();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void submit(Register_Activity reg, String... fields) {
		// The order of the ids matches the order of the values in each submit call: name,
		// password, repeated password, phone, invitation code.
		int[] ids = { R.id.regist_edit_username, R.id.regist_edit_password, R.id.regist_edit_repassword,
				R.id.regist_edit_phone_number, R.id.regist_edit_recommend_code };
		for (int i = 0; i < ids.length; i++)
			type(reg, ids[i], fields[i]);
		reg.findViewById(R.id.Register_Submit_Btn).performClick();
	}

	private static void logIn(Login_Acitivity login, String name, String password) {
		type(login, R.id.login_edit_username, name);
		type(login, R.id.login_edit_password, password);
		login.findViewById(R.id.Loginbtn).performClick();
	}

	@Test
	public void registerThenLogInAndLogOut() throws Exception {
		final Register_Activity reg = Robolectric.buildActivity(Register_Activity.class).setup().get();
		submit(reg, "walker", "abcd", "abcd", "13900000000", "NV000001");
		await(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		Intent toLogin = shadowOf(reg).getNextStartedActivity();
		final Login_Acitivity login = Robolectric.buildActivity(Login_Acitivity.class, toLogin).setup().get();
		assertEquals("walker", text(login, R.id.login_edit_username));
		// No password is typed here, so the successful login depends on what the register screen
		// passed in its intent.
		login.findViewById(R.id.Loginbtn).performClick();
		await(login::isFinishing);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals("walker", prefs.getString("KD_MOBIL_USER_NAME", null));
		// Only the NV prefix of the saved invitation code is checked.
		assertTrue(prefs.getString("KD_USER_INVOTE_CODE", "").startsWith("NV"));

		// 注销：用户信息和该用户的优惠浏览记录都被清除
		DBSQLManager db = new DBSQLManager(RuntimeEnvironment.getApplication());
		// Records a browsed offer for walker first, so that the logout's clearing of those records
		// can be observed.
		db.MP_getUpdataPreferIds("walker", 1, new ArrayList<Integer>(Arrays.asList(1)));
		// Opened while walker is logged in, the login screen turns its button into the account
		// reset button.
		Login_Acitivity account = Robolectric.buildActivity(Login_Acitivity.class).setup().get();
		Button button = (Button) account.findViewById(R.id.Loginbtn);
		assertEquals(account.getString(R.string.login_account_reset), button.getText().toString());
		button.performClick();
		// The reset takes effect at once, so no await is needed before these assertions.
		assertTrue(account.isFinishing());
		assertNull(prefs.getString("KD_MOBIL_USER_NAME", null));
		assertTrue(db.MP_GetIdUnbrowsed("walker", 1).isEmpty());
	}

	@Test
	public void registerFormChecksItsFieldsBeforeSending() {
		Register_Activity reg = Robolectric.buildActivity(Register_Activity.class).setup().get();
		// The checks run in a fixed order: empty fields, name length, password length, match,
		// phone, then invitation code. Each later submit keeps the earlier fields valid so it
		// reaches the next check.
		submit(reg, "walker", "", "", "", "");
		assertEquals("输入不能是空！", ShadowToast.getTextOfLatestToast());
		// An empty invitation code passes the empty-field check, as this submit and the ones after
		// it show.
		submit(reg, "abc", "abcd", "abcd", "1", "");
		assertEquals("用户名不能少于4位！", ShadowToast.getTextOfLatestToast());
		submit(reg, "walker", "abcdefghi", "abcdefghi", "1", "");
		assertEquals("密码不能大于8位！", ShadowToast.getTextOfLatestToast());
		submit(reg, "walker", "abcd", "abce", "1", "");
		assertEquals("两次密码输入不同！", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the repeated password field.
		assertEquals("", text(reg, R.id.regist_edit_repassword));
		// The comparison is case-sensitive, so abcd and ABCD count as different.
		submit(reg, "walker", "abcd", "ABCD", "139", "");
		assertEquals("两次密码输入不同！", ShadowToast.getTextOfLatestToast());
		submit(reg, "walker", "abcd", "abcd", "139", "");
		assertEquals("输入的手机号位数不正确！", ShadowToast.getTextOfLatestToast());
		// NV1 has 3 characters and is refused for its length, while NV000001 with 8 characters
		// passes in the other tests.
		submit(reg, "walker", "abcd", "abcd", "13900000000", "NV1");
		assertEquals("输入的邀请码位数不正确！", ShadowToast.getTextOfLatestToast());
		// No request was broadcast, so validation stopped each of these bad forms before it
		// reached the service.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void takenNameAndWrongPasswordAreRefused() throws Exception {
		final Register_Activity reg = Robolectric.buildActivity(Register_Activity.class).setup().get();
		submit(reg, "demo", "abcd", "abcd", "13900000001", "NV000001");
		// The back-end already has the name demo, so the registration is refused and the screen
		// stays open.
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		// The refusal also clears the invitation code field.
		assertEquals("", text(reg, R.id.regist_edit_recommend_code));

		ActivityController<Login_Acitivity> screen = Robolectric.buildActivity(Login_Acitivity.class).setup();
		Login_Acitivity login = screen.get();
		logIn(login, "demo", "9999");
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A wrong password clears the password field, and no user is saved.
		assertEquals("", text(login, R.id.login_edit_password));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(login).contains("KD_MOBIL_USER_NAME"));

		// back on the screen, the name field takes the focus and the keyboard again
		EditText name = login.findViewById(R.id.login_edit_username);
		InputMethodManager input = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		ShadowInputMethodManager keyboard = shadowOf(input);
		// Moving the focus away and hiding the keyboard first makes the later check depend on the
		// resume itself.
		login.findViewById(R.id.login_edit_password).requestFocus();
		input.hideSoftInputFromWindow(name.getWindowToken(), 0);
		// Pausing and resuming the controller reproduces leaving the screen and returning to it.
		screen.pause().resume();
		await(() -> name.isFocused() && keyboard.isSoftInputVisible());
	}
}
