// Stand-in for the Umeng analytics SDK (the SDK is not shipped): page statistics are not collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Both methods are empty here, unlike Umeng's analytics SDK, which records page sessions on
	 * resume and pause.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
