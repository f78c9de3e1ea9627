/*
 * Runs the account features end to end under Robolectric, against a local stub platform server.
 * Each test logs in the seeded demo account or registers a fresh one, clicks views, and checks
 * texts, toasts, dialogs, stored preferences and the next started activity. The helpers share one
 * rule: the application's queue of started activities is drained before a click whose target is
 * checked, so next() returns the screen that click opened and not an earlier one. BaseParam's
 * static globals and the app's LandParam carry state between steps, so tests null them before
 * waiting for screens to refill them. Logout is judged by what remains in the settings and
 * isChoosed preference files.
 */
package com.rd.bld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.bld.activity.AssetDetailsAct;
import com.rd.bld.activity.CheckGesturePasswordActivity;
import com.rd.bld.activity.HomeAct;
import com.rd.bld.activity.InvestmentRecordAct;
import com.rd.bld.activity.LoginAct;
import com.rd.bld.activity.LoginingAct;
import com.rd.bld.activity.MainTabAct;
import com.rd.bld.activity.PersonalCenterAct;
import com.rd.bld.activity.RechargeRecordAct;
import com.rd.bld.activity.SetGesturePasswordActivity;
import com.rd.bld.activity.WaterMoneyAct;
import com.rd.bld.activity.WithdrawalRecordAct;
import com.rd.bld.activity.center.AccountAct;
import com.rd.bld.activity.center.AnnouncementAct;
import com.rd.bld.activity.center.BankCardAct;
import com.rd.bld.activity.center.ChangeLoginPwdAct;
import com.rd.bld.activity.center.ChangePayPwdAct;
import com.rd.bld.activity.center.ChangePwdAct;
import com.rd.bld.activity.center.EmailAdressAct;
import com.rd.bld.activity.center.PhoneNoAct;
import com.rd.bld.activity.center.RealNameAct;
import com.rd.bld.activity.center.RechargeAct;
import com.rd.bld.activity.center.WithdrawalAct;
import com.rd.bld.crop.CropImageActivity;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.PlatformServer;

/** Log out, assets tab, account tab, avatar, certification, e-mail, passwords, gesture settings. */
public class AccountJobsTest extends JobTest {

	/**
	 * PWD has 8 characters mixing letters and digits, so both the login and pay password checks
	 * accept it. The two gestures differ, so a changed gesture can be told apart from the old one.
	 */
	private static final String PWD = "abc12345", GESTURE = "0125", NEW_GESTURE = "3456";

	// ---------------------------------------------------------------- helpers

