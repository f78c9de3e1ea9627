// Stand-in for the Umeng update SDK (the SDK is not shipped): every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** 无新版本 */
	private static final int STATUS_NO = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// 无新版本，不会弹出
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** 检查更新：在主线程把"无新版本"交给已设置的监听 */
	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		// Always posts status 1 (no update) on the main thread without asking any server, unlike
		// Umeng's agent, which checks for a new version.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_NO, null);
			}
		});
	}
}
