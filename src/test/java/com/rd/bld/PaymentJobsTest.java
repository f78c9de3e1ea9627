/*
 * Drives account opening, recharge, web recharge and withdrawal through the real screens under
 * Robolectric. Each payment screen's startActivityForResult to ControllerActivity is caught, and
 * its parameter map is checked and its RSA signature verified. Results are then fed back, first a
 * cancel (back) and then the controller's own answer (answer, or deposit for type 3). record and
 * printed redirect System.out around a step so a test can assert that no card or ID number was
 * printed. stopRecording restores the stream after every test. The map checks and signature
 * helpers also reuse RecordJobsTest's list helpers.
 */
package com.rd.bld;

import static com.rd.bld.RecordJobsTest.has;
import static com.rd.bld.RecordJobsTest.list;
import static com.rd.bld.RecordJobsTest.loaded;
import static com.rd.bld.RecordJobsTest.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.bld.activity.MainTabAct;
import com.rd.bld.activity.RechargeRecordAct;
import com.rd.bld.activity.WithdrawalRecordAct;
import com.rd.bld.activity.center.AccountAct;
import com.rd.bld.activity.center.PayPasswordAct;
import com.rd.bld.activity.center.RealNameAct;
import com.rd.bld.activity.center.RechargeAct;
import com.rd.bld.activity.center.WebRecharge;
import com.rd.bld.activity.center.WithdrawalAct;
import com.rd.bld.activity.center.WithdrawalDetailsAct;
import com.rd.bld.vo.BankListParam;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.view.BaseUtil;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.activity.WithdrawDepositActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** The custody account, recharge and withdraw through the payment SDK stand-in, which answers unpaid. */
public class PaymentJobsTest extends JobTest {

	/**
	 * The card the demo account can withdraw to; the withdraw test picks the bank row whose
	 * account equals it and expects its last four digits, 4567, on screen.
	 */
	private static final String CARD = "6222020200001234567";

	/**
	 * Taken when the class loads, before any redirect, so printed and stopRecording can always put
	 * the real stream back.
	 */
	private static final PrintStream OUT = System.out;
	/**
	 * One buffer shared by every capture; record clears it, so only output since the latest
	 * record() is returned.
	 */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	/** from here on what the app prints (the device's log) is kept, until printed() */
	private static void record() {
		// Drops what an earlier capture left behind.
		LOG.reset();
		// Autoflush is on, so each println is in the buffer by the time printed() reads it.
		System.setOut(new PrintStream(LOG, true, StandardCharsets.UTF_8));
	}

	private static String printed() {
		// The stream is restored before reading, so nothing printed later, such as assertion
		// messages, leaks into the returned text.
		System.setOut(OUT);
		return LOG.toString(StandardCharsets.UTF_8);
	}

	@After
	public void stopRecording() {
		// Runs even when a test fails between record() and printed(), so a redirect never carries
		// over into the next test.
		System.setOut(OUT);
	}

	/** the hint dialog's text */
	private static String hint() {
		// Assumes the newest dialog is the hint dialog; any other dialog without this view id
		// would throw here.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint)).getText().toString();
	}

