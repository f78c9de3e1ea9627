/*
 * Turns the BaseThread's replies for the withdrawal screen into outcomes on the activity. msg.what
 * 1 carries the server's JSON, 0 a timeout and -1 an error.
 */
package com.zentetec.more.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentetec.more.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交数据处理
 * 
 */
final class WithdrawResultHandler extends Handler {
	private WithdrawDepositActivity activity;

	WithdrawResultHandler(WithdrawDepositActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Map<String, Object> args = new HashMap<String, Object>();
		switch (msg.what) {
		case 1:// 数据返回
			// Replies whose arg1 is not 200 are ignored, so submitState stays -1 and the dialog
			// stays open.
			if (msg.arg1 != 200) {
				break;
			}
			activity.submitState = 1;
			String result = (String) msg.obj;
			// 将dialog去掉：即销毁
			activity.progressDialog.dismiss();
			// 将服务器返回数据进行处理:Map包含(status，message)
			Map<String, Object> map = JsonUtil.paraseEnterWithdraw(result);
			int status = (Integer) map.get("status");
			// Status 9, a wrong password, stays on the screen so the password can be retyped.
			// Status 88 and every other status leave through back with a message.
			if (88 == status) {
				args.put("message", "提现成功");
				activity.back(400, status, args);
			} else if (9 == status) {
				activity.showToastString(activity, "支付密码输入错误", Toast.LENGTH_LONG);
			} else {
				args.put("message", map.get("message").toString());
				activity.back(400, status, args);
			}
			break;
		case 0:// 数据请求超时
			activity.submitState = 1;
			args.put("message", "网络连接超时，请重试");
			activity.back(400, 101, args); // 数据超时
			break;
		case -1:
			// Unlike the timeout case, this branch runs only when arg1 is 200.
			if (msg.arg1 == 200) {
				activity.submitState = 1;
				// 数据返回异常
				args.put("message", "服务器数据返回异常");
				activity.back(400, 100, args);
			}
			break;
		}

	}
}
