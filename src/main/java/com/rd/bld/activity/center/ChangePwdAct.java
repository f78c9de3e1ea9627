/*
 * Entry screen for the password options: rows open the login-password screen, the payment-password
 * screen or the gesture check, each started with its own Intent. The checkbox and the visibility
 * of the gesture row follow the boolean "check" in the "isChoosed" preferences. onResume runs
 * after onCreate and after returning from a started screen, so its reading of that flag decides
 * what is shown. Checking the box stores false. Unchecking it stores nothing and opens
 * SetGesturePasswordActivity with isChange set.
 */
package com.rd.bld.activity.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.activity.CheckGesturePasswordActivity;
import com.rd.bld.activity.SetGesturePasswordActivity;

/**
 * 修改密码入口页面
 */
public class ChangePwdAct extends Activity{

	private ImageView backBtn;
	private TextView title;
	private LinearLayout login, pay;
	private CheckBox showPassword;
	private LinearLayout gesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_pwd);
		initView();
	}

	private void initView() {
		//checkbox
		showPassword = (CheckBox) findViewById(R.id.change_chk_pwd_show);
		gesture = (LinearLayout) findViewById(R.id.change_ll_gesture_password);
		//初始化状态设置
		boolean status = getSharedPreferences("isChoosed", Context.MODE_PRIVATE).getBoolean("check", true);
		if(status) {
			showPassword.setChecked(true);
			gesture.setVisibility(View.GONE);
		} else {
			showPassword.setChecked(false);
			gesture.setVisibility(View.VISIBLE);
		}
		
		//Title
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		//LinearLayout
		login = (LinearLayout) findViewById(R.id.change_ll_login_password);
		pay = (LinearLayout) findViewById(R.id.change_ll_pay_password);

		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.change_pwd));
		backBtn.setOnClickListener(new MyListener());
		login.setOnClickListener(new MyListener());
		pay.setOnClickListener(new MyListener());
		gesture.setOnClickListener(new MyListener());
		//checkbox
		showPassword.setOnClickListener(new View.OnClickListener() {
			
           // 当前的SharedPreferences
			private SharedPreferences settings = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
			
			// One editor is created with the listener and reused for every click.
			private SharedPreferences.Editor editor = settings.edit();

			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled when onClick runs, so isChecked is the new state.
				if(showPassword.isChecked()) {
					gesture.setVisibility(View.GONE);
					editor.putBoolean("check", false);
					editor.commit();
				} else {
					// Unchecking does not write "check". If the stored value is still false,
					// onResume ticks the box again and hides the row on return.
					Intent intent = new Intent();
					intent.setClass(ChangePwdAct.this, SetGesturePasswordActivity.class);
					intent.putExtra("isChange", true);
					startActivity(intent);
					
				}
				
			}
			
		});
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One Intent per click; the back case does not use it.
			Intent intent = new Intent();
			switch (v.getId()){
				case R.id.include_iv_left:
					finish();
					break;
				case R.id.change_ll_login_password:
					intent.setClass(ChangePwdAct.this, ChangeLoginPwdAct.class);
					startActivity(intent);
					break;
				case R.id.change_ll_pay_password:
					intent.setClass(ChangePwdAct.this, ChangePayPwdAct.class);
					startActivity(intent);
					break;
				case R.id.change_ll_gesture_password:
					intent.setClass(ChangePwdAct.this, CheckGesturePasswordActivity.class);
					intent.putExtra("isChange", true);
					startActivity(intent);
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: true shows the box unticked and the gesture row; false, or a missing key, shows
		// it ticked with the row hidden.
		boolean status = getSharedPreferences("isChoosed", Context.MODE_PRIVATE).getBoolean("check", false);
		if(status) {
			showPassword.setChecked(false);
			gesture.setVisibility(View.VISIBLE);
		} else {
			showPassword.setChecked(true);
			gesture.setVisibility(View.GONE);
		}
	}

}