	private static void ensure() {
		// In these tests the confirm click closes the screen that showed the hint, which each
		// caller asserts right after.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/** PersonalCenterAct (tab 2) once its certification status and cards have loaded */
	private static Activity myAccount() {
		// Both statics are cleared so the wait below sees values loaded for this login, not ones
		// left by an earlier test.
		BaseParam.REALINFOPARAM = null;
		BaseParam.PARAM = null;
		MainTabAct main = start(MainTabAct.class);
		// The tab click goes through RealTabs' LocalActivityManager, which creates and resumes the
		// tab's activity.
		main.findViewById(R.id.main_ll_account).performClick();
		waitFor(() -> BaseParam.REALINFOPARAM != null && BaseParam.PARAM != null);
		// Under RealTabs this is the activity resumed by the click above.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** the screen's request to the payment SDK (other started screens are passed over) */
	private static IntentForResult sdkRequest(Activity screen, int type) {
		// One-slot array so the lambda can store what it finds.
		IntentForResult[] got = new IntentForResult[1];
		waitFor(() -> {
			// getNextStartedActivityForResult removes each entry it returns, so screens started
			// along the way are consumed and dropped; the loop ends at the first
			// ControllerActivity request or when the queue is empty.
			for (IntentForResult r; got[0] == null && (r = shadowOf(screen).getNextStartedActivityForResult()) != null;) {
				got[0] = ControllerActivity.class.getName().equals(r.intent.getComponent().getClassName()) ? r : null;
			}
			return got[0] != null;
		});
		// The tests use type 1 for opening the account, 2 for recharge and 3 for withdrawal.
		assertEquals(type, got[0].intent.getIntExtra("type", 0));
		return got[0];
	}

	private static Map<String, String> params(IntentForResult r) {
		return ((ParamMap) r.intent.getSerializableExtra("params")).getMap();
	}

	private static boolean verify(String text, String sign, PublicKey key) throws Exception {
		// Returns false when the key or the text does not match; a sign that is not Base64 throws
		// instead.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(key);
		s.update(text.getBytes(StandardCharsets.UTF_8));
		return s.verify(Base64.getDecoder().decode(sign));
	}

	/** SignInfo verifies with the public key the server sent, over the values put before it */
	private static boolean signed(Map<String, String> map) throws Exception {
		// The signed text is every value in the map's iteration order with SignInfo's own value
		// skipped, so the order ParamMap keeps must be the order the app signed in.
		StringBuilder b = new StringBuilder();
		// Empty values add nothing; with m100001, 100, an empty Remark1 and a notify URL the text
		// is "m100001100" followed by the URL.
		map.forEach((k, v) -> b.append(k.equals("SignInfo") ? "" : v));
		// The public key comes from Conts as Base64 X.509 bytes.
		return verify(b.toString(), map.get("SignInfo"), KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(Conts.getMddPublicKey()))));
	}