	/** the device's media store, as far as the camera intent needs it (a scanned file keeps its file address) */
	public static class MediaStand extends ContentProvider {
		/**
		 * Answers every call with a file Uri built from the path argument, under EXTRA_STREAM, so
		 * a scanned file comes back as its own file address; the method name and extras are
		 * ignored.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true lets the provider be registered; the other overrides do nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return new MatrixCursor(p);
		}

		public String getType(Uri u) {
			return null;
		}

		/**
		 * Insert, delete and update store nothing and report null or 0 rows.
		 */
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The loop body is empty because getNextStartedActivity removes the intent it returns, so the
	 * condition itself empties the queue.
	 */
	private static void drain() {
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	/** clicks the view and returns the screen it starts, which must be of class c */
	private static Intent opens(Activity a, int id, Class<?> c) {
		// Draining first makes sure the intent read after the click is the one this click started,
		// not one left over.
		drain();
		a.findViewById(id).performClick();
		Intent i = next();
		// Compares component class names; an intent without a component would throw here and fail
		// the test.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Activity tab(MainTabAct main, int id) {
		// Reads the tab's child activity straight after the click; the tests rely on the switch
		// being complete by then.
		main.findViewById(id).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** registers a fresh account (password and pay password PWD) and logs it in; returns its phone */
	private static String newUser() throws Exception {
		String phone = register(PWD);
		// Drops the session registration left behind, so login runs as a fresh sign-in.
		app().setLandParam(null);
		login(phone, PWD);
		// Discards the screen login starts (the gesture setup, as
		// loginPasswordChangedThenUsedToLogIn shows), so the caller starts with an empty queue.
		drain();
		return phone;
	}

	/** SetGesture (new or change): draw, then draw again on the confirmation screen */
	private static void setGesture(Intent set, String g) throws Exception {
		// Fails fast if the given intent is not the gesture setup screen.
		assertEquals(SetGesturePasswordActivity.class.getName(), set.getComponent().getClassName());
		ActivityController<? extends Activity> s = build(set);
		draw(s.get(), g);
		Intent confirm = next();
		// The setup screen is torn down before the confirmation opens, so only the confirmation
		// screen stays alive for the second draw.
		s.pause().stop().destroy();
		Activity check = open(confirm);
		draw(check, g);
		// The confirmation screen finishing is taken as proof that the second draw was accepted.
		assertTrue(check.isFinishing());
	}

	/** the app's start after the process ended */
	private static Intent restart() {
		// Clearing the session and re-running the application's onCreate stands for a new process;
		// LoginingAct then picks the first screen, returned as the next intent.
		app().setLandParam(null);
		app().onCreate();
		start(LoginingAct.class);
		return next();
	}

	private static Dialog hintDialog(String msg) {
		// Takes the most recent dialog only, so an older dialog still showing is ignored.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(msg, ((TextView) d.findViewById(R.id.dialog_tv_hint)).getText().toString());
		return d;
	}

	private static void assertLoggedOut() {
		assertNull(app().getLandParam());
		// The default "x" proves each key is stored as an empty string rather than removed, since
		// a missing key would return "x".
		assertEquals("", prefs("settings").getString("userName", "x"));
		assertEquals("", prefs("settings").getString("password", "x"));
		assertEquals("", prefs("settings").getString("gesturepwd", "x"));
		// The default true proves that check was written as false, not just left unset.
		assertFalse(prefs("isChoosed").getBoolean("check", true));
	}

	// ---------------------------------------------------------------- log out

	@Test
	public void logOutFromAccountTabAndAccountScreen() throws Exception {
		loginDemo();
		// Turns the gesture lock on with a stored gesture, so logging out must clear both.
		prefs("isChoosed").edit().putBoolean("check", true).commit();
		prefs("settings").edit().putString("gesturepwd", GESTURE).commit();
		MainTabAct main = start(MainTabAct.class);
		Activity pc = tab(main, R.id.main_ll_account);
		// Drops whatever the account tab started while loading, so next() later sees only the
		// logout's target.
		drain();
		click(pc, R.id.real_btn_exit1);
		hintDialog("确定要退出吗？").findViewById(R.id.dialog_btn_cancel).performClick();
		// Cancelling the dialog keeps the session in place.
		assertNotNull(app().getLandParam());
		click(pc, R.id.real_btn_exit1);
		hintDialog("确定要退出吗？").findViewById(R.id.dialog_btn_ensure).performClick();
		assertLoggedOut();
		// Confirming restarts MainTabAct, which opens on the home tab as a guest.
		Intent i = next();
		assertEquals(MainTabAct.class.getName(), i.getComponent().getClassName());
		// the home tab as a guest: the account tab asks for a login
		MainTabAct guest = (MainTabAct) open(i);
		assertTrue(guest.getLocalActivityManager().getCurrentActivity() instanceof HomeAct);
		opens(guest, R.id.main_ll_account, LoginAct.class);
		assertEquals("请先登录", toast());

		// the same from the certification screen
		loginDemo();
		prefs("isChoosed").edit().putBoolean("check", true).commit();
		// AccountAct's own exit button takes the same path and also closes that screen.
		AccountAct acc = start(AccountAct.class);
		drain();
		click(acc, R.id.real_btn_exit);
		hintDialog("确定要退出吗？").findViewById(R.id.dialog_btn_ensure).performClick();
		assertLoggedOut();
		assertEquals(MainTabAct.class.getName(), next().getComponent().getClassName());
		assertTrue(acc.isFinishing());
	}

	// ---------------------------------------------------------------- assets tab

	@Test
	public void assetsTabShowsTheAccountFiguresAndOpensTheRecords() {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		Activity a = tab(main, R.id.main_ll_invest);
		assertTrue(a instanceof AssetDetailsAct);
		// The figures appear only once the server answers, so the test waits for the balance and
		// then reads the rest once.
		waitFor(() -> text(a, R.id.asset_tv_balance).equals("12580.50"));
		assertEquals("241.67", text(a, R.id.asset_tv_earnings));
		// The seeded figures add up: 12580.50 available plus 2000.00 frozen plus 10183.33 still to
		// collect gives 24763.83, and the 10183.33 includes the 183.33 interest shown separately.
		assertEquals("24763.83", text(a, R.id.asset_tv_amount));
		assertEquals("2000.00", text(a, R.id.asset_tv_freeze));
		assertEquals("10183.33", text(a, R.id.asset_tv_sb_wait));
		assertEquals("183.33", text(a, R.id.acc_collectInterest));
		// Each row must open its own record screen; personal_ll_borrow leads to
		// WithdrawalRecordAct.
		opens(a, R.id.personal_ll_record, WaterMoneyAct.class);
		opens(a, R.id.personal_ll_investment_record, InvestmentRecordAct.class);
		opens(a, R.id.change_ll_recharge_record, RechargeRecordAct.class);
		opens(a, R.id.personal_ll_borrow, WithdrawalRecordAct.class);
	}

	@Test
	public void assetsTabRenewsAnExpiredTokenAndReportsALostLogin() {
		loginDemo();
		String old = app().getLandParam().getOauth_token();
		// expireTokens makes the server reject current tokens, so the tab loading at all, with a
		// changed oauth_token, shows it renewed the token first.
		PlatformServer.expireTokens();
		Activity a = tab(start(MainTabAct.class), R.id.main_ll_invest);
		waitFor(() -> text(a, R.id.asset_tv_balance).equals("12580.50"));
		assertFalse(old.equals(app().getLandParam().getOauth_token()));
		// expired again: the account tab renews it and still loads the cards and the real name, and so does the assets tab on coming back
		PlatformServer.expireTokens();
		// Nulling both globals makes the wait below prove the account tab fetched both again after
		// its own renewal.
		BaseParam.PARAM = null;
		BaseParam.REALINFOPARAM = null;
		MainTabAct main = (MainTabAct) a.getParent();
		tab(main, R.id.main_ll_account);
		waitFor(() -> BaseParam.PARAM != null && BaseParam.REALINFOPARAM != null);
		// The renewed token is captured so the next wait can spot a second renewal when the assets
		// tab is shown again.
		String renewed = app().getLandParam().getOauth_token();
		PlatformServer.expireTokens();
		tab(main, R.id.main_ll_invest);
		waitFor(() -> !renewed.equals(app().getLandParam().getOauth_token()));

		// a token the server does not know: the login-expired dialog, which leads to the login screen
		app().setLandParam(new Gson().fromJson("{\"oauth_token\":\"unknown\",\"uid\":\"1\"}", LandParam.class));
		Activity b = tab(start(MainTabAct.class), R.id.main_ll_invest);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog d = hintDialog(b.getString(R.string.login_overdue));
		// Drained before confirming, so next() gives the login screen the dialog starts.
		drain();
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals(LoginAct.class.getName(), next().getComponent().getClassName());
		// No figures ever loaded, so the balance keeps its 0.00 starting text.
		assertEquals("0.00", text(b, R.id.asset_tv_balance));
	}

	// ---------------------------------------------------------------- my account tab

	@Test
	public void accountTabShowsNameAndBalanceAndOpensItsShortcuts() throws Exception {
		// Cleared so the wait below passes only once this login's data has been fetched.
		BaseParam.REALINFOPARAM = null;
		BaseParam.PARAM = null;
		loginDemo();
		Activity pc = tab(start(MainTabAct.class), R.id.main_ll_account);
		waitFor(() -> "demo".equals(text(pc, R.id.personal_tv_name)) && BaseParam.REALINFOPARAM != null
				&& BaseParam.PARAM != null);
		// The account tab groups thousands with a comma, unlike the assets tab's 12580.50.
		assertEquals("12,580.50", text(pc, R.id.personal_tv_avail));
		opens(pc, R.id.personal_tv_recharge, RechargeAct.class);
		opens(pc, R.id.personal_tv_withdrawal, WithdrawalAct.class);
		opens(pc, R.id.personal_ll_account1, AccountAct.class);
		opens(pc, R.id.personal_ll_card, BankCardAct.class);
		opens(pc, R.id.personal_ll_password, ChangePwdAct.class);
		opens(pc, R.id.news_list, AnnouncementAct.class);

		// a new account: not certified and without a card
		String phone = newUser();
		BaseParam.REALINFOPARAM = null;
		BaseParam.PARAM = null;
		Activity p2 = tab(start(MainTabAct.class), R.id.main_ll_account);
		waitFor(() -> phone.equals(text(p2, R.id.personal_tv_name)) && BaseParam.REALINFOPARAM != null
				&& BaseParam.PARAM != null);
		// A new account's displayed name is its phone and its balance is 0.00.
		assertEquals("0.00", text(p2, R.id.personal_tv_avail));
		// Without real-name certification, recharge is refused with a toast and no screen;
		// withdrawal instead asks for a bank card first.
		click(p2, R.id.personal_tv_recharge);
		assertEquals(p2.getString(R.string.hint_account_attestation), toast());
		click(p2, R.id.personal_tv_withdrawal);
		assertEquals(p2.getString(R.string.hint_add_bank_card), toast());
		// Drained so that the null peek below shows the card row itself started nothing.
		drain();
		click(p2, R.id.personal_ll_card);
		assertEquals(p2.getString(R.string.hint_account_attestation), toast());
		// peek, unlike next, checks the queue without removing anything.
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	// ---------------------------------------------------------------- change the avatar

	@Test
	public void avatarPickedCroppedAndUploadedComesBackFromTheServer() throws Exception {
		newUser();
		// Mounted storage lets the camera path go ahead, and MediaStand answers the media store
		// authority for gallery and scan lookups.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		PersonalCenterAct pc = start(PersonalCenterAct.class);
		ShadowActivity spc = shadowOf(pc);

		// from the gallery: the picked file goes to the crop screen
		File picked = new File(app().getCacheDir(), "picked.png");
		// A real 400 by 200 PNG on disk, so the crop screen receives a readable file path.
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
		click(pc, R.id.personal_iv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_img).performClick();
		Intent pick = spc.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A file Uri result becomes its path, passed on as the crop screen's "path" extra.
		spc.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = spc.getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(picked.getPath(), crop.getStringExtra("path"));
		// a gallery entry the media store has no file for
		spc.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(pc.getString(R.string.none_picture), toast());

		// from the camera: its picture is cropped, saved and uploaded
		click(pc, R.id.personal_iv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone).performClick();
		Intent cam = spc.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The picture is written to the exact file the intent named as EXTRA_OUTPUT, so the result
		// can come back with null data.
		File photo = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "png", photo);
		// With null data, the app must find the picture through the EXTRA_OUTPUT file it chose.
		spc.receiveResult(cam, Activity.RESULT_OK, null);
		crop = spc.getNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), crop.getStringExtra("path"));
		Activity c = open(crop);
		// Rotating and then saving finishes the crop screen with RESULT_OK and a result whose
		// "path" extra names the saved file.
		click(c, R.id.gl_modify_avatar_rotate_left);
		click(c, R.id.gl_modify_avatar_save);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent cropped = shadowOf(c).getResultIntent();
		spc.receiveResult(crop, Activity.RESULT_OK, cropped);
		View head = pc.findViewById(R.id.personal_iv_head);
		// The wait ends once the head view shows a bitmap background.
		waitFor(() -> head.getBackground() instanceof BitmapDrawable);

		// the server serves the upload at the account's avatar_url
		JSONObject basic = new JSONObject(post(BaseParam.URL_BASIC, "oauth_token", app().getLandParam().getOauth_token(),
				"uid", app().getLandParam().getUid()));
		try (InputStream in = new URL(basic.getString("avatar_url")).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("path")).toPath()), in.readAllBytes());
		}
	}

	// ---------------------------------------------------------------- certification status

	@Test
	public void certificationStatusOfTheSeededAndOfANewAccount() throws Exception {
		loginDemo();
		AccountAct acc = start(AccountAct.class);
		// The progress dialog closing marks the certification reply as handled, so the state texts
		// are read after it.
		waitFor(() -> !acc.progressDialog.isShowing());
		assertEquals("已认证", text(acc, R.id.account_tv_real_name_state));
		assertEquals("已认证", text(acc, R.id.account_tv_phone_state));
		assertEquals("已认证", text(acc, R.id.account_tv_email_state));
		assertEquals("已绑定", text(acc, R.id.account_tv_bind));

		newUser();
		// A fresh account shows only its phone as certified; name and e-mail are not certified,
		// and no card is bound.
		AccountAct acc2 = start(AccountAct.class);
		waitFor(() -> !acc2.progressDialog.isShowing());
		assertEquals("未认证", text(acc2, R.id.account_tv_real_name_state));
		assertEquals("已认证", text(acc2, R.id.account_tv_phone_state));
		assertEquals("未认证", text(acc2, R.id.account_tv_email_state));
		assertEquals("未绑定", text(acc2, R.id.account_tv_bind));
	}

	// ---------------------------------------------------------------- real name and masked phone

	@Test
	public void certifiedRealNameAndMaskedPhone() throws Exception {
		loginDemo();
		AccountAct acc = start(AccountAct.class);
		// Waits for the certified state, so the real-name screen opens with the data already
		// loaded.
		waitFor(() -> "已认证".equals(text(acc, R.id.account_tv_real_name_state)));
		Activity real = open(opens(acc, R.id.account_ll_name, RealNameAct.class));
		assertEquals("张三", text(real, R.id.real_tv_name));
		assertEquals("110101199001011234", text(real, R.id.real_tv_nmb));
		// For a certified name, the details panel shows and the entry form is hidden.
		assertEquals(View.VISIBLE, real.findViewById(R.id.real_ll_certified).getVisibility());
		assertEquals(View.GONE, real.findViewById(R.id.real_ll_unauthorized).getVisibility());
		Activity phone = open(opens(acc, R.id.account_ll_phone, PhoneNoAct.class));
		// The 11-digit phone is masked as its first five digits, two asterisks, then its last
		// four.
		assertEquals("13800**8000", text(phone, R.id.phone_tv_number));
	}

	// ---------------------------------------------------------------- certify an e-mail

	@Test
	public void emailCertified() throws Exception {
		newUser();
		AccountAct acc = start(AccountAct.class);
		waitFor(() -> !acc.progressDialog.isShowing());
		Activity mail = open(opens(acc, R.id.account_ll_email, EmailAdressAct.class));
		assertEquals(View.VISIBLE, mail.findViewById(R.id.email_ll_unauthorized).getVisibility());
		// no check of its own: the server refuses an empty or malformed address
		click(mail, R.id.email_btn_submit);
		waitForToast("请输入正确的邮箱地址");
		// A well-formed address is accepted, and the screen closes itself.
		type(mail, R.id.address_et_mailbox, "me@example.cn");
		click(mail, R.id.email_btn_submit);
		waitForToast(mail.getString(R.string.attestation_email_success));
		assertTrue(mail.isFinishing());

		// A new AccountAct fetches again, so the state reflects the server; the e-mail screen then
		// shows the certified panel with the address.
		AccountAct again = start(AccountAct.class);
		waitFor(() -> "已认证".equals(text(again, R.id.account_tv_email_state)));
		Activity shown = open(opens(again, R.id.account_ll_email, EmailAdressAct.class));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.email_ll_certification).getVisibility());
		assertEquals("me@example.cn", text(shown, R.id.address_tv_mailbox));
	}

	// ---------------------------------------------------------------- change the login password

	@Test
	public void loginPasswordChangedThenUsedToLogIn() throws Exception {
		String phone = newUser();
		Activity hub = start(ChangePwdAct.class);
		Activity ch = open(opens(hub, R.id.change_ll_login_password, ChangeLoginPwdAct.class));
		int submit = R.id.change_btn_submit;
		click(ch, submit);
		// toast() reads a toast raised at once, so the empty old password is caught locally;
		// waitForToast is used where the message comes back from the server.
		assertEquals("请输入原始登录密码！", toast());
		type(ch, R.id.change_et_old_pwd, PWD);
		type(ch, R.id.change_et_new_pwd, PWD);
		type(ch, R.id.change_et_new_pwd1, PWD);
		click(ch, submit);
		// The same value in all three fields is refused, even though PWD has a valid form, and the
		// new field is cleared, so it must be typed again.
		assertEquals(ch.getString(R.string.hint_new_pwd_format_error1), toast());
		assertEquals("", text(ch, R.id.change_et_new_pwd));
		type(ch, R.id.change_et_new_pwd, "new12345");
		type(ch, R.id.change_et_new_pwd1, "new12346");
		click(ch, submit);
		// The mismatched confirmation is caught locally, before any request is sent.
		assertEquals("两次密码输入不一致！", toast());
		type(ch, R.id.change_et_old_pwd, "bad12345");
		type(ch, R.id.change_et_new_pwd1, "new12345");
		click(ch, submit);
		// Only the wrong old password gets through to the server, which rejects it.
		waitForToast("原密码错误");

		type(ch, R.id.change_et_old_pwd, PWD);
		click(ch, submit);
		// With the right old password the change succeeds and the screen closes.
		waitForToast(ch.getString(R.string.change_login_pwd_success));
		assertTrue(ch.isFinishing());
		drain();

		// Logs in from scratch: the old password now fails, and the new one leads to gesture setup
		// like any fresh login.
		app().setLandParam(null);
		LoginAct l = start(LoginAct.class);
		type(l, R.id.land_et_name, phone);
		type(l, R.id.land_et_password, PWD);
		click(l, R.id.land_btn_land);
		waitForToast("用户名或密码错误");
		assertEquals(SetGesturePasswordActivity.class.getName(), login(phone, "new12345").getComponent().getClassName());
	}

	// ---------------------------------------------------------------- change the pay password

	@Test
	public void payPasswordChanged() throws Exception {
		newUser();
		Activity hub = start(ChangePwdAct.class);
		Activity ch = open(opens(hub, R.id.change_ll_pay_password, ChangePayPwdAct.class));
		// Checks that the title text matches the pay-password screen.
		assertEquals(ch.getString(R.string.change_pay_pwd), text(ch, R.id.include_tv_title));
		// the button answers only once both fields hold 8-16 characters
		type(ch, R.id.change_et_old_pwd, "abc1234");
		type(ch, R.id.change_et_new_pwd, "pay54321");
		click(ch, R.id.change_btn_submit);
		// abc1234 has 7 characters, one short of the minimum, so the click produces no toast at
		// all.
		assertNull(toast());
		type(ch, R.id.change_et_old_pwd, "abcdefgh");
		click(ch, R.id.change_btn_submit);
		// Eight letters pass the length gate but fail the old-password format check, while PWD,
		// with letters and digits, passes.
		assertEquals(ch.getString(R.string.hint_old_pwd_format_error), toast());
		type(ch, R.id.change_et_old_pwd, PWD);
		type(ch, R.id.change_et_new_pwd1, "pay54320");
		click(ch, R.id.change_btn_submit);
		// The new value and its confirmation differ in the last digit, which is caught before any
		// request.
		assertEquals("两次密码输入不一致！", toast());
		type(ch, R.id.change_et_new_pwd1, "pay54321");
		click(ch, R.id.change_btn_submit);
		waitForToast(ch.getString(R.string.change_pay_pwd_success));
		assertTrue(ch.isFinishing());

		// the server holds the new one: the old one no longer passes
		Activity ch2 = open(opens(hub, R.id.change_ll_pay_password, ChangePayPwdAct.class));
		// On a freshly opened screen, the previous pay password is refused, while pay54321 then
		// succeeds in setting pay99999.
		type(ch2, R.id.change_et_old_pwd, PWD);
		type(ch2, R.id.change_et_new_pwd, "pay99999");
		type(ch2, R.id.change_et_new_pwd1, "pay99999");
		click(ch2, R.id.change_btn_submit);
		waitForToast("原支付密码错误");
		type(ch2, R.id.change_et_old_pwd, "pay54321");
		click(ch2, R.id.change_btn_submit);
		waitForToast(ch2.getString(R.string.change_pay_pwd_success));
	}

	// ---------------------------------------------------------------- gesture change, lock on/off

	@Test
	public void gestureChangedFromThePasswordScreen() throws Exception {
		// loginDemo returns the gesture setup intent, which setGesture completes with GESTURE.
		setGesture(loginDemo(), GESTURE);
		drain();
		Activity hub = start(ChangePwdAct.class);
		Activity check = open(opens(hub, R.id.change_ll_gesture_password, CheckGesturePasswordActivity.class));
		// The current gesture must be drawn first; the check screen then starts the setup screen
		// for the new one.
		draw(check, GESTURE);
		setGesture(next(), NEW_GESTURE);
		// The new gesture is stored under gesturepwd in the settings preferences, replacing
		// GESTURE.
		assertEquals(NEW_GESTURE, prefs("settings").getString("gesturepwd", ""));

		// After a simulated cold start the lock screen appears, and the new gesture unlocks into
		// MainTabAct.
		Activity unlock = open(restart());
		assertTrue(unlock instanceof CheckGesturePasswordActivity);
		draw(unlock, NEW_GESTURE);
		assertEquals(MainTabAct.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void gestureLockTurnedOffThenOn() throws Exception {
		setGesture(loginDemo(), GESTURE);
		drain();
		// The controller is kept so the hub can be paused and resumed later to refresh its views.
		ActivityController<ChangePwdAct> hub = Robolectric.buildActivity(ChangePwdAct.class).setup();
		CheckBox off = (CheckBox) hub.get().findViewById(R.id.change_chk_pwd_show);
		View row = hub.get().findViewById(R.id.change_ll_gesture_password);
		// An unchecked box means the lock is on; checking it hides the gesture row and turns the
		// lock off.
		assertFalse(off.isChecked());
		assertEquals(View.VISIBLE, row.getVisibility());
		off.performClick();
		assertEquals(View.GONE, row.getVisibility());
		// With check stored as false, a cold start goes straight to MainTabAct with no lock
		// screen.
		assertFalse(prefs("isChoosed").getBoolean("check", true));
		assertEquals(MainTabAct.class.getName(), restart().getComponent().getClassName());

		// on again: a gesture is set and confirmed, and the next start asks for it
		off.performClick();
		setGesture(next(), NEW_GESTURE);
		// Pausing and resuming makes the hub read its state again, so the box and the row show the
		// lock on once more.
		hub.pause().resume();
		assertFalse(off.isChecked());
		assertEquals(View.VISIBLE, row.getVisibility());
		Activity unlock = open(restart());
		assertTrue(unlock instanceof CheckGesturePasswordActivity);
		draw(unlock, NEW_GESTURE);
		assertEquals(MainTabAct.class.getName(), next().getComponent().getClassName());
	}
}
