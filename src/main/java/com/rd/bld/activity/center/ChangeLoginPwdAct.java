/*
 * Lets the user change the login password: the submit listener checks the old, new and confirm
 * fields in a fixed order, and only when all pass does request post them to the reset-password
 * endpoint with type userpwd. On res_code "1" a success toast is shown, LoginAct is opened with
 * isChange set to true and this screen finishes; any other code toasts the server message.
 */
package com.rd.bld.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.activity.LoginAct;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

public class ChangeLoginPwdAct extends MyActivity {
	private Context context = this;

	private ImageView backBtn;

	private TextView title;
	private TextView login_message;

	private EditText lodPassWord;
	private EditText newPassWord;
	private EditText newPassWord1;
	private Button submitBtn;

	/**
	 * Flags read by showBtn to decide whether submit is enabled; both start false.
	 */
	private boolean lodCheck = false;
	private boolean newCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_login_pwd);
		initView();

	}

	/**
	 * 控件赋值
	 */
	private void initView() {
		
		login_message = (TextView) findViewById(R.id.login_message);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);

		lodPassWord = (EditText) findViewById(R.id.change_et_old_pwd);
		newPassWord = (EditText) findViewById(R.id.change_et_new_pwd);
		newPassWord1 = (EditText) findViewById(R.id.change_et_new_pwd1);
		submitBtn = (Button) findViewById(R.id.change_btn_submit);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.change_login_pwd));

		backBtn.setOnClickListener(new MyListener());
		submitBtn.setOnClickListener(new MyListener());
	}

	/**
	 * 请求服务器
	 */
	private void request() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("oldpwd");
		// The raw text of all three fields is sent, so the server receives the confirmation as
		// well.
		value.add(lodPassWord.getText().toString());
		param.add("newpwd");
		value.add(newPassWord.getText().toString());
		param.add("conf_pwd");
		value.add(newPassWord1.getText().toString());
		param.add("type");
		value.add("userpwd");

		HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println(result);
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result,
								CommonParam.class);
						// res_code is compared as the string "1" after Gson maps the reply into
						// CommonParam.
						if (json.getRes_code().equals("1")) {
							AppTools.getToast(context,
									getString(R.string.change_login_pwd_success));
							Intent intent = new Intent();
							intent.setClass(context, LoginAct.class);
							intent.putExtra("isChange", true);
							// On success the login screen opens and this screen closes after the
							// toast. On failure the fields keep their content and the server message
							// is shown.
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(context, json.getRes_msg(), 3000)
									.show();
						}
					}
				}, param, value, true, false);
	}

	/**
	 * 判断是否显示按钮
	 */
	@SuppressWarnings("deprecation")
	private void showBtn() {
		// Submit is white and clickable only when both flags are true; otherwise it turns dark
		// green and unclickable.
		if (lodCheck && newCheck) {
			submitBtn.setTextColor(getResources().getColor(R.color.app_white));
			submitBtn.setClickable(true);
			// The listener is set again on the enabled path.
			submitBtn.setOnClickListener(new MyListener());
		} else {
			submitBtn.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			submitBtn.setClickable(false);
		}
	}

	private class MyListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.change_btn_submit:
				// Checks run top to bottom and stop at the first failure, so one message shows per
				// tap.
				if ("".equals(lodPassWord.getText().toString())) {
					Toast.makeText(context, "请输入原始登录密码！", 3000).show();
				} else if ("".equals(newPassWord.getText().toString())) {
					Toast.makeText(context, "请输入新登录密码！", 3000).show();

				} else if ("".equals(newPassWord1.getText().toString())) {
					Toast.makeText(context, "请确认新登录密码！", 3000).show();
				} else if (lodPassWord.getText().toString()
						.equals(newPassWord.getText().toString())) {
					// Same old and new is tested before the format checks, so e.g. old and new
					// both "abc" gives this message, not a format error; both new fields are
					// cleared.
					Toast.makeText(context,
							getString(R.string.hint_new_pwd_format_error1),
							3000).show();
					newPassWord.getText().clear();
					newPassWord1.getText().clear();
				} else if (!(AppTools.checkPwd(lodPassWord.getText().toString()))) {
					Toast.makeText(context,
							getString(R.string.hint_old_pwd_format_error),
							3000).show();
					// Only the field that failed is cleared, so the rest of the input stays.
					lodPassWord.getText().clear();
				} else if (!(AppTools.checkPwd(newPassWord.getText().toString()))) {
					Toast.makeText(context,
							getString(R.string.hint_new_pwd_format_error),
							3000).show();
					newPassWord.getText().clear();

				} else if (!(newPassWord1.getText().toString()
						.equals(newPassWord.getText().toString()))) {
					// A mismatch clears only the confirmation field, keeping the new password.
					Toast.makeText(context, "两次密码输入不一致！", 3000).show();
					newPassWord1.getText().clear();
				} else {
					// Reached only when every check above has passed.
					request();
				}
				break;
			}
		}
	}
}
