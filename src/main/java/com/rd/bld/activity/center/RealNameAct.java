/*
 * Shows the user's real-name status and, when the user is not yet verified, collects a real name
 * and an identity number and submits them for checking. setData chooses which block is visible
 * from BaseParam.REALINFOPARAM. Submit checks the fields and calls requestCheck, whose success
 * response supplies keys and account data to register. register configures Conts, builds and signs
 * an ordered parameter map, and starts ControllerActivity for a result. onActivityResult shows the
 * returned message in a dialog that closes the screen when dismissed.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.view.BaseUtil;
import com.rd.bld.vo.BaseParam;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RealNameAct extends MyActivity {
	private TextView cardTypeTv;
	private EditText etUserName;
	private EditText etNumber;
	private Button certification;
	private TextView title;
	private TextView name;
	private TextView cardId;
	private TextView prompt;
	private ImageView backBtn;
	private LinearLayout cardType;

	private Context context = this;
	private Dialog cardTypeDialog = null;
	private Dialog overdueDialog;
	private boolean nameCheck = false;
	private boolean numberCheck = false;
	/**
	 * Card type code. It starts as "0" and changes only when one of the first four entries in the
	 * card type dialog is picked.
	 */
	private String type = "0";// 证件类型

	private TextView tv_pomt;
	private TextView tv_noauto;
	private LinearLayout unauthorized;
	private LinearLayout certified;
	/**
	 * true means automatic mode, where the card type row is hidden; clicking tv_noauto flips it.
	 */
	private boolean isAuto = true;
	private LinearLayout ll_pomt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_real_name);
		initView();
	}

	private void initView() {
		certification = (Button) findViewById(R.id.real_btn_submit);
		title = (TextView) findViewById(R.id.include_tv_title);
		name = (TextView) findViewById(R.id.real_tv_name);
		cardId = (TextView) findViewById(R.id.real_tv_nmb);
		prompt = (TextView) findViewById(R.id.real_tv_prompt);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		etUserName = (EditText) findViewById(R.id.real_et_name);
		etNumber = (EditText) findViewById(R.id.real_et_nmb);
		cardTypeTv = (TextView) findViewById(R.id.real_name_tv_card_type);
		tv_pomt = (TextView) findViewById(R.id.real_tv_pomt);
		tv_noauto = (TextView) findViewById(R.id.real_tv_noauto);
		unauthorized = (LinearLayout) findViewById(R.id.real_ll_unauthorized);
		certified = (LinearLayout) findViewById(R.id.real_ll_certified);
		ll_pomt = (LinearLayout) findViewById(R.id.real_ll_pomt);
		cardType = (LinearLayout) findViewById(R.id.real_name_ll_card);

		setData();
		title.setText(getString(R.string.real_name));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		certification.setOnClickListener(new MyListener());
		tv_noauto.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		cardType.setOnClickListener(new MyListener());
		etUserName.addTextChangedListener(new NameMyTextWatcher());
		etNumber.addTextChangedListener(new NumberMyTextWatcher());
	}

	// 请求实名认证
	private void requestCheck() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("card_id");
		value.add(etNumber.getText().toString());
		param.add("realname");
		value.add(etUserName.getText().toString());

		HttpApi.generalRequest(BaseParam.URL_REAL_INFOS,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// res_code is read as an int here. The value 1 means the response
							// carries what register needs.
							int res_code = jsonObject.getInt("res_code");
							if (res_code == 1) {
								// getString requires private_key, public_key and username to be
								// present. The optString fields fall back to an empty string when
								// absent, so the later trim and map entries never receive null.
								String private_key = jsonObject
										.getString("private_key");
								String public_key = jsonObject
										.getString("public_key");
								String username = jsonObject
										.getString("username");
								String platformMoneymoremore = jsonObject
										.optString("platformMoneymoremore");
								String phone = jsonObject.optString("phone");
								String email = jsonObject.optString("email");
								register(private_key, public_key, username,
										platformMoneymoremore, phone, email);
							}else {
								AppTools.getToast(context, jsonObject.getString("res_msg"));
							}
						} catch (Exception e) {
							e.getMessage();
						}

					}
				}, param, value, true, false);
	}

	private void register(String private_key, String public_key,
			String username, String platformMoneymoremore, String phone,
			String email) {
		Conts.setServiceUrl("https://register.moneymoremore.com");
		Conts.setMddPrivateKey(private_key);
		Conts.setMddPublicKey(public_key);
		Intent intent = new Intent(context, ControllerActivity.class);
		// LinkedHashMap keeps insertion order, so anything iterating the map sees the keys in the
		// order they are put here. The name and number are read again from the input fields, not
		// from the response.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("RegisterType", "2");
		map.put("AccountType", "");
		map.put("Mobile", phone);
		map.put("Email", "");
		map.put("RealName", etUserName.getText().toString());
		map.put("IdentificationNo", etNumber.getText().toString());
		map.put("LoanPlatformAccount", username);
		map.put("PlatformMoneymoremore",
				platformMoneymoremore.trim());
		map.put("RandomTimeStamp", "");
		map.put("Remark1", "");
		map.put("Remark2", "");
		map.put("Remark3", "");
		System.out.println(map.keySet());
		map.put("NotifyURL", "http://www.loan-site.example/api/public/mmm/registerReturn.html");

		Log.e("url==>", Conts.getServiceUrl());
		// The signature is computed over the map as it stands at this point, which includes
		// NotifyURL but not SignInfo. SignInfo is added afterwards, and any entry put after this
		// line is left out of the signed data.
		String sign = BaseUtil.getSignString(map);
		map.put("SignInfo", sign);

		ParamMap params = new ParamMap();
		params.setMap(map);
		// The signed map is wrapped in a ParamMap and passed to the started activity under the
		// extra "params", together with type 1.
		intent.putExtra("params", params);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {// 返回键离开支付界面
			return;
		}
		data.getIntExtra("code", -1);
		String message = data.getStringExtra("message");

		// message + "" turns a missing message into the text "null" instead of passing null. The
		// dialog's button dismisses the dialog and then closes this screen, so every returned
		// result ends here.
		overdueDialog = dia.getHintDialog(context,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						overdueDialog.dismiss();

						finish();
					}
				}, message + "", false);
		overdueDialog.show();
	}

	/** 数据绑定 */
	private void setData() {
		// Status 1 shows the verified block with the stored name and card id and hides the form,
		// the button and the prompt. Any other status shows the input form. ll_pomt is hidden in
		// both cases.
		if (BaseParam.REALINFOPARAM.getName_status() == 1) {
			certified.setVisibility(View.VISIBLE);
			ll_pomt.setVisibility(View.GONE);
			unauthorized.setVisibility(View.GONE);
			name.setText(BaseParam.REALINFOPARAM.getRealname());
			cardId.setText(BaseParam.REALINFOPARAM.getCard_id());
			certification.setVisibility(View.GONE);
			prompt.setVisibility(View.GONE);
		} else {
			unauthorized.setVisibility(View.VISIBLE);
			ll_pomt.setVisibility(View.GONE);
			certified.setVisibility(View.GONE);

		}
	}

	private void showBtn() {
		// Only the button's text colour follows the checks: white when both are true, dark green
		// otherwise. The button stays clickable in both branches, so submit always reaches
		// MyListener's own empty-field checks.
		if (nameCheck && numberCheck) {
			if (nameCheck) {
				certification.setTextColor(getResources().getColor(
						R.color.app_white));
				certification.setClickable(true);
				certification.setOnClickListener(new MyListener());
			}
		} else {
			certification.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			certification.setClickable(true);
		}
	}

	private class NameMyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() >= 2 && s.toString().length() <= 5) {
				nameCheck = true;
			} else {
				nameCheck = true;
			}
			showBtn();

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

	private class NumberMyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			certification.setClickable(true);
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

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A new dialog is built on every click. Its item listener dismisses that same dialog
			// through the cardTypeDialog field once an item is picked.
			case R.id.real_name_ll_card:
				// 证件类型
				cardTypeDialog = dia.getRePaymentDialog(context,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position indexes R.array.card_type for the label, and positions
								// 0 to 3 set type to fixed codes. Any later position changes the
								// label but leaves type as it was.
								cardTypeTv.setText(getResources()
										.getStringArray(R.array.card_type)[position]);
								if (position == 0) {
									type = "1691";
								} else if (position == 1) {
									type = "385";
								} else if (position == 2) {
									type = "386";
								} else if (position == 3) {
									type = "387";
								}
								System.out.println(type
										+ getResources().getStringArray(
												R.array.card_type)[position]);
								cardTypeDialog.dismiss();
							}
						}, getString(R.string.choose_card_type), getResources()
								.getStringArray(R.array.card_type));
				cardTypeDialog.show();
				break;
			case R.id.real_tv_noauto:
				// Manual mode shows the card type row and relabels the link so the user can switch
				// back. Automatic mode hides the row and restores the original prompt and label.
				if (isAuto) {
					isAuto = false;
					tv_pomt.setText("返回");
					tv_noauto.setText("自动认证");
					cardType.setVisibility(View.VISIBLE);
				} else {
					isAuto = true;
					tv_pomt.setText("如果使用其他证件进行认证，请");
					tv_noauto.setText("手动认证");
					cardType.setVisibility(View.GONE);
				}
				break;
			case R.id.real_btn_submit:
				// Only empty strings are rejected, so text made only of spaces still reaches
				// requestCheck. requestCheck sends both fields exactly as typed.
				if ("".equals(etUserName.getText().toString())) {
					AppTools.getToast(context, "请输入真实姓名！");
					return;
				}

				if ("".equals(etNumber.getText().toString())) {
					AppTools.getToast(context, "请输入真实证件号！");
					return;
				}
				requestCheck();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
