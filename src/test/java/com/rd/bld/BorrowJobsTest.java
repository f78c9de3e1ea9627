package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.activity.WebMarkDetailsAct;
import com.rd.bld.activity.center.ApplyRecordAct;
import com.rd.bld.activity.center.AutomaticBidAct;
import com.rd.bld.activity.center.MyBorrowAct;
import com.rd.bld.activity.center.RapidApplyAct;
import com.rd.bld.activity.center.WebTender;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformServer;

/** Borrow application page, application records, quick loan application, auto-bid. */
public class BorrowJobsTest extends JobTest {

	/** the screen the activity started, checked against the expected class */
	private static Intent next(Activity a, Class<?> c) {
		// Robolectric takes the intent off the queue, so each started screen is read once; if
		// nothing was started, the null makes the next line throw and the test fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** the application rows ApplyRecordAct shows, once its reply is in */
	private static List<View> applyRows(ApplyRecordAct a) {
		// The pull-to-refresh wrapper holds the real ListView that carries the adapter.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		waitFor(() -> {
			// The condition may be checked many times, so the list is rebuilt from scratch on each
			// check rather than appended to.
			rows.clear();
			for (int k = 0; k < lv.getAdapter().getCount(); k++) {
				// A null convertView makes the adapter bind a fresh row for every position instead
				// of reusing one.
				View v = lv.getAdapter().getView(k, null, lv);
				// Only views that have a title field count as application rows; any other view the
				// adapter returns is skipped.
				if (v.findViewById(R.id.list_borrow_tv_title) != null) {
					rows.add(v);
				}
			}
			return !rows.isEmpty();
		});
		return rows;
	}

	/** a fresh account made through the server's register endpoints, then logged in through LoginAct */
	private static void freshLogin() throws Exception {
		String phone = register("abc12345");
		login(phone, "abc12345");
		// Fails if the session still carries uid "1" rather than the new account's.
		assertFalse("1".equals(app().getLandParam().getUid()));
	}

	/** the first auto-bid rule the server holds for the logged-in user */
	private static JSONObject serverRule() throws Exception {
		// Takes the first rule in auto_list; a user with no rules gets a JSONException here.
		return new JSONObject(post(BaseParam.URL_AUTO_BORROW_LIST, "oauth_token", app().getLandParam().getOauth_token(),
				"uid", app().getLandParam().getUid())).getJSONArray("auto_list").getJSONObject(0);
	}

	private static Dialog openTypePicker(RapidApplyAct a) {
		a.findViewById(R.id.rapid_ll_dialog).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView lv = d.findViewById(R.id.listview);
		// The picker fills its list after it opens, so the test waits until all three loan types
		// are present.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		return d;
	}

	private static void pickType(RapidApplyAct a, int pos) {
		Dialog d = openTypePicker(a);
		ListView lv = d.findViewById(R.id.listview);
		// The freshly bound row is passed along with its position, used both as position and as
		// id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		assertFalse(d.isShowing());
	}

	private static void fill(RapidApplyAct a, String money, String explain) {
		((EditText) a.findViewById(R.id.rapid_et_money)).setText(money);
		((EditText) a.findViewById(R.id.rapid_et_explain)).setText(explain);
	}

	// ---------------------------------------------------------------- borrow application page and the seeded application record

	@Test
	public void myBorrowingOpensTheServersApplicationPageAndTheRecords() throws Exception {
		loginDemo();
		MyBorrowAct my = start(MyBorrowAct.class);
		assertEquals("我的借款", text(my, R.id.include_tv_title));
		my.findViewById(R.id.my_borrow_ll_borrow).performClick();
		WebMarkDetailsAct web = start(WebMarkDetailsAct.class, next(my, WebMarkDetailsAct.class));
		assertEquals("借款申请", text(web, R.id.include_tv_title));
		String url = shadowOf((WebView) web.findViewById(R.id.include_web_view)).getLastLoadedUrl();
		// The application page is always the platform's phone-login page, not a screen drawn by
		// the app.
		assertEquals(BaseParam.URL + "wx/phonelogin.html", url);
		// the page the WebView shows: a login-and-apply form with the platform's loan types
		String page = post(url);
		assertTrue(page.contains("<form") && page.contains("name=\"phone\"") && page.contains("抵押借款"));
		// a link inside the platform loads in place; one to another site opens in the browser
		WebView wv = (WebView) web.findViewById(R.id.include_web_view);
		// A link under BaseParam.URL is loaded in the WebView itself.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, BaseParam.URL + "web/terms.html");
		assertEquals(BaseParam.URL + "web/terms.html", shadowOf(wv).getLastLoadedUrl());
		// A link to another host does not change the WebView's last URL; it instead starts an
		// activity whose data is that link.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/pay.html");
		assertEquals(BaseParam.URL + "web/terms.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("http://other.example/pay.html", shadowOf(web).getNextStartedActivity().getDataString());

		my.findViewById(R.id.my_borrow_ll_apply).performClick();
		ApplyRecordAct rec = start(ApplyRecordAct.class, next(my, ApplyRecordAct.class));
		assertEquals("申请记录", text(rec, R.id.include_tv_title));
		// The demo account's single seeded record: a successful loan, so the time label reads as
		// the full-funding time and the hidden section stays GONE.
		View row = applyRows(rec).get(0);
		assertEquals("信用借款", text(row, R.id.list_borrow_tv_title));
		assertEquals("8000.00", text(row, R.id.list_borrow_tv_account));
		assertEquals("12.00%", text(row, R.id.list_borrow_tv_rate));
		assertEquals("6个月", text(row, R.id.list_borrow_tv_time));
		assertEquals("借款成功", text(row, R.id.list_borrow_tv_state));
		assertEquals("满标时间：", text(row, R.id.list_borrow_tv_time_kind));
		assertEquals(View.GONE, row.findViewById(R.id.list_borrow_ll_hidden).getVisibility());
	}

	// ---------------------------------------------------------------- quick loan application and its record

	@Test
	public void quickApplicationIsStoredAndListedInTheRecords() throws Exception {
		freshLogin();
		RapidApplyAct a = start(RapidApplyAct.class);
		assertEquals("快速借款", text(a, R.id.include_tv_title));
		assertEquals("提交", text(a, R.id.include_tv_right));
		// Position 1 in the three-entry picker is the mortgage loan type, as the next assertion
		// confirms.
		pickType(a, 1);
		assertEquals("抵押借款", text(a, R.id.rapid_tv_type));
		fill(a, "50000", "购买设备扩大生产规模");
		((EditText) a.findViewById(R.id.rapid_et_remark)).setText("房产抵押");
		a.findViewById(R.id.include_tv_right).performClick();
		waitForToast("借款申请已提交");
		// The screen finishes only after the server accepts the application.
		assertTrue(a.isFinishing());

		ApplyRecordAct rec = start(ApplyRecordAct.class);
		List<View> rows = applyRows(rec);
		// The account is new, so the record just sent is the only row.
		assertEquals(1, rows.size());
		View row = rows.get(0);
		assertEquals("抵押借款", text(row, R.id.list_borrow_tv_title));
		assertEquals("50000.00", text(row, R.id.list_borrow_tv_account));
		assertEquals("审核中", text(row, R.id.list_borrow_tv_state));
		assertEquals("申请时间：", text(row, R.id.list_borrow_tv_time_kind));
		// The add time is compared at day precision: the current time in seconds is formatted the
		// same way the row formats it.
		assertEquals(AppTools.timestampToDate3(System.currentTimeMillis() / 1000), text(row, R.id.list_borrow_tv_addtime));
	}

	@Test
	public void quickApplicationRefusesMissingTypeAmountAndExplanation() throws Exception {
		freshLogin();
		RapidApplyAct a = start(RapidApplyAct.class);
		int submit = R.id.include_tv_right;
		fill(a, "20000", "用于店铺进货周转");
		// The local checks run in order (type, then amount, then the explanation's length and
		// presence), and each answers at once, so the toast is read directly and not waited for.
		a.findViewById(submit).performClick();
		assertEquals("请选择借款类型", toast());
		pickType(a, 0);
		fill(a, "", "用于店铺进货周转");
		a.findViewById(submit).performClick();
		assertEquals("请输入金额", toast());
		// A three-character explanation passes the presence check but fails the length check.
		fill(a, "20000", "周转用");
		a.findViewById(submit).performClick();
		assertEquals("借款描述太短，请详细填写", toast());
		fill(a, "20000", "");
		a.findViewById(submit).performClick();
		assertEquals("请输入借款描述", toast());
		// the server refuses an amount that is not positive; the screen stays open
		fill(a, "0", "用于店铺进货周转");
		a.findViewById(submit).performClick();
		waitForToast("请输入正确的借款金额");
		assertFalse(a.isFinishing());
		// nothing was stored
		start(ApplyRecordAct.class);
		// This empty-list toast shows that the refused application was never stored.
		waitForToast("暂无更多数据");
	}

	// ---------------------------------------------------------------- auto-bid view, switch, amend

	@Test
	public void autoBidRuleIsShownSwitchedOffAndOnAndOpensItsSettings() throws Exception {
		loginDemo();
		AutomaticBidAct a = start(AutomaticBidAct.class);
		View panel = a.findViewById(R.id.automatic_ll_hide);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		// Values of the demo account's seeded rule, as the screen formats them.
		assertEquals("1000", text(a, R.id.automatic_tv_money));
		assertEquals("8%-15%", text(a, R.id.automatic_tv_rate));
		assertEquals("1-12个月/1-30天", text(a, R.id.automatic_tv_time));
		assertEquals("到期还本付息、等额本息", text(a, R.id.automatic_tv_way));
		assertEquals("担保标,信用标", text(a, R.id.automatic_tv_type));

		a.findViewById(R.id.auto_iv_kg).performClick();
		waitForToast("自动投标已关闭");
		assertEquals(View.GONE, panel.getVisibility());
		// The switch changes the server's stored rule as well as the screen: status 0 now means
		// off.
		assertEquals(0, serverRule().getInt("status"));
		// opened while off, the switch turns it on and shows the rule; an expired access token is refreshed and asked again
		AutomaticBidAct b = start(AutomaticBidAct.class);
		ImageView kg = b.findViewById(R.id.auto_iv_kg);
		// The switch image is set only once the rule's reply arrives, so waiting for it ensures
		// the switch state is loaded before it is tapped.
		waitFor(() -> kg.getDrawable() != null);
		assertEquals(View.GONE, b.findViewById(R.id.automatic_ll_hide).getVisibility());
		// Expired tokens make the next request fail first; the expected toast still appears
		// because the app gets a new token and sends the request again.
		PlatformServer.expireTokens();
		kg.performClick();
		waitForToast("自动投标已开启");
		waitFor(() -> "1000".equals(text(b, R.id.automatic_tv_money)));
		assertEquals(View.VISIBLE, b.findViewById(R.id.automatic_ll_hide).getVisibility());
		assertEquals("8%-15%", text(b, R.id.automatic_tv_rate));
		assertEquals("担保标,信用标", text(b, R.id.automatic_tv_type));
		assertEquals(1, serverRule().getInt("status"));

		// 修改 opens the rule's settings page
		b.findViewById(R.id.automatic_tv_amend).performClick();
		Intent i = next(b, WebTender.class);
		// The rule id is read back from the server, so the intent extra and the page URL must both
		// carry the server's real id.
		int rule = serverRule().getInt("id");
		assertEquals(rule, i.getIntExtra("id", 0));
		WebTender w = start(WebTender.class, i);
		String url = shadowOf((WebView) w.findViewById(R.id.include_web_view)).getLastLoadedUrl();
		assertEquals(String.valueOf(rule), Uri.parse(url).getQueryParameter("id"));
	}

	// ---------------------------------------------------------------- auto-bid web page and delete

	@Test
	public void webTenderLoadsTheSignedSettingsPageWhoseRuleCanBeDeleted() throws Exception {
		freshLogin();
		WebTender w = start(WebTender.class);
		assertEquals("自动投标", text(w, R.id.include_tv_title));
		WebView wv = w.findViewById(R.id.include_web_view);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The settings page URL is signed: it carries the session token, uid, app key, a timestamp
		// ts and a signature.
		assertTrue(url, url.startsWith(BaseParam.WEB_AUTO_BORROW + "?"));
		Uri u = Uri.parse(url);
		String token = app().getLandParam().getOauth_token(), uid = app().getLandParam().getUid();
		assertEquals(token, u.getQueryParameter("oauth_token"));
		assertEquals(uid, u.getQueryParameter("uid"));
		assertEquals(BaseParam.AILC_APPKEY, u.getQueryParameter("appkey"));
		// The signature is rebuilt from the URL's own ts, token and uid, so any other signing
		// input would make the two differ.
		assertEquals(AppTools.httpPermissionWithToken(Long.parseLong(u.getQueryParameter("ts")), token, uid),
				u.getQueryParameter("signa"));
		// the page's script reaches the bridge only through @JavascriptInterface methods
		Object bridge = shadowOf(wv).getJavascriptInterface("webReturn");
		assertTrue(bridge.getClass().getDeclaredMethod("webReturn", String.class, String.class)
				.isAnnotationPresent(JavascriptInterface.class));

		// the user fills in the page's form and saves it
		assertTrue(post(url).contains("name=\"tender_account\""));
		// Saving posts the form the way the page would: an empty month limit and invest_types 0
		// come back below as 不限, and biao_types 3 as 秒标.
		assertTrue(post(url, "tender_account", "500", "apr_first", "10", "apr_last", "14", "timelimit_month_first", "",
				"invest_types", "0", "biao_types", "3").contains("自动投标设置已保存"));

		AutomaticBidAct a = start(AutomaticBidAct.class);
		waitFor(() -> a.findViewById(R.id.automatic_ll_hide).getVisibility() == View.VISIBLE);
		assertEquals("500", text(a, R.id.automatic_tv_money));
		assertEquals("10%-14%", text(a, R.id.automatic_tv_rate));
		assertEquals("不限", text(a, R.id.automatic_tv_time));
		assertEquals("不限", text(a, R.id.automatic_tv_way));
		assertEquals("秒标", text(a, R.id.automatic_tv_type));

		a.findViewById(R.id.automatic_tv_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除自动投标设置吗？", shadowOf(d).getTitle().toString());
		// Deleting runs only after the confirm dialog's positive button is pressed, and then
		// finishes the screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("自动投标规则已删除");
		assertTrue(a.isFinishing());
		start(AutomaticBidAct.class);
		// With no rule left, a newly opened auto-bid screen shows the add-a-rule prompt.
		waitForToast("请先添加自动投标设置");
	}
}
