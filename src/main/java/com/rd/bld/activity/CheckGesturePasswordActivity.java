/*
 * Gesture-pattern screen that either unlocks the app by checking the entered pattern, or, in
 * change mode, checks the old pattern or compares a second entry with the first. Intent extras
 * read in onCreate set the mode flags, and the pattern view's completion callback branches on
 * them. Wrong entries count down a shared "error_count" preference from 5; reaching zero clears
 * the saved password and sends the user to LoginAct. requestAssetsInfo runs alongside to load the
 * user's avatar into the header. onDestroy undoes the saved login when a first-time screen is
 * closed before any pattern was entered.
 */
package com.rd.bld.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.HttpApi.HttpRequestListener;
import com.rd.bld.tools.ImageAsyncTask;
import com.rd.bld.view.LocusPassWordView;
import com.rd.bld.view.LocusPassWordView.OnCompleteListener;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckGesturePasswordActivity extends MyActivity {
	private LocusPassWordView lpwv;
	private String password;
	private ImageView back;
	private TextView gesture_forget;
	private TextView gesture_other;
	private TextView gesture_tv_pomt;
	private ImageView pic_head;
	protected Context context = this;
	/**
	 * Selects the change branch in the completion callback; onCreate also forces it true when
	 * isOver is set.
	 */
	private boolean isChange = false;
	/**
	 * Confirmation mode: the entered pattern is compared with ps instead of being verified by the
	 * view.
	 */
	private boolean isOver = false;
	private boolean isFirst = false;
	/**
	 * Pattern passed in as the "ps" extra, used only in isOver mode as the first entry to match.
	 */
	private String ps = "";
	/**
	 * Set on every completed pattern, so onDestroy's cleanup runs only if the user never finished
	 * one.
	 */
	private boolean isOk = false;
	private boolean isAssets = false;
	// 过期提示框
	private Dialog overdueDialog = null;
	/**
	 * Collects the image tasks started by requestAssetsInfo.
	 */
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setgesturepassword);
		pic_head = (ImageView) findViewById(R.id.gesture_defaulte);
		gesture_tv_pomt = (TextView) findViewById(R.id.gesture_tv_pomt);
		gesture_tv_pomt.setText("请输入你的手势密码");
		back = (ImageView) findViewById(R.id.setpassword_back);
		ps = getIntent().getStringExtra("ps");
		isChange = getIntent().getBooleanExtra("isChange", false);
		isOver = getIntent().getBooleanExtra("isOver", false);
		isFirst = this.getIntent().getBooleanExtra("isFirst", false);
		// Passing false loads the avatar without showing a progress dialog.
		requestAssetsInfo(false);
		if (isFirst) {
			gesture_tv_pomt.setText("请确认你的手势密码");
		}
		// Forcing isChange routes the isOver case into the change branch of the completion
		// callback, where the isOver checks take over.
		if (isOver) {
			isChange = true;
			gesture_tv_pomt.setText("请确认你的手势密码");
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});

		}
		if (isChange) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});
		}
		gesture_forget = (TextView) findViewById(R.id.gesture_forget);
		gesture_other = (TextView) findViewById(R.id.gesture_other);
		gesture_tv_pomt = (TextView) findViewById(R.id.gesture_tv_pomt);
		gesture_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Forget" resets the attempt counter to 5 and clears the stored password and
				// gesture, then opens login with isforget.
				editor.putInt("error_count", 5);
				myApp.setLandParam(null);
				editor.putString("password", "");
				editor.putString("gesturepwd", "");
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(context, LoginAct.class);
				intent.putExtra("isforget", true);
				startActivity(intent);
				finish();
			}
		});
		gesture_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as forget but also clears userName, so a different account can log in.
				editor.putInt("error_count", 5);
				editor.commit();
				myApp.setLandParam(null);
				editor.putString("userName", "");
				editor.putString("password", "");
				editor.putString("gesturepwd", "");
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(context, LoginAct.class);
				intent.putExtra("isforget", true);
				startActivity(intent);
				finish();
			}
		});
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				isOk = true;
				if (isChange) { // 修改
					// A correct old pattern in plain change mode opens SetGesturePasswordActivity
					// to pick a new one; isOver skips this because it compares against ps instead.
					if (lpwv.verifyPassword(mPassword) && !isOver) { // 校验密码
						back.setVisibility(View.VISIBLE);
						back.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								finish();
							}
						});
						gesture_forget.setVisibility(View.GONE);
						gesture_other.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.setClass(context, SetGesturePasswordActivity.class);
						intent.putExtra("isChange", true);
						startActivity(intent);
						finish();

					} else if (!isOver) {
						// The count defaults to 5 when absent, drops by one per wrong pattern and
						// stays at 0. Stored 5 gives 4 and the message "4 left"; stored 1 gives 0,
						// which logs out. Both outcomes persist the new count and clear the drawn
						// pattern.
						int error_count = settings.getInt("error_count", 5);
						if (error_count == 0) { // 错误了5次以上
							error_count = 0;
						} else {
							error_count--;
						}
						if (error_count == 0) {
							gesture_tv_pomt.setText("请设置你的手势密码");
							myApp.setLandParam(null);
							editor.putString("password", "");
							editor.commit();
							Intent intent = new Intent();
							intent.setClass(context, LoginAct.class);
							intent.putExtra("isforget", true);
							startActivity(intent);
							finish();

						} else {
							gesture_tv_pomt.setText("错误的密码,还可以输入" + error_count + "次!");
							Animation shakeAnim = AnimationUtils.loadAnimation(context,
									R.anim.shake);
							gesture_tv_pomt.startAnimation(shakeAnim);
						}
						editor.putInt("error_count", error_count);
						lpwv.clearPassword();
						password = "";
						editor.commit();
					}
					// A match with ps passes the pattern to resetPassWord and saves the session
					// credentials. A mismatch reopens SetGesturePasswordActivity with a toast.
					// Either way the screen finishes.
					if (isOver) {
						if (password.equals(ps)) {
							lpwv.clearPassword();
							lpwv.resetPassWord(password);

							SharedPreferences.Editor editor = settings.edit();
							editor.putString("userName", myApp.getLandParam().getUsername());
							editor.putString("password", myApp.getLandParam().getPassword());
							editor.commit();

							// The "check" flag in "isChoosed" is true once a pattern is confirmed;
							// onDestroy sets it false on an abandoned first run.
							SharedPreferences settings = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor2 = settings.edit();
							editor2.putBoolean("check", true);
							editor2.commit();

						} else {

							Intent intent = new Intent();
							intent.setClass(context, SetGesturePasswordActivity.class);
							intent.putExtra("isChange", true);
							startActivity(intent);
							Toast.makeText(context, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
							finish();

						}
						gesture_tv_pomt.setText("请确认你的手势密码");

						if (isOver) {
							finish();
						}
					}
				} else { // 校验
					if (lpwv.verifyPassword(mPassword)) {
						lpwv.clearPassword();

						SharedPreferences.Editor editor = settings.edit();
						editor.putString("userName", myApp.getLandParam().getUsername());
						editor.putString("password", myApp.getLandParam().getPassword());
						editor.commit();

						SharedPreferences settings = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor2 = settings.edit();
						editor2.putBoolean("check", true);
						editor2.commit();

						// The explicit outer reference is needed because the local settings now
						// points at "isChoosed".
						String userName = CheckGesturePasswordActivity.this.settings.getString("userName", "");
						// Per-user unlock counter keyed by user name, default 1, raised by one per
						// successful unlock (first read 1, write 2). It is saved through the local
						// editor together with the error_count reset.
						int is_first = CheckGesturePasswordActivity.this.settings.getInt(userName, 1);
						boolean isRegister = getIntent().getBooleanExtra("isRegister", false);

						// The isRegister extra chooses the registration-success screen instead of
						// the main tabs.
						if (isRegister) {
							startActivity(new Intent(context, RegistrationSuccessfulAct.class));
						} else {
							startActivity(new Intent(context, MainTabAct.class));
						}

						is_first++;
						editor.putInt(userName, is_first);
						editor.putInt("error_count", 5);
						editor.commit();
						isOk = true;
						finish();
					} else {
						int error_count = settings.getInt("error_count", 5);
						if (error_count == 0) {
							error_count = 0;
						} else {
							error_count--;
						}
						if (error_count == 0) {
							gesture_tv_pomt.setText("请设置你的手势密码");
							myApp.setLandParam(null);
							editor.putString("password", "");
							editor.commit();
							Intent intent = new Intent();
							intent.setClass(context, LoginAct.class);
							intent.putExtra("isforget", true);
							startActivity(intent);
							// On a first-time screen the last wrong pattern is still passed to
							// resetPassWord before leaving for login.
							if (isFirst) {
								lpwv.clearPassword();
								lpwv.resetPassWord(password);
							}
							finish();

						} else {
							gesture_tv_pomt.setText("错误的密码,还可以输入" + error_count + "次!");
							Animation shakeAnim = AnimationUtils.loadAnimation(context,
									R.anim.shake);
							gesture_tv_pomt.startAnimation(shakeAnim);
						}
						editor.putInt("error_count", error_count);
						lpwv.clearPassword();
						password = "";
						editor.commit();
					}
				}
			}
		});

	}

	// 获取资产信息
	private void requestAssetsInfo(final boolean isShow) {
		// Without a connection this only shows a toast; the request below is still attempted.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}

		initArray();
		// Names in param and values in value are added in pairs and matched by index.
		param.add("oauth_token");
		// With no session there is nothing to send, so no request is made.
		if (myApp.getLandParam() == null) {
			AppTools.getToast(context, "oauth为空");
		} else {

			value.add(myApp.getLandParam().getOauth_token()); // oauth_token
			param.add("uid");
			value.add(myApp.getLandParam().getUid()); // uid
			if (isShow) {
				// 显示请等待dialog
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					// The dialog exists only when isShow was true; the check also covers a dialog
					// already dismissed.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						System.out.println("AssetsInfo" + result);
						JSONObject jsonObject = new JSONObject(result);
						// res_code 1 loads the avatar. 3 refreshes the token and then repeats this
						// request without a dialog. 4 shows the expiry dialog. 0 shows the
						// server's res_msg. Any parse failure shows the network error toast.
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							Gson gson = new Gson();
							BasicVo json = gson.fromJson(result, BasicVo.class);
							// 刷新全局变量
							BaseParam.USER_NAME = json.getUsername();
							pic_head.setImageDrawable(null);
							// Every "https" in the avatar URL becomes "http" before the task loads
							// it into pic_head. The header is blanked first so an older image is
							// not left showing.
							listAsyncTask.add(new ImageAsyncTask(context).execute(new Object[][] { { pic_head, json.getAvatar_url().replace("https", "http") } }));
							isAssets = true;
						} else if (resCode == 3) { // tocken过期
							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									requestAssetsInfo(false);
								}
							});
						} else if (resCode == 4) { // 验证过期
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						} else if (resCode == 0) {
							// 提示信息
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.network_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Cleanup applies only to the plain unlock mode. A first-time screen closed before any
		// pattern was completed clears the saved user name and password and resets the "isChoosed"
		// check flag.
		if (!isChange) {
			if (isFirst && !isOk) {

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("userName", "");
				editor.putString("password", "");
				editor.commit();

				SharedPreferences settings = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = settings.edit();
				editor2.putBoolean("check", false);
				editor2.commit();

			}
		}
	}

}
