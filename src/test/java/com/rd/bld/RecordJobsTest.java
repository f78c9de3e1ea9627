/*
 * Checks the record screens, opened either from rows of the assets tab (fromAssets) or as tabs of
 * the RecordTabAct hub (hubTab). A list is read by rendering every adapter position and flattening
 * each row's visible TextViews into one string of "text|" fields, which has() then searches. pull
 * and drag build touch sequences that make the pull-to-refresh list load its next page or reload.
 * list, rows, loaded, has and newAccount are package-visible and shared with PaymentJobsTest.
 */
package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.activity.InvestmentRecordAct;
import com.rd.bld.activity.MainTabAct;
import com.rd.bld.activity.ReceivableRecordAct;
import com.rd.bld.activity.RechargeRecordAct;
import com.rd.bld.activity.RecordRefundAct;
import com.rd.bld.activity.RecordTabAct;
import com.rd.bld.activity.WaterMoneyAct;
import com.rd.bld.activity.WithdrawalRecordAct;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.LandParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The record lists, opened from the assets tab and in the records hub. */
public class RecordJobsTest extends JobTest {

	/** logs in as demo and opens a record screen from a row of the assets tab */
	private static <T extends Activity> T fromAssets(int row, Class<T> c) {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		// The assets tab is shown first, so the row is looked up in that tab's activity.
		main.findViewById(R.id.main_ll_invest).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(row).performClick();
		return start(c, next(c));
	}

