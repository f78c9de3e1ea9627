/*
 * Drives the app's session screens under Robolectric against the PlatformServer backend: routing
 * at start, password login, setting and checking the gesture lock, registration with an SMS code,
 * resetting a password, leaving with back twice, and the home tab links. Each test moves from
 * screen to screen by taking the next started intent with next(), checking its target with
 * assertOpens and opening it, so every step relies on the one before having started exactly that
 * activity. State carried between steps lives in the application's login parameters and in the
 * "settings" and "isChoosed" preferences, which restart() reads back to act like a cold start.
 */
package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.rd.bld.activity.CheckGesturePasswordActivity;
import com.rd.bld.activity.FinancingTabAct;
import com.rd.bld.activity.ForgetLogin;
import com.rd.bld.activity.ForgotPwdAct;
import com.rd.bld.activity.HomeAct;
import com.rd.bld.activity.InvestPopSelectAct;
import com.rd.bld.activity.LoginAct;
import com.rd.bld.activity.LoginForget;
import com.rd.bld.activity.LoginingAct;
import com.rd.bld.activity.MainTabAct;
import com.rd.bld.activity.RegisterAct;
import com.rd.bld.activity.RegisterActPhoneCode;
import com.rd.bld.activity.RegistrationSuccessfulAct;
import com.rd.bld.activity.ServiceAct;
import com.rd.bld.activity.SetGesturePasswordActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;

import stubserver.PlatformServer;

/** Start and route, log in, gesture lock, register, reset password, exit, home tab. */
public class SessionJobsTest extends JobTest {

	/**
	 * WRONG only has to differ from GESTURE; both are four points long, since three ("012") is
	 * refused as too short in setGestureTwiceLandsOnMainTab.
	 */
	private static final String GESTURE = "0125", WRONG = "0367";

	// ---------------------------------------------------------------- helpers

