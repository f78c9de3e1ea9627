/*
 * Drives the loan and plan screens under Robolectric against the server that JobTest starts in
 * this JVM. Each test starts an activity, waits on the main looper until the server's reply has
 * filled its views, then taps, pulls or types, and checks the text gathered from the view tree,
 * the latest toast, the next started intent or the hint dialog. The helpers build on one another:
 * toinvest opens a loan, waits for the private useMoney balance, taps buy and starts ToinvestAct,
 * and pay finds the ControllerActivity started for result, runs it and feeds its result back.
 * ControllerActivity.setPaidForTest picks the answer the tests expect, "失败" when false and "成功"
 * when true, and settle sets it back after every test. pendingBids asks the server directly, so a
 * bid can be checked whatever the screen shows.
 */
package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.activity.Content;
import com.rd.bld.activity.DanbaoAct;
import com.rd.bld.activity.FinancingAct;
import com.rd.bld.activity.FinancingSucceAct;
import com.rd.bld.activity.FinancingTabAct;
import com.rd.bld.activity.HomeAct;
import com.rd.bld.activity.InvestDetailAct;
import com.rd.bld.activity.InvestDingTenderRecordAct;
import com.rd.bld.activity.InvestInfoAct;
import com.rd.bld.activity.InvestPlanDetailAct;
import com.rd.bld.activity.InvestPopSelectAct;
import com.rd.bld.activity.InvestTenderRecordAct;
import com.rd.bld.activity.LoginAct;
import com.rd.bld.activity.ToinvestAct;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.ViewPagerAct;
import com.rd.bld.vo.BaseParam;
import com.zentetec.more.activity.ControllerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Loan lists, loan detail and calculator, description and photos, guarantee, investors, bidding, plans. */
public class InvestJobsTest extends JobTest {

	/** back to unpaid; the replies still on their way are handled here, not in the next test */
	@After
	public void settle() {
		// Some tests set the flag to true, so it is reset here and every test starts expecting the
		// failing answer.
		ControllerActivity.setPaidForTest(false);
		// Waits until no live thread has a class name starting with HttpApi's name, so no reply
		// can land in the next test's views or toasts. waitFor fails with "timed out" if threads
		// stay alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(HttpApi.class.getName())));
		// Runs whatever those last replies posted to the main looper.
		idle();
	}

	/** 37: home → financing lists; both lists show the server's loans, page on pull-up and open a loan */
	@Test
	public void financingListsPageAndOpenALoan() {
		HomeAct home = start(HomeAct.class);
		home.findViewById(R.id.invest_list).performClick();
		// The tab screen hosts its lists as child activities, and its LocalActivityManager reports
		// the one shown.
		FinancingTabAct tabs = start(FinancingTabAct.class, shadowOf(home).getNextStartedActivity());
		Activity financing = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(financing instanceof FinancingAct);
		ListView lv = list(financing);
		// rows leaves out header and footer views, so 3 means three loans came from the server.
		waitFor(() -> rows(lv) == 3);
		// (?s) lets "." cross the newlines that texts puts after every view. The figures are split
		// over several views, for example "13" and ".50%", so the pattern follows that split.
		assertTrue(texts(lv).matches("(?s)定向借款（企业客户专享）\n奖\n密\n13\n.50%.*周转借款一期\n12\n.00%.*6个月.*50000.00.*45%"
				+ ".*流转宝30天\n天\n9\n.60%\n年利率\n30天.*"));
		// A pull-up asks for the next page. The server's second page is empty, so the no_data
		// toast shows and the count stays at 3.
		pull(financing, true);
		waitForToast(app().getString(R.string.no_data));
		assertEquals(3, rows(lv));
		// The id extra is the loan's id as a string, and it is what InvestInfoAct loads.
		Intent info = clickRow(financing, "周转借款一期");
		assertEquals(InvestInfoAct.class.getName(), info.getComponent().getClassName());
		assertEquals("1", info.getStringExtra("id"));

		// The second tab swaps the current child activity for the finished loans list.
		tabs.findViewById(R.id.password_change_tab_btn02).performClick();
		Activity done = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(done instanceof FinancingSucceAct);
		ListView lv2 = list(done);
		waitFor(() -> rows(lv2) == 3);
		assertTrue(texts(lv2).matches("(?s)店铺装修借款\n奖\n11\n.*个人消费借款\n12\n.*短期周转借款\n天\n9\n.00%\n年利率\n60天.*"));
		assertEquals("4", clickRow(done, "店铺装修借款").getStringExtra("id"));
	}

