/*
 * Signs the user in with a username and password, then sends them to set up or check a gesture
 * password. A click on the login button validates the fields and calls requestLogin. requestLogin
 * posts the credentials behind a progress dialog and maps the reply onto LandParam; on success it
 * updates the shared preferences and the application's login state, then finishes. The
 * registration screen can also hand back credentials through onActivityResult, which logs in
 * directly. The saved user name from preferences is filled in on start.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;

@SuppressLint("ShowToast")
public class LoginAct extends MyActivity {

	private Context context = this;

	private TextView forgotPassword;
	private TextView login;
	private EditText etUserName;
	private EditText etPassword;
	private String usename;
	private String pwd;
	private ImageView include_iv_left;
	/**
	 * Set from the "isforget" extra; when true, a successful login always leads to
	 * gesture-password setup.
	 */
	private boolean isforget = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		isforget = getIntent().getBooleanExtra("isforget", false);
		initBarView();
		initView();
		// Must run after initView, which looks up etUserName.
		showSavedUserName();
	}

	private void initBarView() {
		TextView tv_barnam = (TextView) findViewById(R.id.include_tv_title1);
		tv_barnam.setText(getString(R.string.login_login));
		TextView include_tv_right = (TextView) findViewById(R.id.include_tv_right1);
		include_tv_right.setText(R.string.login_createnewuser);
		include_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens registration and finishes this screen, so going back from there does not
				// return to login.
				Intent intent = new Intent(LoginAct.this, RegisterAct.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void showSavedUserName() {
		// Yields an empty string when no name was saved, leaving the field blank.
		String name = settings.getString("userName", "");
		etUserName.setText(name);
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.land_et_name);
		etPassword = (EditText) findViewById(R.id.land_et_password);
		login = (TextView) findViewById(R.id.land_btn_land);
		forgotPassword = (TextView) findViewById(R.id.land_tv_forgotPassword);
		include_iv_left = (ImageView) findViewById(R.id.include_iv_back1);

		include_iv_left.setBackgroundResource(R.drawable.btn_left_back_style);

		forgotPassword.setOnClickListener(new MyListener());
		login.setOnClickListener(new MyListener());
		include_iv_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Goes back, also opens MainTabAct explicitly, then finishes; returning false
				// leaves the touch event unconsumed.
				onBackPressed();
				Intent intent = new Intent(LoginAct.this, MainTabAct.class);
				startActivity(intent);
				finish();
				return false;
			}
		});
	}

	private void requestLogin() {
		// When offline, the login screen closes after the toast.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			finish();
			return;
		}

		initArray();
		param.add("username");
		value.add(usename);
		param.add("password");
		value.add(pwd);

		// The dialog is dismissed first thing in the response handler, whatever the outcome.
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_LAND,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug("login", result);
						try {
							Gson gson = new Gson();
							LandParam json = gson.fromJson(result,
									LandParam.class);
							// res_code is compared as a string; any value but "1" shows the
							// server's res_msg and keeps the screen open.
							if (json.getRes_code().equals("1")) {
								json.setUsername(usename);
								json.setPassword(pwd);
								// Credentials are saved and the route is chosen only when no login
								// is held yet; with an existing LandParam the user goes straight
								// to the gesture check.
								if (myApp.getLandParam() == null) {
									editor.putString("userName", usename);
									editor.putString("password", pwd);
									editor.commit();
									// A per-user counter keyed by the user name, which defaults to
									// 1 for a name never seen. With isforget or a value of 1 the
									// user sets a gesture. Above 1, an error_count still at its
									// default of 5 also leads to setup, and any lower count leads
									// to the check.
									int isFirst = settings.getInt(usename, 1);
									Intent intent = null;
									if (isforget) {
										intent = new Intent(context,
												SetGesturePasswordActivity.class);
									} else if (isFirst == 1) {
										// 如果是第一次
										intent = new Intent(context,
												SetGesturePasswordActivity.class);
									} else if (isFirst > 1) {
										// 不是第一次
										int error_count = settings.getInt(
												"error_count", 5);
										if (error_count == 5) {
											// 如果5次都没输错，
											intent = new Intent(
													context,
													SetGesturePasswordActivity.class);
										} else
											intent = new Intent(
													context,
													CheckGesturePasswordActivity.class);

									}
									startActivity(intent);
								} else {
									startActivity(new Intent(context,
											CheckGesturePasswordActivity.class));
								}
								// Stored after the null check above, so that check sees the state
								// from before this login; error_count is then reset to 5 for the
								// next gesture check.
								myApp.setLandParam(json);
								editor.putInt("error_count", 5);
								editor.commit();
								finish();

							} else {
								AppTools
										.getToast(context, json.getRes_msg());
							}
						} catch (Exception e) {
							// A reply that Gson cannot parse lands here and also closes the
							// screen.
							e.printStackTrace();
							AppTools.getToast(context,
									context.getString(R.string.network_err));
							finish();
						}

					}
				}, param, value, true, false);
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.land_btn_land:
				usename = etUserName.getText().toString();
				pwd = etPassword.getText().toString();
				// An empty name is reported first, then an empty password; only after both pass is
				// the password format checked by AppTools.checkPwd before the request.
				if (usename.equals("")) {
					Toast.makeText(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u7528\u6237\u540d\uff01",
							3000).show();
				} else if (pwd.equals("")) {
					Toast.makeText(context, "\u8bf7\u8f93\u5165\u5bc6\u7801\uff01",
							3000).show();
				} else if (usename.equals("") || pwd.equals("")) {
					Toast.makeText(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u5bc6\u7801\uff01",
							3000).show();
				} else {
					if (AppTools.checkPwd(pwd) == false) {
						AppTools
								.getToast(
										context,
										context.getString(R.string.hint_pwd_error2));
					} else {
						if (TextUtils.isEmpty(usename)) {
							AppTools
									.getToast(context,
											context
													.getString(R.string.hint_uiser_name_null));
						} else if (TextUtils.isEmpty(pwd)) {
							AppTools
									.getToast(
											context,
											context
													.getString(R.string.hint_uiser_password_null));
						} else {
							requestLogin();
						}
					}
				}
				break;
			case R.id.land_tv_forgotPassword:
				intent.setClass(context, ForgotPwdAct.class);
				startActivity(intent);
				break;
			case R.id.include_iv_left:
				onBackPressed();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Registration returns the new credentials in its result, and they are used to log in
		// without retyping.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER
				&& resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER) {
			usename = data
					.getStringExtra(BaseParam.ACT_INTENT_PARAM_USENAME);
			pwd = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
			requestLogin();
		}
	}

}
