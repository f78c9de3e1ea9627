/*
 * Email verification screen. setState shows one of two layouts from BaseParam.REALINFOPARAM's
 * email status: a status of 1 shows the stored address and hides the submit button, and any other
 * value shows the entry form. Submitting checks for a connection, then posts the typed email with
 * the token and uid to URL_ACCOUNT_EMAIL while a progress dialog is shown. A res_code of 1 closes
 * the screen with a success toast. Other codes show res_msg, and a parse failure shows the network
 * error.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;

/**
 * 邮箱认证
 */
@SuppressLint("ShowToast")
public class EmailAdressAct extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private TextView tvEmail;
	private EditText etEmail;
	private Button steps;
	private Context context = this;
	/**
	 * Two alternative layouts; setState keeps exactly one of them visible.
	 */
	private LinearLayout certification, unauthorized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_email_address);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		tvEmail= (TextView) findViewById(R.id.address_tv_mailbox);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		etEmail = (EditText) findViewById(R.id.address_et_mailbox);
		steps = (Button) findViewById(R.id.email_btn_submit);
		certification = (LinearLayout) findViewById(R.id.email_ll_certification);
		unauthorized = (LinearLayout) findViewById(R.id.email_ll_unauthorized);

		title.setText(getString(R.string.attestation_email));
		setState();
		
		steps.setOnClickListener(new MyListener());
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new MyListener());
	}

	private void setState(){
		// Only a status of exactly 1 counts as verified; 0 or any other value shows the form.
		if(BaseParam.REALINFOPARAM.getEmail_status() == 1){
			certification.setVisibility(View.VISIBLE);
			unauthorized.setVisibility(View.GONE);
			steps.setVisibility(View.GONE);
			tvEmail.setText(BaseParam.REALINFOPARAM.getEmail());
		}
		else{
			steps.setOnClickListener(new MyListener());
			unauthorized.setVisibility(View.VISIBLE);
			certification.setVisibility(View.GONE);
		}
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.include_iv_left:
					finish();
					break;
				case R.id.email_btn_submit:
					request();
					break;
			}
		}
		
	}
	
	private void request(){
		// With no connection the screen closes before any request or dialog is made.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		param.add("email");
		value.add(etEmail.getText().toString());

		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		// progressDialog and dia come from MyActivity; the dialog stays up until the callback
		// dismisses it.
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ACCOUNT_EMAIL, new HttpApi.HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				System.out.println(result);
				// The dialog is dismissed before parsing, so it closes on every response,
				// including one that fails to parse.
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject =new JSONObject(result);
					// optInt gives 0 for a missing or non-numeric res_code, so such replies take
					// the message branch.
					if(jsonObject.optInt("res_code")==1){
						finish();
						AppTools.getToast(context, getString(R.string.attestation_email_success));
					}
					else{
						// getString throws if res_msg is absent; the catch then shows the network
						// error.
						AppTools.getToast(context, jsonObject.getString("res_msg"));
					}
				} catch (Exception e) {
					// Catches JSON parse failures as well as a missing res_msg; both show the same
					// network error.
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false);
	}
	
}