	/** runs the SDK stand-in on the request and hands its answer to the screen */
	private static void answer(Activity screen, IntentForResult r) {
		// setup() runs create, start and resume; ControllerActivity is expected to set its result
		// and finish within that pass.
		ControllerActivity c = Robolectric.buildActivity(ControllerActivity.class, r.intent).setup().get();
		assertTrue(c.isFinishing());
		// The original request intent is passed so the screen gets the request code it asked with.
		shadowOf(screen).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** the payment screen left with the back key: no answer comes, and the screen stays */
	private static void back(Activity screen, IntentForResult r) {
		// A cancel with no data, as the back key gives; the tests later deliver a real answer for
		// the same request, so the screen must still be waiting.
		shadowOf(screen).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertFalse(screen.isFinishing());
	}

	/** type 3: the stand-in opens WithdrawDepositActivity; the pay password is confirmed there and the answer handed back */
	private static void deposit(Activity screen, IntentForResult r, String amount) {
		ControllerActivity c = Robolectric.buildActivity(ControllerActivity.class, r.intent).setup().get();
		// For type 3 the controller itself starts WithdrawDepositActivity for result; d is that
		// request.
		IntentForResult d = shadowOf(c).getNextStartedActivityForResult();
		WithdrawDepositActivity dep = Robolectric.buildActivity(WithdrawDepositActivity.class, d.intent).setup().get();
		assertEquals("p10001", text(dep, R.id.platform_name));
		assertEquals(amount, ((TextView) dep.findViewById(R.id.account_amount).findViewById(R.id.name_text)).getText().toString());
		View submit = dep.findViewById(3);
		// The first click, with no password typed, must only toast and leave the screen open.
		submit.performClick();
		assertEquals("请输入密码", toast());
		((EditText) dep.findViewById(R.id.pay_psd_layout).findViewById(R.id.name_text)).setText("pay12345");
		submit.performClick();
		// The screen finishes after the click returns, so the test waits for it.
		waitFor(dep::isFinishing);
		// The answer is passed up the chain: deposit screen to controller, then controller to the
		// paying screen.
		shadowOf(c).receiveResult(d.intent, shadowOf(dep).getResultCode(), shadowOf(dep).getResultIntent());
		assertTrue(c.isFinishing());
		shadowOf(screen).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** the card number the app encrypted with the server's public key */
	private static String decrypt(String cardNo) throws Exception {
		// PKCS#1 padding must match what the app used to encrypt, or doFinal throws.
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Conts.getMddPrivateKey()))));
		return new String(c.doFinal(Base64.getDecoder().decode(cardNo)), StandardCharsets.UTF_8);
	}

	/** some row of the record list shows all these texts */
	private static boolean listed(Activity a, String... parts) {
		// list takes the ListView inside the pull-to-refresh view, loaded waits for at least one
		// row, and has looks for one row holding every part.
		return has(loaded(list(a, R.id.listview)), parts);
	}

	@Test
	public void custodyAccountIsOpenedFromTheRealNameRowAndFromTheForm() throws Exception {
		String phone = newAccount();
		AccountAct acc = start(AccountAct.class);
		// The state arrives after the screen starts, so the test waits for the not-certified text.
		waitFor(() -> text(acc, R.id.account_tv_real_name_state).equals("未认证"));
		acc.findViewById(R.id.account_ll_name).performClick();
		// The name row of a not-certified account sends an open-account request straight away,
		// carrying the phone as both Mobile and LoanPlatformAccount.
		IntentForResult r = sdkRequest(acc, 1);
		Map<String, String> m = params(r);
		assertEquals(phone, m.get("Mobile"));
		assertEquals(phone, m.get("LoanPlatformAccount"));
		assertEquals("p10001", m.get("PlatformMoneymoremore"));
		assertTrue(signed(m));
		// Cancelling first proves the screen stays open; only the answer after it ends the flow.
		back(acc, r);
		answer(acc, r);
		assertEquals("支付平台未接入，开户未完成，未发生任何支付", hint());
		ensure();
		assertTrue(acc.isFinishing());

		RealNameAct form = start(RealNameAct.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.real_ll_unauthorized).getVisibility());
		View submit = form.findViewById(R.id.real_btn_submit);
		// The form checks in order: empty name, empty ID number, then the ID number's format.
		submit.performClick();
		assertEquals("请输入真实姓名！", toast());
		((EditText) form.findViewById(R.id.real_et_name)).setText("李四");
		submit.performClick();
		assertEquals("请输入真实证件号！", toast());
		EditText id = form.findViewById(R.id.real_et_nmb);
		id.setText("12345");
		submit.performClick();
		// This refusal arrives after the click returns, unlike the two above, so it is waited for.
		waitForToast("请输入正确的证件号码");
		id.setText("11010119900307123X");
		// Capture starts just before the valid submit, so only what that submit path prints is
		// checked.
		record();
		submit.performClick();
		r = sdkRequest(form, 1);
		String log = printed();
		// The captured output is the failure message, so a leak shows what was printed.
		assertFalse(log, log.contains("11010119900307123X") || log.contains("李四"));
		m = params(r);
		assertEquals("李四", m.get("RealName"));
		assertEquals("11010119900307123X", m.get("IdentificationNo"));
		assertTrue(signed(m));
		back(form, r);
		answer(form, r);
		assertEquals("支付平台未接入，开户未完成，未发生任何支付", hint());
		ensure();
		assertTrue(form.isFinishing());
		// the server holds the name and ID number under review
		AccountAct again = start(AccountAct.class);
		// After the form was sent, the account shows the under-review state, and the name row is
		// disabled so no second request can start.
		waitFor(() -> text(again, R.id.account_tv_real_name_state).equals("审核中"));
		assertFalse(again.findViewById(R.id.account_ll_name).isEnabled());
	}

	@Test
	public void rechargeRefusesBadAmountsThenEndsUnpaidAndIsListedPending() throws Exception {
		loginDemo();
		myAccount().findViewById(R.id.personal_tv_recharge).performClick();
		RechargeAct rc = start(RechargeAct.class, next(RechargeAct.class));
		EditText money = rc.findViewById(R.id.recharge_et_money);
		View step = rc.findViewById(R.id.recharge_btn_steps);
		// Refusals in order: empty, zero ("0" has its own message), then "." and 0.5 both below 1.
		step.performClick();
		assertEquals("请输入充值金额！", toast());
		money.setText("0");
		step.performClick();
		assertEquals("请输入金额", toast());
		money.setText(".");
		step.performClick();
		assertEquals("充值金额不能小于1！", toast());
		money.setText("0.5");
		step.performClick();
		assertEquals("充值金额不能小于1！", toast());
		money.setText("1234.5");
		step.performClick();
		// Amount is sent as typed, "1234.5", while the record list below shows it grouped with two
		// decimals and a plus sign.
		IntentForResult r = sdkRequest(rc, 2);
		Map<String, String> m = params(r);
		assertEquals("1234.5", m.get("Amount"));
		assertEquals("m100001", m.get("RechargeMoneymoremore"));
		assertTrue(signed(m));
		back(rc, r);
		answer(rc, r);
		assertEquals("支付平台未接入，充值未完成，未发生任何支付", hint());
		ensure();
		assertTrue(rc.isFinishing());
		// The unpaid recharge still leaves a record in the pending state.
		assertTrue(listed(start(RechargeRecordAct.class), "+1,234.50元", "审核中"));
	}

	@Test
	public void webRechargeLoadsTheServersPageAndItsAlertClosesTheScreen() throws Exception {
		loginDemo();
		WebRecharge web = start(WebRecharge.class, new Intent(app(), WebRecharge.class).putExtra("money", "300"));
		WebView view = web.findViewById(R.id.include_web_view);
		String url = shadowOf(view).getLastLoadedUrl();
		// The page is the server's recharge URL with a query that carries the money extra.
		assertTrue(url, url.startsWith(BaseParam.INVEST_TORECHARGE + "?") && url.contains("&money=300"));
		assertTrue(post(url).contains("充值金额：300元"));
		// Fetching the same URL with confirm=1 creates the order at 300.00 awaiting payment.
		String done = post(url + "&confirm=1");
		assertTrue(done, done.contains("已生成，金额300.00元，等待支付"));
		// The page's alert is played by hand through the WebView's chrome client; the JsResult's
		// receiver ignores whether it is confirmed.
		shadowOf(view).getWebChromeClient().onJsAlert(view, url, "充值订单已生成", new JsResult(result -> {
		}) {
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The close runs from the main looper, so queued work is drained before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
		assertTrue(listed(start(RechargeRecordAct.class), "+300.00元", "审核中"));
	}

	@Test
	public void withdrawRefusesThenPassesTheDepositScreenEndsUnpaidAndIsListedPending() throws Exception {
		loginDemo();
		myAccount().findViewById(R.id.personal_tv_withdrawal).performClick();
		// Capture starts before the screen opens, so everything the withdraw screen prints up to
		// the request is checked for the card number.
		record();
		WithdrawalAct wd = start(WithdrawalAct.class, next(WithdrawalAct.class));
		// The available balance loads after start; the amount checks below rely on it.
		waitFor(() -> text(wd, R.id.withdrawal_tv_money).equals("12580.50元"));
		EditText money = wd.findViewById(R.id.withdrawal_et_money);
		View step = wd.findViewById(R.id.withdrawal_btn_steps);
		money.setText("100");
		step.performClick();
		// Without a card, even a valid amount is refused.
		assertEquals("请选择提现银行卡", toast());
		wd.findViewById(R.id.withdrawal_ll_dialog_btn).performClick();
		ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> banks.getAdapter().getCount() > 0);
		// Every row whose account equals CARD is clicked, through a view the adapter renders for
		// that position.
		for (int k = 0; k < banks.getAdapter().getCount(); k++) {
			if (((BankListParam) banks.getAdapter().getItem(k)).getBank_account().equals(CARD)) {
				banks.performItemClick(banks.getAdapter().getView(k, null, banks), k, k);
			}
		}
		assertEquals("工商银行尾号4567", text(wd, R.id.withdrawal_tv_add_bank));
		// Refusals in order: over the single-withdrawal cap, then 1 and "." as too small, then
		// 20000 against the 12580.50 balance, which arrives after the click and is waited for.
		money.setText("5000001");
		step.performClick();
		assertEquals("单笔提现金额不得超过500万！", toast());
		money.setText("1");
		step.performClick();
		assertEquals("提现金额必须大于1！", toast());
		money.setText(".");
		step.performClick();
		assertEquals("提现金额必须大于1！", toast());
		money.setText("20000");
		step.performClick();
		waitForToast("可用余额不足");
		money.setText("100");
		step.performClick();
		IntentForResult r = sdkRequest(wd, 3);
		String log = printed();
		assertFalse(log, log.contains(CARD));
		Map<String, String> m = params(r);
		assertEquals("100", m.get("Amount"));
		// CardNo is sent encrypted, and decrypting it with the matching private key gives the
		// plain number back.
		assertEquals(CARD, decrypt(m.get("CardNo")));
		// The signature was made over the plain card number, so a copy with CardNo put back is
		// verified; LinkedHashMap keeps m's order, which signed depends on.
		Map<String, String> plain = new LinkedHashMap<>(m);
		plain.put("CardNo", CARD);
		assertTrue(signed(plain));
		back(wd, r);
		// Type 3 passes through the deposit screen, which must show the amount "100".
		deposit(wd, r, "100");
		assertEquals("支付平台未接入，提现未完成，未发生任何支付", hint());
		ensure();
		assertTrue(wd.isFinishing());
		assertTrue(listed(start(WithdrawalRecordAct.class), "-100.00元", "工商(尾号4567)", "审核中"));
	}

	@Test
	public void payPasswordStepWaitsForTheAnswerAndDetailsShowTheCard() throws Exception {
		loginDemo();
		// The screen takes the chosen card and amount as extras instead of loading them.
		PayPasswordAct pay = start(PayPasswordAct.class, new Intent(app(), PayPasswordAct.class).putExtra("bankId", "1")
				.putExtra("money", "88.80").putExtra("bankName", "工商银行").putExtra("bankNumber", CARD)
				.putExtra("provice", "北京市").putExtra("city", "北京市").putExtra("bankcode", "2"));
		EditText pwd = pay.findViewById(R.id.pay_et_pwd);
		View step = pay.findViewById(R.id.pay_btn_steps);
		pwd.setText("pay1234");
		// With this seven-character entry the step button stays unclickable.
		assertFalse(step.isClickable());
		pwd.setText("wrong123");
		step.performClick();
		// A wrong password of full length is sent and refused after the click returns.
		waitForToast("支付密码错误");
		pwd.setText("pay12345");
		record();
		step.performClick();
		IntentForResult r = sdkRequest(pay, 3);
		String log = printed();
		assertFalse(log, log.contains(CARD));
		assertEquals("100", params(r).get("FeePercent"));
		// After sending the request the screen stays open, waiting for the answer.
		assertFalse(pay.isFinishing());
		back(pay, r);
		deposit(pay, r, "88.80");
		assertEquals("支付平台未接入，提现未完成，未发生任何支付", hint());
		ensure();
		assertTrue(pay.isFinishing());
		assertTrue(listed(start(WithdrawalRecordAct.class), "-88.80元", "审核中"));

		WithdrawalDetailsAct details = start(WithdrawalDetailsAct.class, new Intent(app(), WithdrawalDetailsAct.class)
				.putExtra("bankNumber", CARD).putExtra("money", "88.80").putExtra("bankName", "工商银行"));
		assertEquals("88.80元", text(details, R.id.withdrawal_tv_money));
		// The details screen shows the bank name and the last four digits of bankNumber.
		assertEquals("工商银行 尾号4567", text(details, R.id.withdrawal_tv_info));
		details.findViewById(R.id.withdrawal_btn_complete).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void signStringVerifiesWithTheMatchingPublicKeyOnly() throws Exception {
		// Fresh 1024-bit keys: the app signs with one and the test verifies against both.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair mine = g.generateKeyPair(), other = g.generateKeyPair();
		// The app's private key is replaced for the rest of the run, since Conts holds it
		// statically.
		Conts.setMddPrivateKey(Base64.getEncoder().encodeToString(mine.getPrivate().getEncoded()));
		Map<String, String> map = new LinkedHashMap<>();
		map.put("RechargeMoneymoremore", "m100001");
		map.put("Amount", "100");
		map.put("Remark1", "");
		map.put("NotifyURL", "http://www.lending.example/api/public/mmm/rechargeReturn.html");
		// getSignString signs the values joined in the map's insertion order.
		String sign = BaseUtil.getSignString(map);
		// The four values joined: m100001, 100, nothing for the empty Remark1, then the URL.
		String text = "m100001100http://www.lending.example/api/public/mmm/rechargeReturn.html";
		assertTrue(verify(text, sign, mine.getPublic()));
		// The same signature must fail under the other key.
		assertFalse(verify(text, sign, other.getPublic()));
		// Changing the Amount part of the text from 100 to 101 must also fail.
		assertFalse(verify(text.replace("100http", "101http"), sign, mine.getPublic()));
	}
}
