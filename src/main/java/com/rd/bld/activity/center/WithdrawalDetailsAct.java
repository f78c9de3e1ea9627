/*
 * Shows a finished withdrawal: the amount and card come from the starting Intent's money, bankName
 * and bankNumber extras, and the complete button closes the screen.
 */
package com.rd.bld.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.bld.R;

/**
 * 提现详情
 */

public class WithdrawalDetailsAct extends Activity {
	private TextView money;
	private TextView info;
	private TextView title;
	private Button complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		money = (TextView) findViewById(R.id.withdrawal_tv_money);
		info = (TextView) findViewById(R.id.withdrawal_tv_info);
		complete = (Button) findViewById(R.id.withdrawal_btn_complete);

		title.setText(getString(R.string.withdrawal_info));

		Intent intent = getIntent();
		String bankNumber = intent.getStringExtra("bankNumber");

		// Requires a bankNumber extra of at least four characters; e.g. 6222000011112222 shows
		// tail 2222, while a missing or shorter value makes this line throw.
		String tail = bankNumber.substring(bankNumber.length() - 4);// 银行卡尾号

		money.setText(intent.getStringExtra("money")
				+ getString(R.string.unit_yuan));
		info.setText(intent.getStringExtra("bankName") + " "
				+ getString(R.string.tail_number)
				+ tail);

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

}
