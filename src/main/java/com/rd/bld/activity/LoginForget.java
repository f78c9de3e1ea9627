/*
 * Second step of password recovery: it shows the phone number passed in the "phone" extra, lets
 * the user resend a verification code, and submits the code they typed. Both requests fill the
 * inherited param/value lists as matched key/value pairs and go through HttpApi.generalRequest,
 * with a progress dialog that the callback dismisses. Resending hits URL_GET_PWD with type
 * "userpwd" and restarts the button countdown on success. Submitting hits URL_CHECK_PWD_CODE and,
 * when res_code is "1", hands the returned session_id and the phone to ForgetLogin and closes this
 * screen. A missing network or an unreadable reply shows a toast and closes the screen.
 */
package com.rd.bld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.Countdown;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

/**
 * 忘记密码填写手机界面
 * 
 */
public class LoginForget extends MyActivity implements View.OnClickListener {
	private TextView verificationStepsbtn;
	/**
	 * Phone number taken from the launching intent; it is sent as pwd_identify in both requests
	 * and shown in tv_phone.
	 */
	private String phone;
	private Context context = this;
	private TextView tv_phone;// 手机号码
	private TextView obtain;// 获取验证码
	private EditText et_phoneCade;
	/**
	 * Snapshot of the code field, taken on each submit click just before requestCreate reads it.
	 */
	private String phoneCode;
	private TextView title;
	private ImageView backBtn;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verification_code1);
		
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("填写验证码");
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		// Returning false leaves the touch event unconsumed, so the view's own click handling
		// still runs after onBackPressed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				LoginForget.this.onBackPressed();
				return false;
			}
		});
		Intent it = getIntent();
		phone = it.getStringExtra("phone");

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new MyListener());

		verificationStepsbtn = (TextView) findViewById(R.id.verification_btn_steps1);
		obtain = (TextView) findViewById(R.id.verification_btn_obtain1);
		et_phoneCade = (EditText) findViewById(R.id.verification_et_code1);
		tv_phone = (TextView) findViewById(R.id.verification_tv_phone1);
		tv_phone.setText(phone);

		verificationStepsbtn.setClickable(true);
		verificationStepsbtn.setOnClickListener(new MyListener());

		obtain.setOnClickListener(new MyListener());
		// A countdown starts on the resend button as soon as the screen opens, the same as after a
		// successful resend.
		new Countdown(obtain, 60, "s", false);

	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Only the submit and resend ids are handled; the back icon also uses this listener
			// but matches no case, so its clicks do nothing here.
			switch (v.getId()) {

			case R.id.verification_btn_steps1:

				phoneCode = et_phoneCade.getText().toString();

				requestCreate();

				break;

			case R.id.verification_btn_obtain1:

				requestRegister();

				break;

			}

		}

	}

	/**
	 * Requests a new code for phone. Without internet it toasts and finishes instead of staying on
	 * this screen.
	 */
	private void requestRegister() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			finish();
			return;
		}

		initArray();

		// Keys and values are added in step, so each key lines up with the value at the same
		// index.
		param.add("pwd_identify");
		value.add(phone);

		param.add("type");
		value.add("userpwd");

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_GET_PWD,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						AppTools.debug("获取验证码", result);

						try {
							Gson gson = new Gson();
							CommonParam json = gson.fromJson(result,
									CommonParam.class);

							// An empty or malformed reply, or a null res_code, throws inside the
							// try and ends in the catch, which toasts and finishes.
							if (json.getRes_code().equals("1")) {

								tv_phone.setText(phone);

								new Countdown(obtain, 60, "s", false);

							}
							// The server message is shown whatever res_code is, so failures are
							// reported through it too.
							AppTools.getToast(context, json.getRes_msg());

						} catch (Exception e) {

							AppTools.getToast(context,
									getString(R.string.network_err));
							finish();
						}

					}

		}, param, value, true, false);

	}

	/**
	 * Checks the typed code against phone, with phone_idenfine fixed to "phone"; success moves on
	 * to ForgetLogin.
	 */
	private void requestCreate() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			finish();
			return;
		}

		initArray();

		param.add("pwd_identify");
		value.add(phone);

		param.add("phone_code");
		value.add(phoneCode);

		param.add("phone_idenfine");
		value.add("phone");

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_CHECK_PWD_CODE,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						AppTools.debug(getString(R.string.register),result);

						try {

							Gson gson = new Gson();
							CommonParam json = gson.fromJson(result,
									CommonParam.class);

							AppTools.getToast(context, json.getRes_msg());

							// session_id is read before the code check but used only on success,
							// where ForgetLogin receives it together with the phone.
							String session_id = json.getSession_id();

							if (json.getRes_code().equals("1")) {

								Intent intent = new Intent(LoginForget.this,
										ForgetLogin.class);
								intent.putExtra("session_id", session_id);
								intent.putExtra("phone", phone);
								startActivity(intent);
								finish();
							}

						} catch (Exception e) {
							AppTools.getToast(context,
									getString(R.string.network_err));
							finish();
						}

					}
				}, param, value, true, false);

	}

}
