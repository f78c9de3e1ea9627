/*
 * Starts password recovery: the user enters a phone identifier, and the next-step button posts it
 * with type "userpwd" to the password-retrieval endpoint. With no network connection it shows an
 * error toast and closes instead of sending. The JSON reply is parsed into CommonParam. A res_code
 * of "1" opens LoginForget with the entered phone, and any other code shows the server message.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

@SuppressLint("ShowToast")
public class ForgotPwdAct extends MyActivity {

	private Context context = this;
	private String phone;
	private Button nextStep;
	private Button complete;
	private ImageView backBtn;
	private EditText inputPhone;
	private TextView tv_email;
	private TextView tv_title;
	private LinearLayout hiddenEmail;
	private LinearLayout success;
	private int tastNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_pwd);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		nextStep = (Button) findViewById(R.id.forgot_pwd_btn_next_step);
		hiddenEmail = (LinearLayout) findViewById(R.id.forgot_pwd_ll_email);
		inputPhone = (EditText) findViewById(R.id.forgot_pwd_et_retrieve);
		tv_title.setText(getString(R.string.forgot_pwd));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		nextStep.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forgot_pwd_btn_next_step:
				// Trimmed so surrounding spaces are not sent as part of the identifier, then
				// stored in the field for requestPwd to read.
				phone = inputPhone.getText().toString().trim();
				requestPwd();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void requestPwd() {

		// Checked before any parameters are built, so nothing is sent while offline. The activity
		// finishes rather than waiting for a connection.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			finish();
			return;
		}
		initArray();
		// Parameter names and values are appended in pairs, so matching positions in the two lists
		// belong together.
		param.add("pwd_identify");
		value.add(phone);
		param.add("type");
		value.add("userpwd");

		/******************** 请求发送 ************************/
		HttpApi.generalRequest(
				BaseParam.URL_GET_PWD,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						AppTools.debug("login", t);
						Gson gson = new Gson();
						CommonParam Cp = gson
								.fromJson(t, CommonParam.class);
						// The server message is shown whatever the result, so a successful request
						// also gives feedback before moving on.
						AppTools.getToast(context,Cp.getRes_msg());
						if (Cp.getRes_code().equals("1")){
							Intent intent = new Intent(context,LoginForget.class);
							// Reads the input field again instead of the stored phone. Both hold
							// the trimmed text unless the field was edited after the click.
							intent.putExtra("phone", inputPhone.getText().toString().trim());
							startActivity(intent);
						}else{
							AppTools.getToast(context,Cp.getRes_msg());
						}
					}
				}, param, value, true, false);
	}
}
