/*
 * Feedback form. A watcher on the content field makes the send button clickable only when the text
 * is longer than 9 characters. Send posts the token, uid and the content joined with the optional
 * contact to URL_FEED_BACK. The reply's res_code decides the outcome: 1 shows the message and
 * closes, 4 shows the overdue dialog from dia, and 0 shows the message. Other codes cause no
 * visible change, and a parse failure shows the network error.
 */
package com.rd.bld.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;

public class FeedbackAct extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private EditText contentEt,contactEt;
	private Button send;
	private Context context = this;
	/**
	 * Built only when the server answers with code 4.
	 */
	private Dialog overdueDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
				
		//Button
		send = (Button) findViewById(R.id.feedback_btn_send);
		
		contentEt = (EditText) findViewById(R.id.feedback_et_content);
		contactEt = (EditText) findViewById(R.id.feedback_et_contact);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.feed_back));
		send.setText(getString(R.string.send));
		
		// Inactive and without a click listener until the content first passes the length check.
		send.setClickable(false);
		backBtn.setOnClickListener(new MyListener());
		
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// More than 9 means at least 10 characters: 9 characters keep the button disabled,
				// 10 enable it.
				if(s.toString().length()>9){
					send.setTextColor(getResources().getColor(R.color.app_white));
					send.setClickable(true);
					// Attaches a new MyListener each time the text is long enough, replacing the
					// previous one.
					send.setOnClickListener(new MyListener());
				}
				else{
					send.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
					send.setClickable(false);
				}
			}
		});
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.include_iv_left:
					finish();
					break;
				case R.id.feedback_btn_send:
					request();
					break;
			}
		}
		
	}
	private void request(){
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		param.add("content");
		// Content and contact are sent in one field, the contact on its own line when given, e.g.
		// "abc" and "xyz" are sent as "abc\nxyz".
		value.add(contentEt.getText().toString()+("".equals(contactEt.getText().toString()) ? "" : "\n"+contactEt.getText().toString()));

		HttpApi.generalRequest(BaseParam.URL_FEED_BACK, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println(result+getString(R.string.feed_back));
				try {
				JSONObject jsonObject =new JSONObject(result);
				// A missing res_code reads as 0 and falls into the message-only branch.
				int code =jsonObject.optInt("res_code");
				if (code == 1) {
					AppTools.getToast(context, jsonObject.optString("res_msg"));
					finish();
				} else if (code == 4) {
					overdueDialog = dia.getOverdueDialog(context);
					overdueDialog.show();
				} else if (code == 0) {
					AppTools.getToast(context, jsonObject.optString("res_msg"));
				}
				} catch (Exception e) {
					// Reached when the reply is not valid JSON; the screen stays open.
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false);
	}
	

}
