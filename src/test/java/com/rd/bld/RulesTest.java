/*
 * Checks helpers the screens rely on under Robolectric's runner without JobTest: AppTools'
 * password, calculator and format functions, RegexUtils' phone check, LocusPassWordView's drawing
 * and stored pattern, and the binding of recycled loan rows. draw turns grid indices into touches
 * on a 300×300 view, where point n sits at the centre of column n%3 and row n/3.
 */
package com.rd.bld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.bld.adapter.FinancingAdapter;
import com.rd.bld.adapter.FinancingSucceAdapter;

import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.FinancingSucceParam;
import com.rd.bld.view.LocusPassWordView;
import com.rd.bld.view.RegexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The rules the screens rest on: password and phone formats, the interest calculator, money and time formats, the gesture grid, the loan rows. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void passwordRule() {
		// Accepted: eight or more characters mixing letters and digits, optionally with the
		// symbols shown; the 15-character entry passes.
		for (String ok : new String[] { "abc12345", "Abc.1234", "1234567a", "a~!@#$%^&*?1234" }) {
			assertTrue(ok, AppTools.checkPwd(ok));
		}
		// Rejected: null, empty, 7 characters, 17 characters, digits only, letters only, symbols
		// only, a space, an underscore, or non-ASCII letters.
		for (String bad : new String[] { null, "", "abc1234", "abc1234567890abcd", "12345678", "abcdefgh", "!@#$%^&*",
				"abc 12345", "abc_12345", "密码abc12345" }) {
			assertFalse(bad, AppTools.checkPwd(bad));
		}
	}

	@Test
	public void mobileRule() {
		// Accepted numbers are 11 digits starting with 1; a second digit of 2, a first digit of 2,
		// 10 or 12 digits, or a letter are all refused.
		assertTrue(RegexUtils.checkMobile("13800138000"));
		assertTrue(RegexUtils.checkMobile("19912345678"));
		for (String bad : new String[] { null, "", "12800138000", "1380013800", "138001380001", "23800138000", "1380013800a" }) {
			assertFalse(bad, RegexUtils.checkMobile(bad));
		}
	}

	@Test
	public void interestCalculator() {
		// day loan: 12% a year over 360 days, 30 days on 10000
		assertEquals(100.00, AppTools.calculate("12", "30", "10000", 3, true, 0), 0);
		// interest with the principal at the end, and monthly interest: 12% for 6 months on 10000
		assertEquals(600.00, AppTools.calculate("12", "6", "10000", 3, false, 0), 0);
		assertEquals(600.00, AppTools.calculate("12", "6", "10000", 2, false, 0), 0);
		// equal instalments: 12 x 888.49 - 10000
		assertEquals(661.85, AppTools.calculate("12", "12", "10000", 0, false, 0), 0);
		// the award adds to the interest, rounded to the cent
		assertEquals(105.50, AppTools.calculate("12.5", "1", "10000", 3, false, 1.333), 0.001);
	}

	@Test
	public void moneyAndTimeFormats() {
		// textMoney groups thousands and keeps the decimals as given, with no padding, as "1,000"
		// and the negative case show.
		assertEquals("12,345.50", AppTools.textMoney("12345.50"));
		assertEquals("1,000", AppTools.textMoney("1000"));
		assertEquals("999.99", AppTools.textMoney("999.99"));
		assertEquals("-1,234,567.8", AppTools.textMoney("-1234567.8"));
		// pointTo0 adds the missing zero on either side of the point, and makes empty "0".
		assertEquals("0.5", AppTools.pointTo0(".5"));
		assertEquals("5.0", AppTools.pointTo0("5."));
		assertEquals("0", AppTools.pointTo0(""));
		// zero_suppression drops trailing zeros and a bare trailing point.
		assertEquals("12.5", AppTools.zero_suppression("12.50"));
		assertEquals("10", AppTools.zero_suppression("10.00"));
		assertEquals("100", AppTools.zero_suppression("100"));

		TimeZone tz = TimeZone.getDefault();
		// The default zone is pinned so the results do not depend on the machine; finally puts it
		// back even on failure.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			// The functions take seconds, not milliseconds.
			long t = 1700000000L; // 2023-11-14 22:13:20 UTC
			assertEquals("2023-11-15 06:13", AppTools.timestampToDate(t));
			assertEquals("2023-11-15", AppTools.timestampToDate3(t));
			assertEquals("11-15", AppTools.timestampToDate5(t));
			assertEquals("06:13", AppTools.timestampToTime(t));
			assertEquals("2023年", AppTools.timestampToYear(t));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void gestureGridDrawsVerifiesAndResets() {
		LocusPassWordView v = new LocusPassWordView(RuntimeEnvironment.getApplication());
		// Laid out at 300×300, the grid's cells are 100 px each.
		v.layout(0, 0, 300, 300);
		List<String> drawn = new ArrayList<String>();
		v.setOnCompleteListener(drawn::add);
		draw(v, 0, 1, 2, 5);
		// a jump over a point takes the point in between; fewer than 4 points is too short
		draw(v, 0, 8, 2);
		draw(v, 6, 7, 8);
		assertEquals(List.of("0125", "04852", ""), drawn);

		// A new view holds no pattern, so nothing verifies.
		assertTrue(v.isPasswordEmpty());
		assertFalse(v.verifyPassword("0125"));
		v.resetPassWord("0125");
		assertFalse(v.isPasswordEmpty());
		assertTrue(v.verifyPassword("0125"));
		assertFalse(v.verifyPassword("0124"));
		assertFalse(v.verifyPassword(""));
		// Resetting replaces the stored pattern, so the old one stops verifying.
		v.resetPassWord("3478");
		assertFalse(v.verifyPassword("0125"));
		assertTrue(v.verifyPassword("3478"));
	}

	@Test
	public void recycledLoanRowsShowTheirOwnLoan() {
		// Row a and row b differ in day loan, award, is_mb and biao_type.
		List<FinancingSucceParam> items = new Gson().fromJson("[{title:'a',isday:1,time_limit_day:30,award:'1',account:'100',is_mb:1,biao_type:1,apr:'12.5',scale:'50'},"
				+ "{title:'b',isday:0,time_limit:6,award:'0',account:'200',is_mb:0,biao_type:99,apr:'12',scale:'10'}]",
				new TypeToken<List<FinancingSucceParam>>() {}.getType());
		BaseAdapter[] adapters = { new FinancingAdapter(RuntimeEnvironment.getApplication(), items),
				new FinancingSucceAdapter(RuntimeEnvironment.getApplication(), items) };
		int[] small = { R.id.financing_tv_rate_small, R.id.financing_success_tv_small_rate };
		for (int k = 0; k < 2; k++) {
			// Row 0's view is passed as convertView for row 1, so anything row a turned on must be
			// turned off again when row b is bound.
			View row = adapters[k].getView(1, adapters[k].getView(0, null, null), null);
			assertEquals(View.GONE, row.findViewById(R.id.financing_tv_tian).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.financing_tv_mi).getVisibility());
			assertNull(row.findViewById(R.id.financing_tv_type).getBackground());
			assertEquals("%", ((TextView) row.findViewById(small[k])).getText().toString());
		}
	}

	private static void draw(LocusPassWordView v, int... points) {
		for (int k = 0; k < points.length; k++) {
			float x = 50 + 100 * (points[k] % 3), y = 50 + 100 * (points[k] / 3);
			// The first point goes down, the rest are moves, and the finger lifts at the last
			// point.
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (k == points.length - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