	private static void assertOpens(Class<?> c, Intent i) {
		// Compares by class name, so the intent must name an explicit component; for an implicit
		// intent getComponent() is null and this line throws a NullPointerException.
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/** logs in with the seeded account, sets the gesture and confirms it: the state a gesture user leaves */
	private static void loginAndSetGesture() throws Exception {
		// loginDemo() must yield an intent for SetGesturePasswordActivity, which setGesture checks
		// first.
		setGesture(loginDemo());
	}

	/**
	 * Draws GESTURE on the setting screen, then the same GESTURE on the confirm screen, and
	 * requires the second draw to open MainTabAct; a different second draw would fail the last
	 * assert.
	 */
	private static void setGesture(Intent i) throws Exception {
		assertOpens(SetGesturePasswordActivity.class, i);
		ActivityController<? extends Activity> set = build(i);
		draw(set.get(), GESTURE);
		Intent confirm = next();
		// The setting screen goes through pause, stop and destroy before the confirm screen is
		// opened, so only one gesture screen is alive at a time.
		set.pause().stop().destroy();
		Activity check = open(confirm);
		draw(check, GESTURE);
		assertOpens(MainTabAct.class, next());
	}

	/** the app's start after the process ended: MyApplication restores the saved account, LoginingAct routes */
	private static Intent restart() {
		// Clearing the login parameters and running onCreate again makes the app rebuild its
		// session only from the saved preferences, so whatever LoginingAct routes to depends on
		// them alone.
		app().setLandParam(null);
		app().onCreate();
		start(LoginingAct.class);
		return next();
	}

	private static String newPhone() {
		// Gives "139" plus eight zero-padded digits, e.g. nextInt returning 4217 yields
		// "13900004217"; the bound 100000000 keeps it at eight digits, and the random part lets
		// repeated runs against the same server avoid "该手机号已注册".
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	// ---------------------------------------------------------------- start and route

	@Test
	public void startRoutesGuestHomeAndSavedAccountThroughAutoLogin() throws Exception {
		// With no saved account the start sends a guest straight to the tabs, whose current tab is
		// HomeAct.
		start(LoginingAct.class);
		Intent i = next();
		assertOpens(MainTabAct.class, i);
		MainTabAct main = (MainTabAct) open(i);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeAct);

		// a saved account with the gesture lock on: logged in again, then the gesture check
		prefs("settings").edit().putString("userName", "demo").putString("password", "demo1234").commit();
		prefs("isChoosed").edit().putBoolean("check", true).commit();
		// Routing to the gesture check needs both the saved credentials and check=true; uid "1" is
		// the same one the seeded demo login gives in loginWithSeededAccountOpensGestureSetting.
		assertOpens(CheckGesturePasswordActivity.class, restart());
		assertEquals("1", app().getLandParam().getUid());
		assertNotNull(app().getLandParam().getOauth_token());

		// lock off: straight to the tabs, logged in
		prefs("isChoosed").edit().putBoolean("check", false).commit();
		assertOpens(MainTabAct.class, restart());
		assertNotNull(app().getLandParam().getOauth_token());

		// the saved password no longer works: the login screen
		prefs("settings").edit().putString("password", "old12345").commit();
		assertOpens(LoginAct.class, restart());

		// a gesture set, then back twice while the process lives: reopening asks for that gesture
		app().setLandParam(null);
		loginAndSetGesture();
		MainTabAct tabs = start(MainTabAct.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		tabs.dispatchKeyEvent(back);
		// The second back clears the login parameters but keeps the saved gesture, so a start
		// without onCreate still routes to the gesture check.
		assertNull(app().getLandParam());
		start(LoginingAct.class);
		assertOpens(CheckGesturePasswordActivity.class, next());

		// lock off and no network: the start says so and closes
		prefs("isChoosed").edit().putBoolean("check", false).commit();
		app().setLandParam(null);
		// The check is off and the login parameters are cleared, so the start has to go to the
		// network and finds none.
		offline();
		LoginingAct off = start(LoginingAct.class);
		// LoginingAct closes itself later, so the test waits on isFinishing before reading the
		// toast.
		waitFor(() -> off.isFinishing());
		assertEquals(off.getString(R.string.network_err), toast());
	}

	// ---------------------------------------------------------------- log in

	@Test
	public void loginWithSeededAccountOpensGestureSetting() {
		Intent i = loginDemo();
		assertOpens(SetGesturePasswordActivity.class, i);
		// The seeded account answers uid "1" and name "demo", and the password is saved to
		// "settings" as soon as login succeeds, before any gesture is set.
		assertEquals("1", app().getLandParam().getUid());
		assertEquals("demo", app().getLandParam().getUsername());
		assertEquals("demo1234", prefs("settings").getString("password", ""));
	}

	@Test
	public void loginRefusals() {
		LoginAct act = start(LoginAct.class);
		// The checks run in order: empty name, empty password, then the password format;
		// "12345678" (digits only) is refused locally with hint_pwd_error2, while "wrong1234"
		// passes it and reaches the server.
		act.findViewById(R.id.land_btn_land).performClick();
		assertEquals("请输入手机号或用户名！", toast());
		type(act, R.id.land_et_name, "demo");
		act.findViewById(R.id.land_btn_land).performClick();
		assertEquals("请输入密码！", toast());
		type(act, R.id.land_et_password, "12345678");
		act.findViewById(R.id.land_btn_land).performClick();
		assertEquals(act.getString(R.string.hint_pwd_error2), toast());
		type(act, R.id.land_et_password, "wrong1234");
		act.findViewById(R.id.land_btn_land).performClick();
		// Only this last refusal comes back from the server, so it is waited for instead of read
		// at once.
		waitForToast("用户名或密码错误");
		// A refused login starts nothing, sets no login parameters and leaves the screen open.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertNull(app().getLandParam());
		assertFalse(act.isFinishing());
	}

	// ---------------------------------------------------------------- set a gesture

	@Test
	public void setGestureTwiceLandsOnMainTab() throws Exception {
		ActivityController<? extends Activity> set = build(loginDemo());
		// Three points are refused as too short and nothing is started, so the same screen accepts
		// a second try.
		draw(set.get(), "012");
		assertEquals("密码太短,请重新设置密码.", toast());
		assertNull(shadowOf(app()).peekNextStartedActivity());

		draw(set.get(), GESTURE);
		assertEquals("密码设置成功,请确认密码.", toast());
		Intent confirm = next();
		assertOpens(CheckGesturePasswordActivity.class, confirm);
		// isFirst=true makes the check screen confirm a new gesture, which is why its prompt asks
		// to confirm rather than to enter.
		assertTrue(confirm.getBooleanExtra("isFirst", false));
		set.pause().stop().destroy();

		Activity check = open(confirm);
		assertEquals("请确认你的手势密码", text(check, R.id.gesture_tv_pomt));
		draw(check, GESTURE);
		assertOpens(MainTabAct.class, next());
		assertTrue(check.isFinishing());
		// Only after the confirmation are the user name, password and check=true all saved;
		// restart() routes on exactly these.
		assertEquals("demo", prefs("settings").getString("userName", ""));
		assertEquals("demo1234", prefs("settings").getString("password", ""));
		assertTrue(prefs("isChoosed").getBoolean("check", false));
		// the per-user first-login counter has advanced
		assertEquals(2, prefs("settings").getInt("demo", 1));
	}

	// ---------------------------------------------------------------- unlock, 5 tries

	@Test
	public void unlockWithGesture() throws Exception {
		loginAndSetGesture();
		Intent i = restart();
		assertOpens(CheckGesturePasswordActivity.class, i);
		Activity check = open(i);
		assertEquals("请输入你的手势密码", text(check, R.id.gesture_tv_pomt));
		draw(check, GESTURE);
		assertOpens(MainTabAct.class, next());
		assertNotNull(app().getLandParam().getOauth_token());
	}

	@Test
	public void fiveWrongGesturesLeadBackToLogin() throws Exception {
		loginAndSetGesture();
		Activity check = open(restart());
		// The prompt counts the tries left down from 4 after the first wrong draw to 1 after the
		// fourth, and nothing is started meanwhile.
		for (int n = 4; n >= 1; n--) {
			draw(check, WRONG);
			assertEquals("错误的密码,还可以输入" + n + "次!", text(check, R.id.gesture_tv_pomt));
		}
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// The fifth wrong draw ends the session: the login parameters are cleared, the saved
		// password is erased, and the login screen opens with the user name still filled in.
		draw(check, WRONG);
		Intent login = next();
		assertOpens(LoginAct.class, login);
		assertNull(app().getLandParam());
		assertEquals("", prefs("settings").getString("password", ""));

		// the password login then asks for a new gesture
		LoginAct act = (LoginAct) open(login);
		assertEquals("demo", text(act, R.id.land_et_name));
		type(act, R.id.land_et_password, "demo1234");
		act.findViewById(R.id.land_btn_land).performClick();
		setGesture(next());
	}

	// ---------------------------------------------------------------- forgot gesture / switch account

	@Test
	public void forgotGestureAndSwitchAccount() throws Exception {
		loginAndSetGesture();
		Activity check = open(restart());
		// Forgetting the gesture logs out and erases both password and gesturepwd but keeps the
		// user name, unlike gesture_other below.
		check.findViewById(R.id.gesture_forget).performClick();
		Intent login = next();
		assertOpens(LoginAct.class, login);
		assertNull(app().getLandParam());
		assertEquals("", prefs("settings").getString("password", ""));
		assertEquals("", prefs("settings").getString("gesturepwd", ""));
		LoginAct act = (LoginAct) open(login);
		assertEquals("demo", text(act, R.id.land_et_name));
		// with the gesture gone, the password login asks for a new one
		type(act, R.id.land_et_password, "demo1234");
		act.findViewById(R.id.land_btn_land).performClick();
		setGesture(next());

		// setGesture above stored a new gesture and set the lock on again, so restart() routes to
		// the check screen once more.
		check = open(restart());
		// Switching account erases the saved user name too, so the login screen opens with an
		// empty name field.
		check.findViewById(R.id.gesture_other).performClick();
		login = next();
		assertOpens(LoginAct.class, login);
		assertEquals("", prefs("settings").getString("userName", ""));
		assertEquals("", text(open(login), R.id.land_et_name));
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginAct login = start(LoginAct.class);
		login.findViewById(R.id.include_tv_right1).performClick();
		Intent i = next();
		assertOpens(RegisterAct.class, i);
		RegisterAct reg = (RegisterAct) open(i);
		// The service agreement link opens ServiceAct without leaving the registration screen,
		// which is used again below.
		reg.findViewById(R.id.registered_tv_service).performClick();
		assertOpens(ServiceAct.class, next());

		String phone = newPhone();
		type(reg, R.id.registered_phone, phone);
		type(reg, R.id.create_user_et_password, "abc12345");
		type(reg, R.id.create_user_et_password1, "abc12345");
		// Passing every local check sends the SMS code and opens the code screen; the toast names
		// the number it went to.
		reg.findViewById(R.id.register_btn_steps).performClick();
		i = next();
		assertOpens(RegisterActPhoneCode.class, i);
		assertEquals("验证码已发送至" + phone, toast());
		Activity code = open(i);
		assertEquals(phone, text(code, R.id.verification_tv_phone));

		String sms = PlatformServer.lastCode(phone);
		// Makes sure the code is wrong: if the server's code happens to be 111111, 222222 is typed
		// instead.
		type(code, R.id.verification_et_code, sms.equals("111111") ? "222222" : "111111");
		code.findViewById(R.id.verification_btn_steps).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(app()).peekNextStartedActivity());

		type(code, R.id.verification_et_code, sms);
		code.findViewById(R.id.verification_btn_steps).performClick();
		i = next();
		assertOpens(RegistrationSuccessfulAct.class, i);
		assertEquals("注册成功", toast());
		Activity done = open(i);
		// The success screen logs in in the background, so the test waits for the login parameters
		// before reading them.
		waitFor(() -> app().getLandParam() != null);
		assertEquals(phone, app().getLandParam().getUsername());
		assertEquals("abc12345", app().getLandParam().getPassword());
		assertEquals(phone, prefs("settings").getString("userName", ""));
		done.findViewById(R.id.registration_tv_home).performClick();
		assertOpens(MainTabAct.class, next());

		// the server holds the account
		app().setLandParam(null);
		assertOpens(SetGesturePasswordActivity.class, login(phone, "abc12345"));
	}

	@Test
	public void registerRefusals() {
		RegisterAct reg = start(RegisterAct.class);
		int next = R.id.register_btn_steps;
		reg.findViewById(next).performClick();
		assertEquals("请输入手机号!", toast());
		// "12345678901" has eleven digits yet is refused for its format, so the check is about
		// more than length.
		type(reg, R.id.registered_phone, "12345678901");
		type(reg, R.id.create_user_et_password, "abc12345");
		type(reg, R.id.create_user_et_password1, "abc12345");
		reg.findViewById(next).performClick();
		assertEquals("手机号格式错误，请输入正确的手机号!", toast());
		type(reg, R.id.registered_phone, "13800138000");
		// "abcdefgh" is all letters and is refused like the all-digit "12345678" in loginRefusals;
		// the refused password field is emptied.
		type(reg, R.id.create_user_et_password, "abcdefgh");
		reg.findViewById(next).performClick();
		assertEquals(reg.getString(R.string.hint_pwd_error2), toast());
		assertEquals("", text(reg, R.id.create_user_et_password));
		type(reg, R.id.create_user_et_password, "abc123456");
		// The first field now holds "abc123456" and the second still "abc12345", so the two
		// differ.
		reg.findViewById(next).performClick();
		assertEquals("两次密码不同，请重新输入！", toast());
		type(reg, R.id.create_user_et_password1, "abc123456");
		((android.widget.CheckBox) reg.findViewById(R.id.registered_box)).setChecked(false);
		reg.findViewById(next).performClick();
		assertTrue(toast().endsWith("服务协议并同意!"));
		((android.widget.CheckBox) reg.findViewById(R.id.registered_box)).setChecked(true);
		// All local checks pass now, and only the server refuses, since it already holds
		// 13800138000.
		reg.findViewById(next).performClick();
		waitForToast("该手机号已注册");
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	// ---------------------------------------------------------------- reset a forgotten password

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		String phone = register("old12345");
		LoginAct login = start(LoginAct.class);
		login.findViewById(R.id.land_tv_forgotPassword).performClick();
		Intent i = next();
		assertOpens(ForgotPwdAct.class, i);
		Activity forgot = open(i);
		// A number the server does not know is refused after the request, hence the wait.
		type(forgot, R.id.forgot_pwd_et_retrieve, "13999999999x");
		forgot.findViewById(R.id.forgot_pwd_btn_next_step).performClick();
		waitForToast("该手机号未注册");
		// Spaces around the number are accepted and the intent carries the bare number, so the
		// input is trimmed before use.
		type(forgot, R.id.forgot_pwd_et_retrieve, " " + phone + " ");
		forgot.findViewById(R.id.forgot_pwd_btn_next_step).performClick();
		i = next();
		assertOpens(LoginForget.class, i);
		assertEquals(phone, i.getStringExtra("phone"));

		Activity code = open(i);
		type(code, R.id.verification_et_code1, PlatformServer.lastCode(phone));
		code.findViewById(R.id.verification_btn_steps1).performClick();
		i = next();
		assertOpens(ForgetLogin.class, i);
		// The reset screen receives a session_id from the code check, without which the intent
		// fails this assert.
		assertNotNull(i.getStringExtra("session_id"));

		Activity reset = open(i);
		type(reset, R.id.change_et_new_pwd2, "new12345");
		type(reset, R.id.change_et_new_pwd3, "new12346");
		reset.findViewById(R.id.change_btn_submit1).performClick();
		assertEquals("两次密码输入不一致！", toast());
		// A mismatch clears only the repeat field, so typing it again below is enough.
		assertEquals("", text(reset, R.id.change_et_new_pwd3));
		type(reset, R.id.change_et_new_pwd3, "new12345");
		reset.findViewById(R.id.change_btn_submit1).performClick();
		waitForToast(reset.getString(R.string.change_login_pwd_success));
		// The reset screen closes itself only after the server confirms the change.
		assertTrue(reset.isFinishing());

		LoginAct again = start(LoginAct.class);
		type(again, R.id.land_et_name, phone);
		type(again, R.id.land_et_password, "old12345");
		again.findViewById(R.id.land_btn_land).performClick();
		// The old password no longer works and the new one leads to gesture setting, so the change
		// reached the server.
		waitForToast("用户名或密码错误");
		assertOpens(SetGesturePasswordActivity.class, login(phone, "new12345"));
	}

	// ---------------------------------------------------------------- exit with back twice

	@Test
	public void backTwiceExits() {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows home_exit and keeps the screen; the second finishes it and
		// clears the login parameters.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.home_exit), toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertNull(app().getLandParam());
	}

	// ---------------------------------------------------------------- home tab entries

	@Test
	public void homeTabOpensTheInvestingLists() {
		MainTabAct main = start(MainTabAct.class);
		// Switching to another tab and back checks that the home button returns to tab 0.
		main.findViewById(R.id.main_ll_other).performClick();
		main.findViewById(R.id.main_ll_home).performClick();
		TabHost tabs = main.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		HomeAct home = (HomeAct) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("首页", text(home, R.id.include_tv_title));

		home.findViewById(R.id.tv_ding).performClick();
		Intent i = next();
		assertOpens(InvestPopSelectAct.class, i);
		// tv_ding asks for list type 1 and tv_li for type 2; the default 0 passed to getIntExtra
		// would show up if the extra were missing.
		assertEquals(1, i.getIntExtra("type", 0));
		home.findViewById(R.id.tv_li).performClick();
		i = next();
		assertOpens(InvestPopSelectAct.class, i);
		assertEquals(2, i.getIntExtra("type", 0));
		home.findViewById(R.id.invest_list).performClick();
		assertOpens(FinancingTabAct.class, next());
	}
}