	/** 38: the plan list, switched to loans from the title's popup; rows open the plan or the loan */
	@Test
	public void switchListShowsPlansAndLoans() {
		HomeAct home = start(HomeAct.class);
		home.findViewById(R.id.tv_ding).performClick();
		InvestPopSelectAct sel = start(InvestPopSelectAct.class, shadowOf(home).getNextStartedActivity());
		// This screen's pull list has the id invest_srcl, not listview.
		ListView lv = list(sel, R.id.invest_srcl);
		waitFor(() -> rows(lv) == 2);
		assertTrue(texts(lv).matches("(?s)定投宝3个月\n定投\n8%\n年利率\n3个月.*立即加入\n定投宝6个月\n定投\n9.5%.*已满额\n"));
		assertEquals(InvestDetailAct.class.getName(), clickRow(sel, "定投宝3个月").getComponent().getClassName());

		TextView title = sel.findViewById(R.id.include_tv_title);
		// Tapping the title shows a popup. Tapping its tv_li item must close the popup and switch
		// the list to loans.
		title.performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_li).performClick();
		assertFalse(pop.isShowing());
		assertEquals("散标投资", title.getText().toString());
		// The switch loads the loan list from the server, which replaces the two plans with three
		// loans.
		waitFor(() -> rows(lv) == 3);
		assertTrue(texts(lv).matches("(?s)定向借款（企业客户专享）\n13.5%.*还款方式：到期还本付息\n立即投标\n.*"));
		Intent i = clickRow(sel, "流转宝30天");
		assertEquals(InvestInfoAct.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("id"));
		// The list is still shown after the row opened its screen.
		assertTrue(texts(lv).contains("流转宝30天\n9.6%\n年利率\n30天\n"));
	}

	/** 39: the loan's figures and the calculator; a guest who taps buy is sent to log in */
	@Test
	public void loanDetailAndCalculator() {
		InvestInfoAct info = info("1");
		String shown = texts(info.getWindow().getDecorView());
		// Every string must appear somewhere on the screen, and the assertion message names the
		// one that is missing.
		for (String s : new String[] { "周转借款一期", "12.0%", "￥50000.00", "45.6%", "6个月", "按月付息，到期还本", "100.00元",
				"27200.00元", "3笔", "立即投标", "剩余投标时间：4天" }) {
			assertTrue(s, shown.contains(s));
		}
		info.findViewById(R.id.invest_tv_calculator).performClick();
		Dialog calc = ShadowDialog.getLatestDialog();
		((EditText) calc.findViewById(R.id.calculator_et_money)).setText("10000");
		// Typing recomputes the earnings at once. 600.0 equals 10000 × 12% × 6 ÷ 12 for the rate
		// and term checked above.
		assertEquals("600.0元", ((TextView) calc.findViewById(R.id.caulator_tv_earnings)).getText().toString());
		// The user is not logged in yet, so buy must refuse and open the login screen.
		info.findViewById(R.id.invest_tv_buy).performClick();
		assertEquals("请先登录", toast());
		assertEquals(LoginAct.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Loan 3 shows a bonus added to its rate, and loan 4 shows its repaying state.
		assertTrue(texts(info("3").getWindow().getDecorView()).contains("13.5%+50.00元"));
		assertTrue(texts(info("4").getWindow().getDecorView()).contains("还款中"));
	}

	/** the buy checks stop a loan that is repaying or repaid */
	@Test
	public void buyRefusesFinancedLoans() {
		login("lisi", "lisi1234");
		for (String[] c : new String[][] { { "4", "此标还款中，不可购买" }, { "5", "此标已还款，不可购买" } }) {
			InvestInfoAct info = info(c[0]);
			// Buy does nothing until the balance is in (see tapsBeforeTheLoanLoads), so the test
			// waits for it before each tap.
			balanceLoaded(info);
			info.findViewById(R.id.invest_tv_buy).performClick();
			assertEquals(c[1], toast());
			// A null next intent means the refusal opened no screen.
			assertEquals(null, shadowOf(info).getNextStartedActivity());
		}
	}

	/** 40, 41, 42: description with photos and the pager, the guarantee, the investors */
	@Test
	public void descriptionGuaranteeAndInvestors() {
		InvestInfoAct info = info("1");
		info.findViewById(R.id.content_tv_content).performClick();
		Content content = start(Content.class, shadowOf(info).getNextStartedActivity());
		TextView text = content.findViewById(R.id.act_content);
		waitFor(() -> text.getText().toString().contains("五金店"));
		Gallery gal = content.findViewById(R.id.gallery);
		waitFor(() -> gal.getCount() == 2);
		// Lets the gallery lay out its children before one is read.
		idle();
		// the server's photo replaces the placeholder
		ImageView photo = (ImageView) gal.getChildAt(0);
		// The gallery first shows a placeholder, and the test waits until a bitmap from the server
		// replaces it. The pixel check ties the shown image to the server's photo.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(0xff4a90d9, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
		// the arrows stop at the last photo and step back from there
		for (int k = 0; k < 3; k++) {
			content.findViewById(R.id.btn_you).performClick();
		}
		content.findViewById(R.id.btn_zuo).performClick();
		assertEquals(0, gal.getSelectedItemPosition());
		// Tapping a photo opens the pager with every photo's url, two here.
		gal.performItemClick(gal.getChildAt(0), 0, 0);
		Intent pager = shadowOf(content).getNextStartedActivity();
		assertEquals(2, pager.getStringArrayExtra("url").length);
		ViewPagerAct vp = start(ViewPagerAct.class, pager);
		assertEquals(2, ((android.support.v4.view.ViewPager) vp.findViewById(R.id.view_tabPager)).getAdapter().getCount());

		// On this screen investcontent_buy_list opens DanbaoAct and investcontent_buy_details
		// opens the record list.
		info.findViewById(R.id.investcontent_buy_list).performClick();
		DanbaoAct danbao = start(DanbaoAct.class, shadowOf(info).getNextStartedActivity());
		TextView g = danbao.findViewById(R.id.danbao_conent);
		waitFor(() -> g.getText().length() > 0);
		assertTrue(g.getText().toString().contains("连带责任担保"));

		info.findViewById(R.id.investcontent_buy_details).performClick();
		InvestTenderRecordAct rec = start(InvestTenderRecordAct.class, shadowOf(info).getNextStartedActivity());
		ListView lv = list(rec);
		waitFor(() -> rows(lv) == 3);
		assertTrue(texts(lv).matches("(?s)de\\*\\*\\*\n2000.00\n.*zh\\*\\*\\*\n5800.00\n.*li\\*\\*\\*\n15000.00\n.*"));
		// The empty second page must leave the first rows in place.
		pull(rec, true);
		waitForToast(app().getString(R.string.no_data));
		assertTrue(texts(lv).startsWith("de***\n2000.00"));
	}

	/** 43: a bid on a normal loan from the detail's buy button, its refusals, and the stand-in's answer */
	@Test
	public void bidOnALoanReachesThePaymentStandIn() throws Exception {
		login("lisi", "lisi1234");
		ToinvestAct bid = toinvest("1");
		// The balance of 20,000.00 and the minimum of 100 are the limits the refusals below test.
		assertTrue(texts(bid.getWindow().getDecorView()).contains("20,000.00元\n最低投标：100元\n最高投标：无"));
		EditText money = bid.findViewById(R.id.toinvest_et_money);
		// Each pair is the typed amount and the name of the string resource expected as the toast.
		// The cases are empty, below the 100 minimum, above the balance, and not a whole number.
		String[][] refusals = { { "", "toinvest_but_money_err" }, { "50", "toinvest_but_money_err2" },
				{ "25000", "toinvest_but_err" }, { "1000.5", "toinvest_but_money_err6" } };
		for (String[] r : refusals) {
			money.setText(r[0]);
			bid.findViewById(R.id.toinvest_btn).performClick();
			// The typed amount is the message, so a failure names the case.
			assertEquals(r[0], app().getString(app().getResources().getIdentifier(r[1], "string", "com.rd.bld")), toast());
		}
		money.setText("1000");
		// Expected income for 1000 is 1000 × 12% × 6 ÷ 12 = 60.
		assertEquals("60.0元", ((TextView) bid.findViewById(R.id.toinvest_tv_use_money1)).getText().toString());
		// Counted before the bid because the server is shared by all tests and may already hold
		// such bids.
		int before = pendingBids(1, "1000.00");
		bid.findViewById(R.id.toinvest_btn).performClick();
		// Type 4 is what the bid screen sends for a bid. The flag is false, so the answer is the
		// failure text.
		assertEquals("投标失败", pay(bid, 4));
		// The server still lists the new bid as pending even though the payment answer was a
		// failure.
		assertEquals(before + 1, pendingBids(1, "1000.00"));
		// Confirming the hint dialog must close the bid screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		assertTrue(bid.isFinishing());
	}

	/** 43: a flow loan is bought in parts, a 定向 loan needs its password (the server checks it) */
	@Test
	public void flowPartsAndDirectedPassword() {
		login("lisi", "lisi1234");
		ToinvestAct flow = toinvest("2");
		assertTrue(texts(flow.getWindow().getDecorView()).contains("每份金额：100元\n剩余份数：170份"));
		// No parts chosen yet, so the bid is refused.
		flow.findViewById(R.id.toinvest_btn).performClick();
		assertEquals(app().getString(R.string.toinvest_but_part_err), toast());
		// Each tap adds one part, so two taps give 2.
		flow.findViewById(R.id.toinvest_type2_iv_jia).performClick();
		flow.findViewById(R.id.toinvest_type2_iv_jia).performClick();
		assertEquals("2", ((EditText) flow.findViewById(R.id.toinvest_et_part)).getText().toString());
		flow.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("投标失败", pay(flow, 4));

		ToinvestAct dx = toinvest("3");
		EditText pwd = dx.findViewById(R.id.toinvest_et_dxpwd);
		// Only loan 3 needs a password, and its field is shown.
		assertEquals(View.VISIBLE, pwd.getVisibility());
		((EditText) dx.findViewById(R.id.toinvest_et_money)).setText("1000");
		dx.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("请输入定向标密码！", toast());
		pwd.setText("123456");
		dx.findViewById(R.id.toinvest_btn).performClick();
		// A wrong password is rejected by the server, so the toast arrives with the reply and has
		// to be waited for.
		waitForToast("定向密码错误");
		pwd.setText("888888");
		dx.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("投标失败", pay(dx, 4));
	}

	/** 43: an account that has not authorised bidding is sent to authorise (type 5); the answer is shown */
	@Test
	public void unauthorisedAccountAuthorisesFirst() {
		login("wangwu", "wangwu1234");
		ToinvestAct bid = toinvest("1");
		((EditText) bid.findViewById(R.id.toinvest_et_money)).setText("100");
		// This account has not authorised bidding, so the screen asks for authorisation (type 5)
		// instead of a bid.
		bid.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("授权失败", pay(bid, 5));
		// With the flag true the same tap must now bring the success answer.
		ControllerActivity.setPaidForTest(true);
		bid.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("授权成功", pay(bid, 5));
	}

	/** 44: a plan's detail from the plan list, its rules and its purchase records */
	@Test
	public void planDetailRulesAndPurchaseRecords() {
		HomeAct home = start(HomeAct.class);
		home.findViewById(R.id.tv_ding).performClick();
		InvestPopSelectAct sel = start(InvestPopSelectAct.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> rows(list(sel, R.id.invest_srcl)) == 2);
		Intent open = clickRow(sel, "定投宝3个月");
		// Plan rows pass the plan's id, 101, in the same id extra that loans use.
		assertEquals("101", open.getStringExtra("id"));
		InvestDetailAct plan = plan(open);
		// \\d{4}- matches the year of the publish date, whatever day it is.
		assertTrue(texts(plan.getWindow().getDecorView()).matches("(?s).*定投宝3个月\n8%\n预期年化收益\n发布时间\n\\d{4}-.*3个月"
				+ ".*1,000.00元\n剩余额度\n458,000.00元\n计划详情.*加入记录\n2笔\n>\n立即加入\n"));
		plan.findViewById(R.id.investcontent_buy_list).performClick();
		InvestPlanDetailAct rules = start(InvestPlanDetailAct.class, shadowOf(plan).getNextStartedActivity());
		assertTrue(texts(rules.getWindow().getDecorView()).contains("加入金额 1,000.00元起,且以1,000.00元的倍数递增\n加入上限\n"
				+ "￥50,000.00\n费用\n加入费率：0.00%\n管理费：2.00%\n到期赎回费率：0.00%"));
		plan.findViewById(R.id.investcontent_buy_details).performClick();
		InvestDingTenderRecordAct rec = start(InvestDingTenderRecordAct.class, shadowOf(plan).getNextStartedActivity());
		ListView lv = list(rec);
		waitFor(() -> rows(lv) == 2);
		assertTrue(texts(lv).matches("wu\\*\\*\\*\n12,000.00元\n\\d{4}-.*\nli\\*\\*\\*\n30,000.00元\n\\d{4}-.*\n"));
		// pull-up asks for page 2, which is empty: the rows stay as they are
		pull(rec, true);
		waitForToast(app().getString(R.string.no_data));
		assertEquals(2, rows(lv));
		// Plan 102 is full, so its join button shows that state and is disabled.
		TextView full = plan(new Intent().putExtra("id", "102")).findViewById(R.id.invest_tv_buy);
		assertEquals("已满额", full.getText().toString());
		assertFalse(full.isEnabled());
	}

	/** 45: joining a plan goes through the bid screen with the plan's id */
	@Test
	public void joinAPlan() throws Exception {
		login("lisi", "lisi1234");
		InvestDetailAct plan = plan(new Intent().putExtra("id", "101"));
		plan.findViewById(R.id.invest_tv_buy).performClick();
		Intent go = shadowOf(plan).getNextStartedActivity();
		assertEquals("101", go.getStringExtra("id"));
		ToinvestAct bid = start(ToinvestAct.class, go);
		balanceLoaded(bid);
		((EditText) bid.findViewById(R.id.toinvest_et_money)).setText("2000");
		int before = pendingBids(101, "2000.00");
		// The flag is true, so the bid succeeds, and the server's pending count must still grow by
		// one.
		ControllerActivity.setPaidForTest(true);
		bid.findViewById(R.id.toinvest_btn).performClick();
		assertEquals("投标成功", pay(bid, 4));
		assertEquals(before + 1, pendingBids(101, "2000.00"));
	}

	/** taps made before the loan or plan has come in open nothing; a guest who taps a plan's join is sent to log in */
	@Test
	public void tapsBeforeTheLoanLoads() {
		// created returns before any reply is handled, so the plan's views are still empty.
		InvestDetailAct guest = created(InvestDetailAct.class, new Intent().putExtra("id", "101"));
		guest.findViewById(R.id.investcontent_buy_list).performClick();
		// The tap reaches a screen whose data has not loaded, and it must start nothing.
		assertEquals(null, shadowOf(guest).getNextStartedActivity());
		// Once the plan is shown, a guest's tap on join leads to login.
		waitFor(() -> text(guest, R.id.content_tv_title).length() > 0);
		guest.findViewById(R.id.invest_tv_buy).performClick();
		assertEquals("请先登录", toast());
		assertEquals(LoginAct.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		login("lisi", "lisi1234");
		InvestDetailAct plan = created(InvestDetailAct.class, new Intent().putExtra("id", "101"));
		plan.findViewById(R.id.invest_tv_buy).performClick();
		// Logged in, but the plan has not come in yet, so join opens nothing.
		assertEquals(null, shadowOf(plan).getNextStartedActivity());
		InvestInfoAct info = created(InvestInfoAct.class, new Intent().putExtra("id", "1"));
		info.findViewById(R.id.invest_tv_calculator).performClick();
		// The latest dialog has no money field, so no calculator was shown for a loan that has not
		// loaded.
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.calculator_et_money));
		// the balance is in, the loan is not yet
		ReflectionHelpers.setField(info, "useMoney", "20000.00");
		// With only the balance set, buy must still open nothing.
		info.findViewById(R.id.invest_tv_buy).performClick();
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	/** the countdown stops while the loan's screen is left and ticks again on coming back */
	@Test
	public void countdownStopsWhileLeft() throws Exception {
		ActivityController<InvestInfoAct> c = Robolectric.buildActivity(InvestInfoAct.class,
				new Intent(app(), InvestInfoAct.class).putExtra("id", "1")).setup();
		TextView left = c.get().findViewById(R.id.content_tv_id);
		waitFor(() -> left.getText().length() > 0);
		// While paused, the text must not change over 1.5 s of real time, even with the looper
		// idled.
		c.pause();
		idle();
		String shown = left.getText().toString();
		Thread.sleep(1500);
		idle();
		assertEquals(shown, left.getText().toString());
		c.resume();
		// After resume the countdown must change twice, showing it ticks on and did not just
		// redraw once.
		waitFor(() -> !shown.equals(left.getText().toString()));
		String after = left.getText().toString();
		waitFor(() -> !after.equals(left.getText().toString()));
	}

	/** coming back to a list reloads its first page, not the last page pulled */
	@Test
	public void returningReloadsTheFirstPage() {
		// FinancingAct has three loans and InvestPopSelectAct two plans on their first pages.
		pageAndReturn(Robolectric.buildActivity(FinancingAct.class).setup(), R.id.listview, 3);
		pageAndReturn(Robolectric.buildActivity(InvestPopSelectAct.class).setup(), R.id.invest_srcl, 2);
	}

	/** the plan's records keep each recycled row to its own record; offline pulls on both record lists end */
	@Test
	public void recordListsRecycleRowsAndEndOfflinePulls() {
		InvestDingTenderRecordAct ding = start(InvestDingTenderRecordAct.class,
				new Intent(app(), InvestDingTenderRecordAct.class).putExtra("id", "101"));
		ListView lv = list(ding);
		waitFor(() -> rows(lv) == 2);
		// The pull list wraps the row adapter in a HeaderViewListAdapter, and recycling is tested
		// on the inner one.
		Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View first = a.getView(0, null, lv), second = a.getView(1, null, lv);
		// Passing row 0's view as convertView for row 1 must rebind every text. Otherwise row 0's
		// texts would stay.
		a.getView(1, first, lv);
		assertEquals(texts(second), texts(first));

		InvestTenderRecordAct rec = start(InvestTenderRecordAct.class, new Intent(app(), InvestTenderRecordAct.class).putExtra("id", "1"));
		waitFor(() -> rows(list(rec)) == 3);
		// From here on every request finds no network.
		offline();
		for (Activity screen : new Activity[] { ding, rec }) {
			// Pulls down to refresh each list while offline.
			pull(screen, false);
			assertEquals(app().getString(R.string.network_err), toast());
			// The refresh must end after the error. Otherwise the list stays in its refreshing
			// state.
			assertFalse(((PullToRefreshListView) screen.findViewById(R.id.listview)).isRefreshing());
		}
	}

	/** on the bid screen: parts confirmed before the balance is in, and backing out of the payment screen */
	@Test
	public void earlyConfirmAndBackingOutOfPayment() {
		login("lisi", "lisi1234");
		InvestInfoAct info = info("2");
		balanceLoaded(info);
		info.findViewById(R.id.invest_tv_buy).performClick();
		// created starts the bid screen without waiting, so its balance is not in yet.
		ToinvestAct flow = created(ToinvestAct.class, shadowOf(info).getNextStartedActivity());
		flow.findViewById(R.id.toinvest_type2_iv_jia).performClick();
		flow.findViewById(R.id.toinvest_btn).performClick();
		// One part confirmed before the balance arrives is refused with the same toast as an
		// amount over the balance.
		assertEquals(app().getString(R.string.toinvest_but_err), toast());

		ToinvestAct bid = toinvest("1");
		((EditText) bid.findViewById(R.id.toinvest_et_money)).setText("1000");
		bid.findViewById(R.id.toinvest_btn).performClick();
		// A cancelled result with no data must leave the bid screen open.
		shadowOf(bid).receiveResult(payment(bid).intent, Activity.RESULT_CANCELED, null);
		assertFalse(bid.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** pulls up to the empty second page, leaves the screen and comes back: the first page shows, with no toast */
	private static void pageAndReturn(ActivityController<? extends Activity> c, int list, int n) {
		ListView lv = list(c.get(), list);
		waitFor(() -> rows(lv) == n);
		pull(c.get(), true);
		waitForToast(app().getString(R.string.no_data));
		assertEquals(n, rows(lv));
		// A one-element array lets the observer set the flag from inside the anonymous class.
		boolean[] loaded = { false };
		// Registered after the pull, so only the reload on return can set the flag.
		lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loaded[0] = true;
			}
		});
		// Clears the earlier no_data toast, so a toast seen now can only come from the return.
		ShadowToast.reset();
		// Goes through the whole leave-and-come-back cycle of the activity.
		c.pause().stop().restart().start().resume();
		waitFor(() -> loaded[0] || toast() != null);
		// No toast means the return loaded page 1. Loading page 2 again would have hit the empty
		// page and shown no_data.
		assertEquals(null, toast());
		assertEquals(n, rows(lv));
	}

	/** the screen created and resumed, before any reply is handled */
	private static <T extends Activity> T created(Class<T> c, Intent i) {
		// Sets the intent's component to c, so callers pass only extras. Nothing here waits, so no
		// reply has been handled when it returns.
		return Robolectric.buildActivity(c, i.setClass(app(), c)).create().start().resume().get();
	}

	/** InvestInfoAct for a loan, once its figures are shown */
	private static InvestInfoAct info(String id) {
		InvestInfoAct info = start(InvestInfoAct.class, new Intent(app(), InvestInfoAct.class).putExtra("id", id));
		TextView title = info.findViewById(R.id.content_tv_title);
		// A filled title means the loan's reply has been applied.
		waitFor(() -> title.getText().length() > 0);
		return info;
	}

	/** the plan's detail once shown */
	private static InvestDetailAct plan(Intent i) {
		InvestDetailAct plan = start(InvestDetailAct.class, i.setClass(app(), InvestDetailAct.class));
		TextView title = plan.findViewById(R.id.content_tv_title);
		waitFor(() -> title.getText().length() > 0);
		return plan;
	}

	/** the bid screen, opened from the loan's buy button once the balance is known */
	private static ToinvestAct toinvest(String id) {
		InvestInfoAct info = info(id);
		// The detail screen checks the balance before buy will start the bid screen.
		balanceLoaded(info);
		info.findViewById(R.id.invest_tv_buy).performClick();
		Intent go = shadowOf(info).getNextStartedActivity();
		assertEquals(ToinvestAct.class.getName(), go.getComponent().getClassName());
		ToinvestAct bid = start(ToinvestAct.class, go);
		// The bid screen loads its own balance, which its checks need.
		balanceLoaded(bid);
		return bid;
	}

	/** waits for the balance the screen asked for; by then no loading dialog is left on the screen */
	private static void balanceLoaded(Activity a) {
		waitFor(() -> {
			// Reads the private useMoney field by reflection. "0" and "" both count as not loaded
			// yet.
			Object m = ReflectionHelpers.getField(a, "useMoney");
			return !"0".equals(m) && !"".equals(m);
		});
		// Lets the loading dialog's dismissal run before it is checked.
		idle();
		noLoading(a);
	}

	private static void noLoading(Activity a) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity, so the base context is compared. The check
			// fails only on a showing dialog of a that holds the loading message.
			assertFalse(((ContextWrapper) d.getContext()).getBaseContext() == a && d.findViewById(R.id.id_tv_loadingmsg) != null
					&& d.isShowing());
		}
	}

	/** the payment stand-in the screen started; by then no loading dialog is left on the screen */
	private static ShadowActivity.IntentForResult payment(Activity screen) {
		// An array so the lambda can keep the intent it found.
		ShadowActivity.IntentForResult[] f = { null };
		waitFor(() -> {
			ShadowActivity.IntentForResult n;
			// Takes started-for-result intents until one targets ControllerActivity. Any other
			// intents taken on the way are dropped.
			while (f[0] == null && (n = shadowOf(screen).getNextStartedActivityForResult()) != null) {
				f[0] = n.intent.getComponent().getClassName().equals(ControllerActivity.class.getName()) ? n : null;
			}
			return f[0] != null;
		});
		noLoading(screen);
		return f[0];
	}

	/** runs the payment stand-in the screen started, hands its answer back and returns the hint dialog's text */
	private static String pay(Activity screen, int type) {
		ShadowActivity.IntentForResult r = payment(screen);
		// getIntExtra gives 0 when the extra is missing, so a missing type fails here.
		assertEquals(type, r.intent.getIntExtra("type", 0));
		// setup runs ControllerActivity's whole start, and it must already have finished with its
		// result.
		ControllerActivity c = Robolectric.buildActivity(ControllerActivity.class, r.intent).setup().get();
		assertTrue(c.isFinishing());
		// Passes that result code and data to the screen, as the system would on return.
		shadowOf(screen).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.dialog_tv_hint)).getText().toString();
	}

	/** the logged-in account's pending bids on the loan for the amount, as the server lists them */
	private static int pendingBids(int loan, String amount) throws JSONException {
		// Asks the server directly with the logged-in token and uid. A missing invest_list leaves
		// l null, which counts as 0.
		JSONArray l = new JSONObject(post(BaseParam.URL_INVESTMENTRECORD, "oauth_token", app().getLandParam().getOauth_token(),
				"uid", app().getLandParam().getUid())).optJSONArray("invest_list");
		int n = 0;
		for (int i = 0; l != null && i < l.length(); i++) {
			JSONObject o = l.optJSONObject(i);
			// Counts an entry when borrow_id, the amount string and status 0 all match. The amount
			// is compared as text, so "1000.00" must match exactly.
			n += o.optInt("borrow_id") == loan && o.optString("account").equals(amount) && o.optInt("status") == 0 ? 1 : 0;
		}
		return n;
	}

	private static ListView list(Activity a) {
		return list(a, R.id.listview);
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Takes away the header and footer views, so only data rows count.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** scrolls to the row that shows the text, taps it and returns the screen it starts */
	private static Intent clickRow(Activity a, String text) {
		// Uses whichever of the two list ids the screen has.
		ListView lv = list(a, a.findViewById(R.id.listview) != null ? R.id.listview : R.id.invest_srcl);
		for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
			// Scrolling to p makes the row laid out. Its child index is p minus the first visible
			// position.
			lv.setSelection(p);
			View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
			if (texts(row).contains(text)) {
				lv.performItemClick(row, p, lv.getItemIdAtPosition(p));
				return shadowOf(a).getNextStartedActivity();
			}
		}
		// Fails when no data row shows the text.
		throw new AssertionError("no row " + text);
	}

	/** the texts of the shown text views under v, one a line */
	private static String texts(View v) {
		// Idles first, so views updated by pending posts are read.
		idle();
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Hidden views and their whole subtree add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views add no line, so patterns need not allow blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static void idle() {
		// Moves the looper clock 100 ms forward, running posts due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** scrolls the pull list of a to its end (or top), drags it up (or down) past its loading layout and lets go */
	private static void pull(Activity a, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(a.findViewById(R.id.listview) != null ? R.id.listview : R.id.invest_srcl);
		ListView lv = p.getRefreshableView();
		// Pulling up starts from the last data row, and pulling down from the first.
		lv.setSelection(up ? lv.getCount() - lv.getFooterViewsCount() - 1 : 0);
		idle();
		// Starts at the list's centre. Twelve moves of 60 px drag 720 px in all, upward when d is
		// negative.
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f, d = up ? -60 : 60;
		// The moves are 10 ms apart and the release comes at 200 ms, after the last move at 120
		// ms.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * d, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * d, 0));
	}
}
