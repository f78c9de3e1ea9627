/*
 * Resets the login password: it reads a session id from the launching intent, checks two password
 * fields on submit, and posts both to the reset endpoint. onCreate calls initView to find and wire
 * the views before anything else uses them. The click listener validates in a fixed order (both
 * fields filled, each passing AppTools.checkPwd, then matching) and calls request only when every
 * check passes. The reply is parsed as CommonParam JSON, and a res_code of "1" closes the screen.
 */
package com.rd.bld.activity;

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
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

public class ForgetLogin extends MyActivity {

	private Context context = this;
	private String phone;
	/**
	 * Read from the launching intent's "session_id" extra and sent as the session_id parameter of
	 * the reset request.
	 */
	private String session_id;
	private TextView title;
	private ImageView backBtn;
	private Button submitBtn;
	private EditText newPassWord;
	private EditText newPassWord1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_change_login_pwd1);
		initView();
		Intent i = getIntent();
		phone = i.getStringExtra("phone");
		session_id = i.getStringExtra("session_id");

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		newPassWord = (EditText) findViewById(R.id.change_et_new_pwd2);
		newPassWord1 = (EditText) findViewById(R.id.change_et_new_pwd3);
		submitBtn = (Button) findViewById(R.id.change_btn_submit1);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText("重置登录密码");
		backBtn.setOnClickListener(new MyListener());
		submitBtn.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_btn_submit1:
				// Each failed check shows a toast and breaks out of the switch, so later checks
				// and the request are skipped. The empty checks come first, so an empty field gets
				// its own message rather than the format error.
				if ("".equals(newPassWord.getText().toString())) {
					Toast.makeText(context, "请输入新登录密码！", 3000).show();
					break;
				}
				if ("".equals(newPassWord1.getText().toString())) {
					Toast.makeText(context, "请确认新登录密码！", 3000).show();
					break;
				}
				if (!AppTools.checkPwd(newPassWord.getText().toString())) {
					Toast.makeText(context,
							getString(R.string.hint_new_pwd_format_error), 3000)
							.show();
					// Only the field that failed the format check is cleared; the other entry is
					// kept.
					newPassWord.getText().clear();
					break;
				}

				if (!AppTools.checkPwd(newPassWord1.getText().toString())) {
					Toast.makeText(context,
							getString(R.string.hint_new_pwd_format_error), 3000)
							.show();
					newPassWord1.getText().clear();
					break;
				}

				// Runs only after both entries passed the format check. On a mismatch, such as
				// "abc123" against "abc124", only the confirmation field is cleared and the first
				// entry stays.
				if (!newPassWord1.getText().toString()
						.equals(newPassWord.getText().toString())) {
					Toast.makeText(context, "两次密码输入不一致！", 3000).show();
					newPassWord1.getText().clear();
					break;
				}
				request();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void request() {
		initArray();
		// Names and values are appended in the same order, so each param entry pairs with the
		// value at the same position.
		param.add("session_id");
		value.add(session_id);
		param.add("newpswd");
		value.add(newPassWord.getText().toString());
		param.add("conf_pwd");
		value.add(newPassWord1.getText().toString());
		HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						System.out.println(t);
						Gson gson = new Gson();
						CommonParam Cp = gson
								.fromJson(t, CommonParam.class);
						// A res_code of "1" counts as success. Any other code shows the server's
						// res_msg and leaves the screen open so the user can try again.
						if (Cp.getRes_code().equals("1")) {
							AppTools.getToast(context,
									getString(R.string.change_login_pwd_success));
							Intent i = new Intent();
							i.setClass(context, LoginAct.class);
							i.putExtra("isChange", true);
							finish();
						} else {
							Toast.makeText(context, Cp.getRes_msg(), 3000)
									.show();
						}
					}
				}, param, value, true, false);
	}

}
