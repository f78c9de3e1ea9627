// Stand-in for the payment platform SDK's entry screen (a billing service, not rebuilt): nothing is paid, it answers unpaid.
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.ParamMap;
import com.zentetec.more.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * type: 1 开户 2 充值 3 提现 4 投标 5 授权；结果 resultCode 为 (type+1)*100，附 code 与 message
 */
public class ControllerActivity extends BaseActivity {
	public static final int CODE_SUCCESS = 88;
	public static final int CODE_UNPAID = 0;
	private static final String[] NAMES = { "操作", "开户", "充值", "提现", "投标", "授权" };
	private static final int REQUEST_WITHDRAW = 3;
	private static boolean paidForTest;
	private int type;

	/** 仅供测试：令替身答复成功(88)；应用代码不得调用 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static boolean isPaidForTest() {
		return paidForTest;
	}

	public static String getAnswerMessage(int type, boolean paid) {
		String name = type > 0 && type < NAMES.length ? NAMES[type] : NAMES[0];
		return paid ? name + "成功" : "支付平台未接入，" + name + "未完成，未发生任何支付";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		ParamMap params = (ParamMap) getIntent().getSerializableExtra("params");
		if (type == 3 && params != null && params.getMap() != null) {
			if (savedInstanceState == null) {
				Intent intent = new Intent(this, WithdrawDepositActivity.class);
				intent.putExtra("user", getUser(params.getMap()));
				startActivityForResult(intent, REQUEST_WITHDRAW);
			}
			return;
		}
		answer();
	}

	/** 提现确认所示信息取自提现参数；卡号为密文，只显示掩码 */
	private User getUser(Map<String, String> map) {
		User user = new User();
		user.setPlatformAccount(map.get("PlatformMoneymoremore"));
		user.setRealname(map.get("WithdrawMoneymoremore"));
		user.setBankName(map.get("BankCode"));
		user.setCardNo("****");
		user.setAmount(map.get("Amount"));
		user.setRealAmount(map.get("Amount"));
		user.setFee("0.00");
		user.setSumAmount(map.get("Amount"));
		user.setCardId(map.get("CardNo"));
		user.setWid(map.get("OrderNo"));
		user.setRecordId(map.get("OrderNo"));
		return user;
	}

	private void answer() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("message", getAnswerMessage(type, paidForTest));
		// Answers at once, e.g. type 2 gives result code (2+1)*100 = 300 with code 0 and the
		// unpaid message, where the payment SDK would take the user through the operation; only
		// setPaidForTest makes it answer 88.
		back((type + 1) * 100, paidForTest ? CODE_SUCCESS : CODE_UNPAID, args);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			answer();
		} else {
			setResult(resultCode, data);
			finish();
		}
	}
}
