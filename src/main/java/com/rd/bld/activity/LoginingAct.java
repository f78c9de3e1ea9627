/*
 * Splash screen that decides where the app starts. onCreate reads the saved userName and password
 * from the inherited settings, then a background thread checks the "check" flag in the "isChoosed"
 * preferences. Without both credentials the thread opens MainTabAct directly; otherwise it posts
 * message 0 (flag set) or 1 to a main-thread Handler. Both handler paths post the saved
 * credentials to URL_LAND. On res_code "1" the parsed LandParam is stored in myApp and the user
 * goes to a gesture-password screen or MainTabAct; any other code leads to LoginAct.
 */
package com.rd.bld.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;

/**
 * 加载界面
 * 满足自动登录和非自动登录,第一次登录
 * 
 */
public class LoginingAct extends MyActivity {
	protected Context context = this;
	private String usename;
	private String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		// Empty strings are the defaults, so a missing key counts as not logged in when the thread
		// checks them.
		usename = settings.getString("userName", "");
		pwd = settings.getString("password", "");
         	
		new Thread(new MyThread()).start();//开启线程

	}

	// 线程
	public class MyThread implements Runnable {
		public void run() {
			try {

				// The thread pauses 10 ms before reading preferences; both the handler messages
				// and the direct MainTabAct launch are issued from this thread.
				Thread.sleep(10);

				SharedPreferences sp = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
				boolean isChoosed = sp.getBoolean("check", false);
				System.out.println(isChoosed);

				// 已经登录过，就从服务器自动登陆，否则直接进入主界面
				if (!(TextUtils.isEmpty(usename)) && !(TextUtils.isEmpty(pwd))) {
					
					if ((isChoosed==true)) {
						
						     handler.sendEmptyMessage(0);
					}else {
						     handler.sendEmptyMessage(1);
					}
					
				} else {
					Intent intent = new Intent(LoginingAct.this,
							MainTabAct.class);
					startActivity(intent);
					finish();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The Handler is created during construction on the UI thread, so handleMessage runs there and
	 * the login requests start from the UI thread rather than the worker.
	 */
	private Handler handler = new Handler() {//用于做UI操作
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://如果选中，则登录后进入手势密码界面
				requestLogin();
				break;
			case 1://如果没选中，则登录后直接进入主界面，不需要手势密码
				requestLoginWithoutGesture();
				break;

			}
		};
	};

	//带手势密码登录接口
	private void requestLogin() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		initArray();

		param.add("username");
		value.add(usename);

		param.add("password");
		value.add(pwd);

		HttpApi.generalRequest(BaseParam.URL_LAND,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						// Waits 1500 ms after the reply arrives before acting on it.
						SystemClock.sleep(1500);
						AppTools.debug("login", result);
						try {
							Gson gson = new Gson();
							LandParam json = gson.fromJson(result,
									LandParam.class);
							// The saved credentials are copied into the reply object before it is
							// stored in myApp.
							json.setUsername(usename);
							json.setPassword(pwd);
							
							if (json.getRes_code().equals("1")) {
								
								// A null LandParam means no login is held yet, so the credentials
								// are saved again and a per-user int, keyed by the user name,
								// picks the screen. With no stored value getInt returns 1, so a
								// user seen for the first time goes to SetGesturePasswordActivity;
								// any other value goes to CheckGesturePasswordActivity.
								if (myApp.getLandParam() == null) {
									
									editor.putString("userName", usename);
									editor.putString("password", pwd);
									editor.commit();
									int first = settings.getInt(usename, 1);
									
									if (first == 1) {
										startActivity(new Intent(context,SetGesturePasswordActivity.class));
										finish();
									} else if (first != 1) {
										
										startActivity(new Intent(context,CheckGesturePasswordActivity.class));
										finish();
									}

								} else {
									startActivity(new Intent(context,CheckGesturePasswordActivity.class));
								}
								// Resets error_count to 5 on every successful login, whichever
								// gesture screen was opened.
								editor.putInt("error_count", 5);//初始化手势密码输入错误次数
								editor.commit();
								myApp.setLandParam(json);
								finish();
								
							} else {
								
								// A rejected login sends the user to the manual login screen
								// instead of retrying.
								startActivity(new Intent(context, LoginAct.class));
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context,getString(R.string.network_err));
							finish();

						}

					}

				}, param, value, true, false);

	}
	//不用手势密码登录接口
	private void requestLoginWithoutGesture() {
		// Sends the same request as requestLogin, but success goes straight to MainTabAct with no
		// delay and no gesture step, and error_count is left untouched.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			finish();
		} else {
			initArray();

			param.add("username");
			value.add(usename);

			param.add("password");
			value.add(pwd);

			HttpApi.generalRequest(BaseParam.URL_LAND,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {

							if (progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();
							AppTools.debug("login", result);
							try {
								Gson gson = new Gson();
								LandParam json = gson.fromJson(result,LandParam.class);
								
								if (json.getRes_code().equals("1")) {
									json.setUsername(usename);
									json.setPassword(pwd);
									
									// Credentials are saved only when myApp holds no LandParam
									// yet; the new reply then replaces whatever was stored.
									if (myApp.getLandParam() == null) {

										editor.putString("userName", usename);
										editor.putString("password", pwd);
										editor.commit();

									}

									myApp.setLandParam(json);
									startActivity(new Intent(context,MainTabAct.class));
									finish();
								} else {
									
									startActivity(new Intent(context, LoginAct.class));
									finish();
								}

							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,getString(R.string.network_err));
								finish();
							}

						}

					}, param, value, true, false);
		}
	}
}