	/** the hub's popup list: the tab at this position is chosen; returns the tab's screen */
	private static Activity hubTab(RecordTabAct hub, int pos) {
		hub.findViewById(R.id.include_ll_record).performClick();
		PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
		// The popup must be showing before a row can be chosen, and must close once it is.
		assertTrue(pw.isShowing());
		ListView lv = pw.getContentView().findViewById(R.id.listview);
		// The row's own rendered view is passed so the click goes through the popup's item
		// listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		assertFalse(pw.isShowing());
		return hub.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** the texts of each row as the screen's adapter binds them */
	static List<String> rows(ListView lv) {
		// ListView wraps the adapter when header or footer views are added, as the pull-to-refresh
		// list does; unwrapping counts only the data rows.
		ListAdapter ad = lv.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
		List<String> l = new ArrayList<>();
		for (int k = 0; k < ad.getCount(); k++) {
			// A null convertView makes the adapter build and bind a fresh row for each position.
			l.add(texts(ad.getView(k, null, lv)));
		}
		return l;
	}

	static List<String> loaded(ListView lv) {
		// Waits until at least one row exists, so a list that is expected to stay empty is read
		// with rows() instead.
		waitFor(() -> rows(lv).size() > 0);
		return rows(lv);
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			// A visible TextView gives its text plus "|"; a hidden or gone one gives nothing. A
			// row showing "充值" and "6000.00" becomes "充值|6000.00|", and a part such as "100|" then
			// cannot match "1000|".
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		}
		StringBuilder b = new StringBuilder();
		// Children are walked depth-first in layout order; a view that is neither a TextView nor a
		// ViewGroup adds nothing.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			b.append(texts(((ViewGroup) v).getChildAt(k)));
		}
		return b.toString();
	}

	/** some row shows all these texts */
	static boolean has(List<String> rows, String... parts) {
		// No rows gives false; no parts gives true for any non-empty list.
		return rows.stream().anyMatch(r -> Arrays.stream(parts).allMatch(r::contains));
	}

	/** drags the list with a finger, up at its end (next page) or down at its top (reload), and lets go */
	private static void pull(Activity a, int id, boolean up) {
		PullToRefreshListView plv = drag(a, id, up);
		// The refresh must have started from the drag alone, and the test then waits until it
		// ends.
		assertTrue("refreshing", plv.isRefreshing());
		waitFor(() -> !plv.isRefreshing());
	}

	private static PullToRefreshListView drag(Activity a, int id, boolean up) {
		PullToRefreshListView plv = a.findViewById(id);
		ListView lv = plv.getRefreshableView();
		// To pull up, the list is first scrolled to its end, at most 50 steps of 100 px, since
		// pulling up only loads more from there.
		for (int k = 0; up && k < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; k++) {
			lv.scrollListBy(100);
		}
		long t = SystemClock.uptimeMillis();
		// Upward runs from y 300 to 50, and downward from 50 to 300: 25 moves of 10 px each.
		float from = up ? 300 : 50, step = up ? -10 : 10;
		// Events are spaced 10 ms apart, with the release at +300 ms, so the gesture reads as a
		// drag.
		plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 25; k++) {
			plv.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, from + k * step, 0));
		}
		plv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, from + 25 * step, 0));
		return plv;
	}

	@Test
	public void fundFlowShowsTheMovementsNewestFirstAndPullingUpLoadsTheNextPage() {
		WaterMoneyAct a = fromAssets(R.id.personal_ll_record, WaterMoneyAct.class);
		ListView lv = list(a, R.id.listview);
		List<String> rows = loaded(lv);
		// The first page holds 10 rows, and the pull below adds 2 more.
		assertEquals(10, rows.size());
		// Seconds one day back, formatted the way the row shows its date, to match the newest
		// movement.
		long day = System.currentTimeMillis() / 1000 - 86400;
		assertTrue(rows.get(0), has(rows.subList(0, 1), AppTools.timestampToDate5(day) + "|", "投标冻结|", "2000.00|"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_year).getVisibility());
		pull(a, R.id.listview, true);
		rows = rows(lv);
		assertEquals(12, rows.size());
		assertTrue(rows.get(11), has(rows.subList(11, 12), "充值|", "6000.00|"));
		// past the last page: the rows stay and the user is told there is no more
		pull(a, R.id.listview, true);
		assertEquals("暂无更多数据", toast());
		assertEquals(12, rows(lv).size());
	}

	@Test
	public void investmentRecordsListTheBidsAndPullingDownReloads() {
		InvestmentRecordAct a = fromAssets(R.id.personal_ll_investment_record, InvestmentRecordAct.class);
		ListView lv = list(a, R.id.listview);
		List<String> rows = loaded(lv);
		assertTrue(rows.toString(), has(rows, "周转借款一期|", "2000.00|"));
		assertTrue(has(rows, "店铺装修借款|", "10000.00|"));
		assertTrue(has(rows, "短期周转借款|", "5000.00|"));
		pull(a, R.id.listview, false);
		// A reload shows exactly the rows it replaced.
		assertEquals(rows, rows(lv));
	}

	@Test
	public void rechargeRecordsShowAmountAndState() {
		RechargeRecordAct a = fromAssets(R.id.change_ll_recharge_record, RechargeRecordAct.class);
		List<String> rows = loaded(list(a, R.id.listview));
		assertTrue(rows.toString(), has(rows, "网上充值|", "+5,000.00元|", "充值成功|"));
		assertTrue(has(rows, "+300.00元|", "充值失败|"));
		assertTrue(has(rows, "+20,000.00元|"));
	}

	@Test
	public void withdrawalRecordsShowBankTailAndState() {
		WithdrawalRecordAct a = fromAssets(R.id.personal_ll_borrow, WithdrawalRecordAct.class);
		List<String> rows = loaded(list(a, R.id.listview));
		assertTrue(rows.toString(), has(rows, "-1000.00元|", "工商(尾号4567)|", "提现成功|"));
		assertTrue(has(rows, "-500.00元|", "已取消|"));
	}

	@Test
	public void receivablesInTheHubShowEachPeriod() {
		loginDemo();
		RecordTabAct hub = start(RecordTabAct.class);
		ReceivableRecordAct a = (ReceivableRecordAct) hubTab(hub, 2);
		// As a hub tab the screen hides its own title bar.
		assertEquals(View.GONE, a.findViewById(R.id.include_rl_bar).getVisibility());
		List<String> rows = loaded(list(a, R.id.listview));
		assertEquals(4, rows.size());
		assertTrue(rows.toString(), has(rows, "店铺装修借款（第3/3期）|", "10,091.66元|", "利息：91.66元|", "待还|"));
		assertTrue(has(rows, "短期周转借款（第1/1期）|", "5,150.00元|", "已还|"));
		// offline, a pull says so and lets go, here and in the repayments
		offline();
		// An offline pull must toast the network error and stop refreshing instead of hanging.
		PullToRefreshListView up = drag(a, R.id.listview, true);
		waitFor(() -> a.getString(R.string.network_err).equals(toast()) && !up.isRefreshing());
		// Cleared so toast() reports only the toast from the next step.
		ShadowToast.reset();
		// Switching to the repayments tab while offline, then pulling down on its own list.
		PullToRefreshListView down = drag(hubTab(hub, 3), R.id.refund_list, false);
		waitFor(() -> a.getString(R.string.network_err).equals(toast()) && !down.isRefreshing());
		// opened offline, it says so before its list is set up
		ShadowToast.reset();
		start(ReceivableRecordAct.class);
		// Starting the screen offline shows the toast by the time start returns, with no waiting.
		assertEquals(a.getString(R.string.network_err), toast());
	}

	@Test
	public void repaymentsInTheHubShowEachPeriodAndARowShowsItsDetail() {
		loginDemo();
		RecordRefundAct a = (RecordRefundAct) hubTab(start(RecordTabAct.class), 3);
		List<String> rows = loaded(list(a, R.id.refund_list));
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), has(rows, "个人消费借款（第2/3期）|", "2,720.00元|", "利息：53.33元|", "待还|"));
		// opened with value 1 it has its own title bar, and a row's action opens the period's detail
		RecordRefundAct alone = start(RecordRefundAct.class, new Intent(app(), RecordRefundAct.class).putExtra("value", 1));
		assertEquals(View.VISIBLE, alone.findViewById(R.id.include_rl_bar).getVisibility());
		ListView lv = list(alone, R.id.refund_list);
		loaded(lv);
		((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).findViewById(R.id.item_bottom_tv).performClick();
		String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint)).getText().toString();
		assertTrue(detail, detail.contains("第1/3期") && detail.contains("应还总额：2,746.67元") && detail.contains("状态：已还"));
	}

	@Test
	public void hubPopupSwitchesTabsAndMarksTheChosenOne() {
		loginDemo();
		RecordTabAct hub = start(RecordTabAct.class);
		assertEquals("资金记录", ((TextView) hub.findViewById(R.id.include_tv_title)).getText().toString());
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof WaterMoneyAct);
		Class<?>[] tabs = { WaterMoneyAct.class, InvestmentRecordAct.class, ReceivableRecordAct.class,
				RecordRefundAct.class, RechargeRecordAct.class, WithdrawalRecordAct.class };
		// Going from the last tab down to the first means every step changes tab and the hub ends
		// on tab 0, which the popup check below expects marked.
		for (int k = tabs.length - 1; k >= 0; k--) {
			assertEquals(tabs[k], hubTab(hub, k).getClass());
		}
		hub.findViewById(R.id.include_ll_record).performClick();
		PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
		ListView lv = pw.getContentView().findViewById(R.id.listview);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.list_popup_iv_check).getVisibility());
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(5, null, lv).findViewById(R.id.list_popup_iv_check).getVisibility());
		// Closing the popup without choosing keeps the current tab.
		pw.getContentView().findViewById(R.id.popup_tv_finish).performClick();
		assertFalse(pw.isShowing());
		assertTrue(hub.getLocalActivityManager().getCurrentActivity() instanceof WaterMoneyAct);
	}

	@Test
	public void aNewAccountSeesNoDataAndALapsedLoginIsAskedToLogInAgain() throws Exception {
		newAccount();
		WaterMoneyAct empty = start(WaterMoneyAct.class);
		// A new account gets the no-more-data toast, an empty list, and a screen that stays open.
		waitForToast("暂无更多数据");
		assertEquals(0, rows(list(empty, R.id.listview)).size());
		assertFalse(empty.isFinishing());

		// screens opened alone (from the assets tab) build the dialog on themselves
		app().setLandParam(new Gson().fromJson("{\"oauth_token\":\"lapsed\",\"uid\":\"1\"}", LandParam.class));
		for (Class<? extends Activity> c : List.of(WaterMoneyAct.class, RechargeRecordAct.class, WithdrawalRecordAct.class)) {
			// The previous dialog is kept so the wait can tell when this screen's own dialog
			// appears.
			Dialog before = ShadowDialog.getLatestDialog();
			Activity a = start(c);
			waitFor(() -> ShadowDialog.getLatestDialog() != before);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(c.getSimpleName(), "登录已过期，请重新登录", ((TextView) d.findViewById(R.id.dialog_tv_hint)).getText().toString());
			// The screen stays open behind the dialog.
			assertFalse(a.isFinishing());
		}
	}

	/** registers a new account (not certified, no card, no records) and logs it in; returns its phone */
	static String newAccount() throws Exception {
		// The same password is used to register and to log in.
		String phone = register("abc12345");
		login(phone, "abc12345");
		return phone;
	}
}
