// Stand-in for the payment platform SDK's request thread (a billing service, not rebuilt): no network call, it answers unpaid.
package com.zentetec.more.basil;

import android.os.Handler;

import com.zentetec.more.activity.ControllerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseThread extends Thread {
	private Handler handler;
	private String action;
	private int type;

	public BaseThread(Handler handler, Map<String, Object> args,
			BaseHttpClient client) {
		this.handler = handler;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void run() {
		// 支付平台未接入：不发送 args，直接答复（只有测试可设为成功）
		boolean paid = ControllerActivity.isPaidForTest();
		JSONObject result = new JSONObject();
		try {
			result.put("status", paid ? ControllerActivity.CODE_SUCCESS
					: ControllerActivity.CODE_UNPAID);
			result.put("message", ControllerActivity.getAnswerMessage(3, paid));
		} catch (JSONException e) {
			handler.obtainMessage(-1, type, 0).sendToTarget();
			return;
		}
		handler.obtainMessage(1, type, 0, result.toString()).sendToTarget();
	}
}
