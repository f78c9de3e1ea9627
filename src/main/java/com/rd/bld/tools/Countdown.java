/*
 * Starts a CountDownTimer as soon as it is constructed, showing the whole seconds left on the
 * TextView. When time runs out it restores the earlier text and enables the view.
 */
package com.rd.bld.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 重新获取验证码倒计时：倒计时期间显示剩余秒数，结束后恢复原文字
 */
public class Countdown {

	/**
	 * @param view 显示倒计时的控件
	 * @param seconds 秒数
	 * @param unit 秒数后的单位，如"s"
	 * @param clickable 倒计时期间是否可点击
	 */
	public Countdown(final TextView view, long seconds, final String unit, boolean clickable) {
		final CharSequence text = view.getText();
		view.setEnabled(clickable);
		view.setText(seconds + unit);
		new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 1200 ms left shows 2 rather than 1.
				view.setText(((millisUntilFinished + 999) / 1000) + unit);
			}

			@Override
			public void onFinish() {
				view.setText(text);
				view.setEnabled(true);
			}
		}.start();
	}
}
