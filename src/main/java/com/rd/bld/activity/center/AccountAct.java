/*
 * Shows the account verification screen with the real-name, phone, email and bank-binding states,
 * plus logout. onResume always calls requestRealInfo, which stores the server's real_info in the
 * static BaseParam.REALINFOPARAM; setData then recolours the rows and sets realname and
 * emailStatu. Tapping the name row opens RealNameAct when realname is 1. Otherwise requestCheck
 * fetches keys and account data, and register signs a parameter map and starts ControllerActivity
 * for a result; onActivityResult shows the returned message and closes the screen. The param/value
 * lists, dialogs, editor and myApp come from the MyActivity base.
 */
package com.rd.bld.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.rd.bld.R;
import com.rd.bld.activity.MainTabAct;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.view.BaseUtil;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.RealInfoParam;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户认证
 */
public class AccountAct extends MyActivity {

	private LinearLayout ll_name, ll_phone, ll_email,ll_bind;
	private Button real_btn_exit;
	private TextView tv_name, tv_email, tv_phone,tv_bind, titleTv;
	private ImageView backBtn;
	private Context context = this;
	private String emailStatu = "";
	private Dialog overdueDialog = null;
	/**
	 * Selects the target in onClickType: 2 opens EmailAdressAct, and 1 opens RealNameAct only when
	 * the email is verified. The email row sets it to 2.
	 */
	private int type = 0;
	/**
	 * Set to 1 by setData when name_status is 1 and never set back. Once verified in this
	 * instance, the name row keeps opening RealNameAct.
	 */
	private int realname;
	private Dialog hintDialog = null;
	/**
	 * Read from the launching intent in onCreate and checked by the back button. A missing extra
	 * leaves it null, which does not equal "".
	 */
	private String registersuccess = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_authentication);
		initView();
		registersuccess = getIntent().getStringExtra("registersuccess");
	}

	private void initView() {
		real_btn_exit = (Button) findViewById(R.id.real_btn_exit);
		ll_name = (LinearLayout) findViewById(R.id.account_ll_name);
		ll_phone = (LinearLayout) findViewById(R.id.account_ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.account_ll_email);
		ll_bind = (LinearLayout) findViewById(R.id.account_ll_bind);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		tv_name = (TextView) findViewById(R.id.account_tv_real_name_state);
		tv_email = (TextView) findViewById(R.id.account_tv_email_state);
		tv_phone = (TextView) findViewById(R.id.account_tv_phone_state);
		tv_bind = (TextView) findViewById(R.id.account_tv_bind);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.account));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		ll_name.setOnClickListener(new MyListener());
		ll_phone.setOnClickListener(new MyListener());
		ll_email.setOnClickListener(new MyListener());
		ll_bind.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		real_btn_exit.setOnClickListener(new MyListener());
	}


	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.account_ll_name:
				// The branch below reads realname as it stands when this call returns; realname is
				// changed only by setData when a status reply arrives.
				requestRealInfo();

				if (realname == 1) {
					intent.setClass(context, RealNameAct.class);
					startActivity(intent);
				}else{
				// Not verified, or status not yet known: fetch keys and account data and start
				// third-party registration.
				requestCheck();//认证
				}
				break;
			case R.id.account_ll_phone:
				intent.setClass(context, PhoneNoAct.class);
				startActivity(intent);
				break;
			case R.id.account_ll_email:
				requestRealInfo();
				// type must be set before onClickType, which routes on it.
				type = 2;
				onClickType();
				break;
			case R.id.real_btn_exit:
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						// Logout clears the saved user name, password and gesture password,
						// unchecks the isChoosed preference and drops the login data from myApp.
						// It then reopens MainTabAct. Both preference edits are committed before
						// the screen switch.
						editor.putString("userName", "");
						editor.putString("password", "");
						editor.putString("gesturepwd", "");
						getSharedPreferences("isChoosed", Context.MODE_PRIVATE).edit().putBoolean("check", false).commit();
						editor.commit();
						myApp.setLandParam(null);
						Intent intent = new Intent(context, MainTabAct.class);
						startActivity(intent);
						finish();
					}
				}, "确定要退出吗？", true);
				hintDialog.show();
				break;
			case R.id.include_iv_left:
				// Only an explicitly empty registersuccess routes back through MainTabAct; any
				// other value, including a missing extra, just closes this screen.
				if ("".equals(registersuccess)) {
					intent.setClass(context, MainTabAct.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 认证跳转第三方
	 */
	private void requestCheck() {

		/**
		 * 判断是否实名认证
		 */
		initArray();
		// Each name added to param must be followed by its value in the same position, because the
		// two lists are parallel.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		HttpApi.generalRequest(BaseParam.URL_REAL_INFOS, new HttpApi.HttpRequestListener<String>() {
			public void requestListener(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int resCode = object.getInt("res_code");
					// The two keys and username are read with getString, so a missing field jumps
					// to the catch, which shows nothing. platformMoneymoremore, phone and email
					// use optString and fall back to an empty string.
					if(resCode ==1){
						String private_key = object.getString("private_key");
						String public_key = object.getString("public_key");						
						String username = object.getString("username");						
						String platformMoneymoremore = object.optString("platformMoneymoremore");
						String phone = object.optString("phone");
						String email = object.optString("email");
						register(private_key, public_key,username, platformMoneymoremore,phone,email);
					}else{
						AppTools.getToast(context, object.getString("res_msg"));
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}, param, value, true, false);
	}

	/**
	 * 跳转第三方认证
	 * 
	 * @param private_key
	 * @param public_key
	 * @param platformMoneymoremore
	 * @param phone 
	 * @param email 
	 */
	private void register(String private_key, String public_key, String username,String platformMoneymoremore, String phone, String email) {
		/**
		 * 第三方接口环境
		 */
		Conts.setServiceUrl("https://register.moneymoremore.com");
		
		/**
		 *商户应用的密钥值
		 */
		Conts.setMddPrivateKey(private_key);
		// The service URL and both keys are set on Conts before ControllerActivity starts; the
		// intent itself carries only the signed map and the type.
		Conts.setMddPublicKey(public_key);
		
		Intent intent = new Intent(context, ControllerActivity.class); 
		/**
		 * 注册接口
		 */
		Map<String, String> map = new LinkedHashMap<String, String>();
		// A LinkedHashMap keeps insertion order, so entries stay in the order of the puts below.
		// Mobile comes from the server's phone, while Email is sent empty.
		map.put("RegisterType", "2");
		map.put("AccountType", "");
		map.put("Mobile", phone);
		map.put("Email",  "");
		map.put("LoanPlatformAccount", username);
		map.put("PlatformMoneymoremore", platformMoneymoremore.trim());
		map.put("RandomTimeStamp", "");
		map.put("Remark1",  "Remark1");
		map.put("Remark2",  "Remark2");
		map.put("Remark3",  "Remark3");
		System.out.println(map.toString());
		map.put("NotifyURL", "http://www.platform.example/api/public/mmm/registerReturn.html");
		Log.e("url==>", Conts.getServiceUrl());
		// 商户签名验证
		String sign = BaseUtil.getSignString(map);
		// The signature is computed from the map as it stood before this put, so SignInfo is not
		// part of its own input.
		map.put("SignInfo", sign);
		ParamMap paramMap = new ParamMap();
		paramMap.setMap(map);
		intent.putExtra("params", paramMap);
		// onActivityResult does not check the request code or the result code, so any result
		// returned here is handled the same way.
		intent.putExtra("type", 1); 
		startActivityForResult(intent, 1);
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (data == null) {// 返回键离开支付界面
	            return;
	        }
	        // code falls back to -1 when absent and is not used further. Only message is
	        // displayed, and dismissing the dialog also closes this screen, whatever the outcome.
	        int code = data.getIntExtra("code", -1);
	        String message = data.getStringExtra("message");
	         overdueDialog = dia.getHintDialog(context, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                overdueDialog.dismiss();
	    			finish();
	            }
	},  message + "", false);
	        overdueDialog.show();
	    }


	/**
	 * 账户认证状态
	 */
	private void requestRealInfo() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// The progress dialog is dismissed first thing in the reply handler, before parsing, so it
		// closes on every outcome.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				System.out.println("RealInfo");
				try {
					JSONObject object = new JSONObject(result);
					int resCode = object.optInt("res_code");
					
					if (resCode == 1) {
						JSONObject realInfo = (JSONObject) object.get("real_info");
						Gson gson = new Gson();
						RealInfoParam param = gson.fromJson(realInfo.toString(), RealInfoParam.class);
						// Stored in a static field that setData reads back and that outlives this
						// activity.
						BaseParam.REALINFOPARAM = param;
						setData();
					} else if (resCode == 3) {
						// On res_code 3 the token is refreshed and the status request is run again
						// through the callback.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								requestRealInfo();
							}
						});
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						AppTools.getToast(context, object.getString("res_msg"));
					}
				} catch (JSONException e) {
					AppTools.getToast(context, getString(R.string.network_err));
					finish();
				}
			}
		}, param, value, true, true);
	}

	private void onClickType() {
		Intent intent = new Intent();
		if (type == 1) {
			// emailStatu is "" until the first status reply, then "0" or "1". The real-name screen
			// opens only for "1"; in every other case the hint is shown.
			if (!emailStatu.equals("1")) {
				AppTools.getToast(context, getString(R.string.hint_add_email));
			} else {
				intent.setClass(context, RealNameAct.class);
				startActivity(intent);
			}
		} else if (type == 2) {
			intent.setClass(context, EmailAdressAct.class);
			startActivity(intent);
		}
	}

	private void setData() {
		RealInfoParam param = BaseParam.REALINFOPARAM;
		// email_status 0 means unverified; any other value counts as verified.
		if (param.getEmail_status() == 0) {
			tv_email.setText(getString(R.string.state_attestation_no));
			emailStatu = "0";
			tv_email.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			emailStatu = "1";
			tv_email.setText(getString(R.string.state_attestation));
			tv_email.setTextColor(getResources().getColor(R.color.account_authentication));
		}
		// name_status 2 means under review and disables the row so it cannot be tapped. 1 means
		// verified and sets realname. Every other value is shown as unverified. The bank-binding
		// label follows the name state in all three cases.
		if (param.getName_status() == 2) {
			tv_name.setText("审核中");
			tv_name.setTextColor(getResources().getColor(R.color.account_authentication_no));
			tv_bind.setText(getString(R.string.state_binding_no));
			tv_bind.setTextColor(getResources().getColor(R.color.account_authentication_no));
			ll_name.setEnabled(false);
		} else if (param.getName_status() == 1) {
			realname = 1;
			tv_name.setText(getString(R.string.state_attestation));
			tv_name.setTextColor(getResources().getColor(R.color.account_authentication));
			tv_bind.setText(getString(R.string.state_binding));
			tv_bind.setTextColor(getResources().getColor(R.color.account_authentication));
			ll_name.setEnabled(true);
		} else {
			tv_name.setText(getString(R.string.state_attestation_no));
			tv_name.setTextColor(getResources().getColor(R.color.account_authentication_no));
			tv_bind.setText(getString(R.string.state_binding_no));
			tv_bind.setTextColor(getResources().getColor(R.color.account_authentication_no));
			ll_name.setEnabled(true);
		}
		// phone_status 0 means unverified; any other value counts as verified.
		if (param.getPhone_status() == 0) {
			tv_phone.setText(getString(R.string.state_attestation_no));
			tv_phone.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			tv_phone.setText(getString(R.string.state_attestation));
			tv_phone.setTextColor(getResources().getColor(R.color.account_authentication));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the states reflect changes made in the screens this one opens.
		requestRealInfo();
	}
}
