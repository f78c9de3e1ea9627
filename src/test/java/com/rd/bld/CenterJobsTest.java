package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.activity.MainTabAct;
import com.rd.bld.activity.center.AboutAct;
import com.rd.bld.activity.center.AddBankCardAct;
import com.rd.bld.activity.center.AnnouncementAct;
import com.rd.bld.activity.center.AnnouncementContentAct;
import com.rd.bld.activity.center.BankCardAct;
import com.rd.bld.activity.center.FeedbackAct;
import com.rd.bld.activity.center.HelpAct;
import com.rd.bld.activity.center.OtherAct;
import com.rd.bld.activity.center.UnbundlingBankCardAct;
import com.rd.bld.vo.BankListParam;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PlatformServer;

/** Bank cards, about, help, announcements, the more menu and feedback. */
public class CenterJobsTest extends JobTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call starts a new MainTabAct and clicks the tab whose view id is given.
	 */
	private static MainTabAct mainTab(int tab) {
		MainTabAct main = start(MainTabAct.class);
		main.findViewById(tab).performClick();
		return main;
	}

	/** rows of a plain list as the adapter binds them */
	private static List<View> rows(ListView lv) {
		// Binds every position with a null convertView, so each entry is a separate, fully bound
		// row.
		List<View> l = new ArrayList<>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			l.add(lv.getAdapter().getView(k, null, lv));
		}
		return l;
	}

	/**
	 * Returns null when no row shows the masked number, which lets callers wait for a card to
	 * appear or disappear.
	 */
	private static View cardRow(ListView lv, String masked) {
		for (View v : rows(lv)) {
			if (text(v, R.id.bank_row_tv_card_id).equals(masked)) {
				return v;
			}
		}
		return null;
	}

	/** taps the view until it opens a new dialog (pickers that first load their list) */
	private static Dialog tapForDialog(View v) {
		// The dialog showing before the taps is kept so that it is never mistaken for the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d != before && d.isShowing()) {
				return true;
			}
			// A tap made while the list is still loading opens nothing, so the view is tapped
			// again on each check until a new showing dialog appears.
			v.performClick();
			return false;
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(ListView lv, int pos) {
		// Waits until the position exists, because the list fills asynchronously.
		waitFor(() -> lv.getAdapter().getCount() > pos);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** the article screen opened from a list row, after its reply */
	private static AnnouncementContentAct openArticle(PullToRefreshListView plv, String title) {
		ListView lv = plv.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() > 2);
		int pos = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			View v = lv.getAdapter().getView(k, null, lv);
			// Help rows and announcement rows keep their titles in different views, so whichever
			// one the row has is used.
			TextView t = v.findViewById(R.id.list_tv_help) != null ? v.findViewById(R.id.list_tv_help)
					: v.findViewById(R.id.announcement_tv_title);
			if (t != null && title.equals(t.getText().toString())) {
				// The loop does not stop at a match, so the last row with the title wins.
				pos = k;
			}
		}
		// A match at position 0 also fails this check; the title must be on a later row.
		assertTrue(title + " listed", pos > 0);
		lv.performItemClick(null, pos, pos);
		AnnouncementContentAct a = start(AnnouncementContentAct.class, next(AnnouncementContentAct.class));
		// The article screen loads its content after opening, so the test waits until the title is
		// shown.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.noticecontent_tv_title).equals(title));
		return a;
	}

	/** opens the region picker and takes the first province, city and district */
	private static Dialog pickFirstDistrict(AddBankCardAct add) {
		add.findViewById(R.id.add_ll_area).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		// Choosing a province loads its cities, and choosing a city loads its districts; each
		// count is awaited before the next pick. With the server's data the first province has one
		// city, which has two districts.
		pick((ListView) area.findViewById(R.id.list_erea_p), 0);
		waitFor(() -> ((ListView) area.findViewById(R.id.list_erea_c)).getAdapter().getCount() == 1);
		pick((ListView) area.findViewById(R.id.list_erea_c), 0);
		waitFor(() -> ((ListView) area.findViewById(R.id.list_erea_a)).getAdapter().getCount() == 2);
		pick((ListView) area.findViewById(R.id.list_erea_a), 0);
		return area;
	}

	/** the session's own fields, to change the account from the test */
	private static String[] session() {
		// Key and value pairs in post's order, ready for with to extend.
		return new String[] { "oauth_token", app().getLandParam().getOauth_token(), "uid", app().getLandParam().getUid() };
	}

	private static String[] with(String[] a, String... b) {
		// copyOf pads the array with nulls, which arraycopy then overwrites; for example
		// with({"uid","7"}, "id","3") gives {"uid","7","id","3"}.
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void cardsAreListedFromMyAccountAndANewAccountSeesThePrompt() throws Exception {
		loginDemo();
		// Clearing both statics and waiting for them to be set again ensures the account tab has
		// finished loading before its card entry is tapped.
		BaseParam.REALINFOPARAM = null;
		BaseParam.PARAM = null;
		MainTabAct main = mainTab(R.id.main_ll_account);
		Activity center = main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> BaseParam.REALINFOPARAM != null && BaseParam.PARAM != null);
		center.findViewById(R.id.personal_ll_card).performClick();
		BankCardAct cards = start(BankCardAct.class, next(BankCardAct.class));
		ListView lv = cards.findViewById(R.id.examp_asd);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// Cards are shown as the first four digits, two masked groups and the last four digits.
		View row = cardRow(lv, "6222 **** **** 4567");
		assertEquals("工商银行", text(row, R.id.bank_row_tv_name));
		ImageView logo = row.findViewById(R.id.bank_logo);
		assertEquals(R.drawable.gongshang2, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, cards.findViewById(R.id.bank_tv_prompt).getVisibility());

		String phone = register("abc12345");
		login(phone, "abc12345");
		BankCardAct empty = start(BankCardAct.class);
		waitFor(() -> empty.findViewById(R.id.bank_tv_prompt).getVisibility() == View.VISIBLE);
		// For an account with no cards, the prompt replaces the list.
		assertEquals(View.GONE, empty.findViewById(R.id.examp_asd).getVisibility());
	}

	@Test
	public void cardAddedThroughThePickersIsListed() throws Exception {
		loginDemo();
		// The controller is kept so that the list screen can be paused while the add screen runs
		// and resumed afterwards, which makes it load its cards again.
		ActivityController<BankCardAct> cc = Robolectric.buildActivity(BankCardAct.class).setup();
		BankCardAct cards = cc.get();
		ListView lv = cards.findViewById(R.id.examp_asd);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		cards.findViewById(R.id.bank_ll_add_bank).performClick();
		cc.pause();
		AddBankCardAct add = start(AddBankCardAct.class, next(AddBankCardAct.class));
		View step = add.findViewById(R.id.bank_btn_step);
		step.performClick();
		assertEquals("请选择开户银行！", toast());

		// Position 4 in the bank picker is 建设银行.
		pick((ListView) tapForDialog(add.findViewById(R.id.bank_ll_dialog_btn)).findViewById(R.id.listview), 4);
		assertEquals("建设银行", text(add.getWindow().getDecorView(), R.id.bank_tv_add_bank));
		step.performClick();
		assertEquals("请选择开户地区", toast());

		Dialog area = pickFirstDistrict(add);
		// another province: its city and district are chosen again before the card is sent
		add.findViewById(R.id.add_ll_area).performClick();
		pick((ListView) area.findViewById(R.id.list_erea_p), 1);
		type(add, R.id.bank_et_card_id, "6217000012345678");
		// The toast record is reset so the next toast() reads this step's toast, not an earlier
		// one that has the same text.
		ShadowToast.reset();
		step.performClick();
		assertEquals("请选择开户地区", toast());
		waitFor(() -> ((ListView) area.findViewById(R.id.list_erea_c)).getAdapter().getCount() == 2);
		pick((ListView) area.findViewById(R.id.list_erea_c), 1);
		waitFor(() -> ((ListView) area.findViewById(R.id.list_erea_a)).getAdapter().getCount() == 2);
		pick((ListView) area.findViewById(R.id.list_erea_a), 0);
		// Picking the district closes the region dialog.
		assertFalse(area.isShowing());
		assertEquals("广东省深圳市南山区", text(add.getWindow().getDecorView(), R.id.add_tv_area));

		EditText number = add.findViewById(R.id.bank_et_card_id);
		// A number this short is refused locally, before any request is made.
		number.setText("6217000");
		step.performClick();
		assertEquals("银行卡错误，请输入正确的银行卡号！", toast());
		// The demo account's existing card is refused by the server, and the screen stays open.
		number.setText("6222020200001234567");
		step.performClick();
		waitForToast("该银行卡已绑定");
		assertFalse(add.isFinishing());
		number.setText("6217000012345678");
		step.performClick();
		waitForToast("银行卡添加成功");
		assertTrue(add.isFinishing());

		cc.resume();
		waitFor(() -> cardRow(lv, "6217 **** **** 5678") != null);
		View row = cardRow(lv, "6217 **** **** 5678");
		assertEquals("建设银行", text(row, R.id.bank_row_tv_name));
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			BankListParam p = (BankListParam) lv.getAdapter().getItem(k);
			if (p.getBank_account().equals("6217000012345678")) {
				assertEquals("广东省深圳市南山区", p.getMemo());
				// The added card is removed through the server, so the demo account keeps only its
				// earlier cards.
				post(BaseParam.URL_BANK_CANCEL, with(session(), "id", String.valueOf(p.getId())));
			}
		}
	}

	@Test
	public void aCardSubmittedOfflineIsNotSent() throws Exception {
		loginDemo();
		AddBankCardAct add = start(AddBankCardAct.class);
		pick((ListView) tapForDialog(add.findViewById(R.id.bank_ll_dialog_btn)).findViewById(R.id.listview), 4);
		pickFirstDistrict(add);
		type(add, R.id.bank_et_card_id, "6217000087654321");
		// Everything up to here is valid, so the only thing that stops the card being sent is the
		// lost network.
		offline();
		add.findViewById(R.id.bank_btn_step).performClick();
		assertEquals(add.getString(R.string.network_err), toast());
		assertTrue(add.isFinishing());
		// Time and a looper pass are given to any late request before the server's list is
		// checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(post(BaseParam.URL_BANK_LIST, session()).contains("6217000087654321"));
	}

	@Test
	public void unbindingRemovesTheCard() throws Exception {
		loginDemo();
		// The card is added directly through the server; res_code 1 means it was accepted.
		assertEquals(1, new JSONObject(post(BaseParam.URL_ADD_BANK, with(session(), "bank_code", "3", "bank_account", "6228480000000001",
				"pro_code", "1", "city_code", "1", "area_code", "1"))).getInt("res_code"));
		ActivityController<BankCardAct> cc = Robolectric.buildActivity(BankCardAct.class).setup();
		ListView lv = cc.get().findViewById(R.id.examp_asd);
		waitFor(() -> cardRow(lv, "6228 **** **** 0001") != null);
		cardRow(lv, "6228 **** **** 0001").findViewById(R.id.front).performClick();
		// Pausing here and resuming later makes the list screen load the cards again after the
		// unbinding.
		cc.pause();
		UnbundlingBankCardAct un = start(UnbundlingBankCardAct.class, next(UnbundlingBankCardAct.class));
		// an expired access token is refreshed and the unbinding sent again
		PlatformServer.expireTokens();
		// The token is captured before the tap so the refresh can be seen as a changed token.
		String token = app().getLandParam().getOauth_token();
		un.findViewById(R.id.unbunding_btn_steps).performClick();
		waitForToast("银行卡已解绑");
		assertTrue(un.isFinishing());
		assertNotEquals(token, app().getLandParam().getOauth_token());
		cc.resume();
		waitFor(() -> cardRow(lv, "6228 **** **** 0001") == null);
		// Only the unbound card is gone; the demo card is still listed.
		assertTrue(cardRow(lv, "6222 **** **** 4567") != null);
	}

	@Test
	public void aboutShowsVersionDialsHotlineAndHasNoUpdate() {
		MainTabAct main = mainTab(R.id.main_ll_other);
		AboutAct about = (AboutAct) main.getLocalActivityManager().getCurrentActivity();
		View root = about.getWindow().getDecorView();
		assertEquals("版本 ：1.0.0", text(root, R.id.app_version_number));
		assertEquals("4001234567", text(root, R.id.about_tv_phone));
		about.findViewById(R.id.about_tv_phone).performClick();
		assertEquals("客户时间：周一到周日8:30-22:00", toast());
		// The dial intent is started from the application, not from the activity, so it is read
		// from the application's queue.
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		// The looper is run before the update check so the dial step's queued work has finished.
		idle();
		about.findViewById(R.id.other_ll_updata).performClick();
		assertEquals("已是最新版本", toast());
	}

	@Test
	public void helpEntryOpensItsArticle() {
		MainTabAct main = mainTab(R.id.main_ll_other);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.about_tv_url).performClick();
		HelpAct help = start(HelpAct.class, next(HelpAct.class));
		AnnouncementContentAct a = openArticle(help.findViewById(R.id.help_listview), "什么是流转标？");
		View root = a.getWindow().getDecorView();
		assertEquals("常见问题", text(root, R.id.include_tv_title));
		assertEquals("流转标按份认购，每份金额固定，可随时认购剩余份数。", text(root, R.id.noticecontent_tv_content).trim());
	}

	@Test
	public void announcementOpensItsArticle() {
		loginDemo();
		MainTabAct main = mainTab(R.id.main_ll_account);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.news_list).performClick();
		AnnouncementAct list = start(AnnouncementAct.class, next(AnnouncementAct.class));
		PullToRefreshListView plv = list.findViewById(R.id.listview);
		AnnouncementContentAct a = openArticle(plv, "平台系统升级完成");
		View root = a.getWindow().getDecorView();
		assertEquals("网站公告", text(root, R.id.include_tv_title));
		assertEquals("平台已完成系统升级，新增自动投标功能。", text(root, R.id.noticecontent_tv_content).trim());
	}

	@Test
	public void moreMenuOpensItsScreensAndFeedbackIsStored() {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		OtherAct other = start(OtherAct.class);
		idle();
		assertEquals(View.GONE, other.findViewById(R.id.other_iv_updata).getVisibility());
		other.findViewById(R.id.other_ll_updata).performClick();
		assertEquals("已是最新版本", toast());
		other.findViewById(R.id.other_ll_help).performClick();
		next(HelpAct.class);
		other.findViewById(R.id.other_ll_about).performClick();
		next(AboutAct.class);
		other.findViewById(R.id.other_ll_feedback).performClick();
		FeedbackAct fb = start(FeedbackAct.class, next(FeedbackAct.class));
		View send = fb.findViewById(R.id.feedback_btn_send);
		int before = PlatformServer.feedbacks().size();
		((EditText) fb.findViewById(R.id.feedback_et_content)).setText("提现到账太慢了吧？");
		assertFalse(send.isClickable());
		send.performClick();
		String msg = "提现到账太慢，请加快";
		((EditText) fb.findViewById(R.id.feedback_et_content)).setText(msg);
		assertTrue(send.isClickable());
		send.performClick();
		waitForToast("感谢您的反馈");
		assertTrue(fb.isFinishing());
		List<String> all = PlatformServer.feedbacks();
		// Exactly one feedback was stored, and it is the second text.
		assertEquals(before + 1, all.size());
		assertEquals(msg, all.get(all.size() - 1));

		other.findViewById(R.id.other_btn_exit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", text(d.getWindow().getDecorView(), R.id.dialog_tv_hint));
		// Confirming exit finishes the menu screen and MainTabAct and clears the stored login.
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		assertTrue(other.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(app().getLandParam());
	}
}
