/*
 * Screen for changing the payment password. Text watchers on the old and new password fields each
 * set a flag when the length is 8 to 16, and showBtn makes the submit button clickable only while
 * both flags hold. On click, MyListener runs AppTools.checkPwd on both fields and compares the
 * confirmation field, then calls request. request posts the token, uid, both passwords and type
 * "paypwd" to URL_RESET_PASSWORD. A res_code of "1" shows a success toast and closes the screen;
 * any other code shows the server's res_msg.
 */
package com.rd.bld.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

/**
 * 修改支付密码
 */
public class ChangePayPwdAct extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private EditText lodPassWord;
	private EditText newPassWord;
	private EditText newPassWord1;
	private Button submitBtn;
	/**
	 * Kept as a field so the anonymous HTTP callback and inner listeners can pass this activity to
	 * AppTools.
	 */
	private Context context = this;
	/**
	 * Length flags written only by the two watchers; showBtn reads both after every change.
	 */
	private boolean lodCheck = false;
	private boolean newCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_login_pwd);
		initView();
	}

	private void initView() {
		//Title
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		//EditText
		lodPassWord = (EditText) findViewById(R.id.change_et_old_pwd);
		newPassWord = (EditText) findViewById(R.id.change_et_new_pwd);
		newPassWord1 = (EditText) findViewById(R.id.change_et_new_pwd1);
		//Button
		submitBtn = (Button) findViewById(R.id.change_btn_submit);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.change_pay_pwd));
		// The button starts inactive and with no click listener; showBtn attaches the listener
		// only once both fields first reach a valid length.
		submitBtn.setClickable(false);

		backBtn.setOnClickListener(new MyListener());
		// Only the old and new fields are watched; the confirmation field affects nothing until
		// submit, where MyListener compares it.
		lodPassWord.addTextChangedListener(new LodMyTextWatcher());
		newPassWord.addTextChangedListener(new NewMyTextWatcher());
	}

	/**
	 * param and value are filled in pairs, so each name sits at the same index as its value;
	 * initArray is called before any pair is added.
	 */
	private void request(){
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		param.add("pswd");
		value.add(lodPassWord.getText().toString());

		param.add("newpswd");
		value.add(newPassWord.getText().toString());

		param.add("type");
		// The type is fixed to "paypwd"; the other fields come from the login state and the two
		// edit texts.
		value.add("paypwd");

		HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug("login", result);
				System.out.println(result);
				Gson gson = new Gson();
				CommonParam json = gson.fromJson(result, CommonParam.class);
				// res_code is compared as the string "1", not as a number.
				if(json.getRes_code().equals("1")){
					AppTools.getToast(context, getString(R.string.change_pay_pwd_success));
					finish();
				}else{
					AppTools.getToast(context, json.getRes_msg());
				}

			}
		}, param, value, true, false);
	}

	/**
	 * Example: an old password of 8 characters and a new one of 3 leave newCheck false, so the
	 * button turns dark green and is not clickable.
	 */
	private void showBtn(){
		if(lodCheck&&newCheck){
			submitBtn.setTextColor(getResources().getColor(R.color.app_white));
			submitBtn.setClickable(true);
			// A fresh MyListener is attached each time both fields are valid; it replaces the
			// previous one.
			submitBtn.setOnClickListener(new MyListener());
		}
		else{
			submitBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			submitBtn.setClickable(false);
		}
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.include_iv_left:
					finish();
					break;
				case R.id.change_btn_submit:
					// Length alone enables the button; AppTools.checkPwd is a further check on
					// both fields before anything is sent.
					if(!AppTools.checkPwd(lodPassWord.getText().toString())){
						AppTools.getToast(context, getString(R.string.hint_old_pwd_format_error));
						return;
					}
					if(!AppTools.checkPwd(newPassWord.getText().toString())){
						AppTools.getToast(context, getString(R.string.hint_new_pwd_format_error));
						return;
					}
					if(!newPassWord1.getText().toString().equals(newPassWord.getText().toString())){
						AppTools.getToast(context, "两次密码输入不一致！");
						return;
					}
					request();
					break;
			}
		}
		
	}
	
	private class LodMyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// The bounds are inclusive: 8 and 16 characters pass, 7 and 17 do not.
			if(s.toString().length()>=8&&s.toString().length()<=16){
				lodCheck = true;
				showBtn();
			}else{
				lodCheck = false;
				showBtn();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	
	private class NewMyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>=8&&s.toString().length()<=16){
				newCheck = true;
				showBtn();
			}else{
				newCheck = false;
				showBtn();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}



}
