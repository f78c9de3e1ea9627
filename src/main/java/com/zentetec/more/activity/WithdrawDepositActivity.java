/*
 * Confirm screen for a withdrawal. It reads a User from the "user" intent extra, fills the label
 * and value rows, and asks for the payment password. On confirm, submitData starts a BaseThread
 * that sends the user's card, record and amount fields to the withdrawal-confirm action.
 * WithdrawResultHandler receives the reply, closes the dialog, resets submitState and navigates
 * with back. The title's back view and the hardware back key both open a back dialog instead of
 * closing directly.
 */
package com.zentetec.more.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.BaseHttpClient;
import com.zentetec.more.basil.BaseThread;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 取款确认界面
 * 
 */
public class WithdrawDepositActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * submitState is 1 when a submit may start and -1 while a request is in flight. submitData
	 * sets it to -1 and WithdrawResultHandler sets it back to 1, so taps on either confirm view
	 * are ignored while waiting.
	 */
	int submitState = 1;
	/**
	 * Filled by initTitle. Index 0 acts as the back button and index 2 as a second confirm button.
	 */
	private View[] titleViews;
	private TextView accountNameLabel, bankNameLabel, cardNoLabel, amountLabel,
			feeLabel, realAmountLabel, payPasswordLabel;
	private TextView accountNameValue, bankNameValue, cardNoValue,
			amountValue, feeValue, realAmountValue,platformName;
	private EditText payPasswordInput;
	private Button submitButton;
	/**
	 * Supplies both the values shown on screen and the fields sent with the submit request.
	 */
	private User user;
	/** 数据处理 */
	private Handler handler = new WithdrawResultHandler(this);
	/**
	 * Package-visible so WithdrawResultHandler can dismiss it when the reply arrives.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		initComponent();
	}

	/** 初始化 */
	private void initComponent() {
		Intent intent = getIntent();
		user = (User) intent.getSerializableExtra("user");
		// 初始化标题
		titleViews = initTitle(findViewById(R.id.deposit_title), "乾多多提现",
				null);
		// 平台名
		platformName = (TextView) findViewById(R.id.platform_name);
		// 初始化组名
		accountNameLabel = (TextView) findViewById(R.id.account_user)
				.findViewById(R.id.name);
		accountNameValue = (TextView) findViewById(R.id.account_user)
				.findViewById(R.id.name_text);

		bankNameLabel = (TextView) findViewById(R.id.account_bank)
				.findViewById(R.id.name);
		bankNameValue = (TextView) findViewById(R.id.account_bank)
				.findViewById(R.id.name_text);

		cardNoLabel = (TextView) findViewById(R.id.account_cardno)
				.findViewById(R.id.name);
		cardNoValue = (TextView) findViewById(R.id.account_cardno)
				.findViewById(R.id.name_text);

		amountLabel = (TextView) findViewById(R.id.account_amount)
				.findViewById(R.id.name);
		amountValue = (TextView) findViewById(R.id.account_amount)
				.findViewById(R.id.name_text);

		feeLabel = (TextView) findViewById(R.id.account_fee).findViewById(
				R.id.name);

		feeValue = (TextView) findViewById(R.id.account_fee).findViewById(
				R.id.name_text);

		realAmountLabel = (TextView) findViewById(R.id.account_reallaccount)
				.findViewById(R.id.name);
		realAmountValue = (TextView) findViewById(R.id.account_reallaccount)
				.findViewById(R.id.name_text);

		payPasswordLabel = (TextView) findViewById(R.id.pay_psd_layout)
				.findViewById(R.id.name);

		// In the password row, the name_text view is an EditText, so the user can type the payment
		// password.
		payPasswordInput = (EditText) findViewById(R.id.pay_psd_layout)
				.findViewById(R.id.name_text);

		submitButton = (Button) findViewById(R.id.submit);

		// 设置文字
		accountNameLabel.setText("开户名:");
		bankNameLabel.setText("开户行:");
		cardNoLabel.setText("银行卡号:");
		amountLabel.setText("到账金额:");
		feeLabel.setText("手续费:");
		realAmountLabel.setText("合计扣除:");
		payPasswordLabel.setText("支付密码:");
		payPasswordInput.setHint("请输入支付密码");
		payPasswordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		platformName.setText(user.getPlatformAccount());
		accountNameValue.setText(user.getRealname());
		bankNameValue.setText(user.getBankName());
		cardNoValue.setText(user.getCardNo());
		amountValue.setText(user.getRealAmount());
		feeValue.setText(user.getFee());
		realAmountValue.setText(user.getSumAmount());
		// Replaces the layout ids with 1, 2 and 3 so the onClick switch can tell the three
		// clickable views apart.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);
		// 设置button 事件
		titleViews[0].setOnClickListener(this);// 返回
		titleViews[2].setOnClickListener(this);// 确认提交
		submitButton.setOnClickListener(this);// 确认提交
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:// 返回
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("message", "提现失败，操作中途停止");
			// Leaving from the title bar passes a message saying the withdrawal stopped partway.
			showBackDialog(400, this, 102, args);
			break;
		case 2:// 确认提交
			if (submitState == 1) {
				submitData();
			}
			break;
		case 3:// 确认提交
			if (submitState == 1) {
				submitData();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		// For the back key, super.onKeyDown is not called, so the default back handling does not
		// run here and the dialog takes over.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Map<String, Object> arg = new HashMap<String, Object>();
			arg.put("message", this.getResources()
					.getString(R.string.back_message));
			showBackDialog(500, this, 100, arg);
			isBack = false;
		} else
			isBack = super.onKeyDown(keyCode, event);
		return isBack;
	}

	/**
	 * 提交处理
	 */
	public void submitData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.dialog_message));
		progressDialog.setCancelable(false);// 不能取消
		progressDialog.show();
		// Set before the password check. An empty password reverts it to 1 and dismisses the
		// dialog, so the user can try again.
		submitState = -1;
		String payPassword = payPasswordInput.getText().toString();
		Map<String, Object> arg = new HashMap<String, Object>();
		if (StringUtil.isEmpty(payPassword)) {
			progressDialog.dismiss();
			submitState = 1;
			showToastString(this, "请输入密码", Toast.LENGTH_LONG);
		} else {
			// "phone" is always sent as "1". The other fields come from the User extra, plus the
			// typed password.
			arg.put("phone", "1");
			arg.put("cardid", user.getCardId());
			arg.put("wid", user.getWid());
			arg.put("Amount", user.getAmount());
			arg.put("RecordId", user.getRecordId());
			arg.put("payPassword", payPassword);
			BaseThread baseThread = new BaseThread(handler, arg,
					BaseHttpClient.getHttpClient());
			baseThread.setAction(Conts.getWidthdrawEnterAction());
			// WithdrawResultHandler acts on data and error replies only when their arg1 equals
			// this same value, 200.
			baseThread.setType(200);
			baseThread.start();
		}

	}
}
