/*
 * Runs the withdrawal screen: it loads the user's usable balance and the withdrawal bank cards
 * from the server, lets the user pick a card from a bottom dialog and enter an amount, then asks
 * the server for order details and signing keys. That response feeds getMoney, which builds an
 * ordered, RSA-signed parameter map and hands it to ControllerActivity; the outcome comes back
 * through onActivityResult. The chosen card lives in fields shared by the list click handler,
 * request and getMoney. All three network methods reuse the inherited param/value lists, reset by
 * initArray, and the same res_code handling.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.zentetec.more.utils.RSAUtil;
import com.rd.bld.R;
import com.rd.bld.adapter.ChooseBankCard;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.BankListParam;
import com.rd.bld.vo.BaseParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */

@SuppressLint("ShowToast")
public class WithdrawalAct extends MyActivity {
	private ImageView backBtn;
	private TextView title;
	private TextView bankCard;
	private TextView balance;
	private Button steps;
	private EditText inputMoney;
	private Context context = this;
	private LinearLayout chooseBank;
	private ListView listView;
	private Dialog dialog;
	private List<BankListParam> listItems;
	private ChooseBankCard listViewAdapter;
	/**
	 * Sent as bank_id; stays "0" until a card is picked in the dialog.
	 */
	private String bankId = "0";
	private Dialog overdueDialog;
	/**
	 * bankName and bankNumber are copied from the chosen list entry; bankNumber is the full
	 * account, later encrypted for CardNo and used in plain form in the signature.
	 */
	private String bankName = "";
	private String bankNumber = "";
	/**
	 * Only a res_code 1 asset response sets this, and nothing sets it back to false.
	 */
	private boolean isAssets = false;// 资产接口是否调用成功
	/**
	 * Bank code, province and city of the chosen card go into the signed map; until a card is
	 * chosen they are null, which string concatenation turns into the text "null".
	 */
	private String bankcode;
	private String provice;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		initView();// 控件初始化
		// Must run before requestInitCash, because setData fills the listItems and adapter created
		// here.
		initList();// 提现银行列表初始化
		requestAssetsInfo(true);// 调用资产接口
		requestInitCash(true);// 加载提现银行列表
		BaseParam.WITHDRAWALACT = this;

	}

	private void initView() {
		steps = (Button) findViewById(R.id.withdrawal_btn_steps);
		inputMoney = (EditText) findViewById(R.id.withdrawal_et_money);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		bankCard = (TextView) findViewById(R.id.withdrawal_tv_add_bank);
		balance = (TextView) findViewById(R.id.withdrawal_tv_money);
		chooseBank = (LinearLayout) findViewById(R.id.withdrawal_ll_dialog_btn);

		title.setText(getString(R.string.withdrawal));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		backBtn.setOnClickListener(new MyListener());
		chooseBank.setOnClickListener(new MyListener());
		steps.setOnClickListener(new MyListener());
		inputMoney.addTextChangedListener(new TextWatcher() {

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
				// Empty text disables the next button and dims its label; any character re-enables
				// it.
				if (s.toString().length() > 0) {
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(
							R.color.app_white));
				} else {
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(
							R.color.btn_font_dark_green));
				}
			}
		});

	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.withdrawal_ll_dialog_btn:
				// dialog is always built in initList during onCreate, so it is set by the time a
				// click arrives.
				dialog.show();
				break;
			case R.id.withdrawal_btn_steps:
				// The check below reads isAssets as set by an earlier successful asset response;
				// while none has succeeded, the else branch only queries again.
				requestAssetsInfo(true);// 调用资产接口
				if (isAssets) {

					// A card counts as chosen only when the label is neither empty nor the
					// placeholder prompt.
					if ((!bankCard.getText().toString().equals(""))
							&& (!bankCard.getText().toString().equals("请选择提现银行"))) {
						if (!inputMoney.getText().toString().equals("")) {

							// Amounts above 5,000,000 or at most 1 are refused, so 5000001 and 1
							// both stop here while 2 reaches request(); the text passes through
							// AppTools.pointTo0 before parsing.
							if (Double
									.valueOf(AppTools.pointTo0(inputMoney.getText().toString())) > 5000000) {
								Toast.makeText(context, "单笔提现金额不得超过500万！",
										Toast.LENGTH_SHORT).show();
							} else if (Double.valueOf(AppTools.pointTo0(inputMoney.getText()
									.toString())) <= 1) {
								Toast.makeText(context, "提现金额必须大于1！",
										Toast.LENGTH_SHORT).show();

							} else {
								request();
							}
						} else {
							Toast.makeText(context, "请输入提现金额！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请选择银行卡！",
								Toast.LENGTH_SHORT).show();
						AppTools
								.getToast(context,
										getString(R.string.hint_add_bank_card2));
					}
				} else {
					requestAssetsInfo(true);
				}

				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}

	/**
	 * 提现页面的初始化接口（URL_INITNEWCASH），这里只加载银行列表，其余的资产等均从资产接口获取
	 */
	private void requestInitCash(final boolean isShow) {

		// Without a connection this screen clears the stored login param, calls
		// MyActivity.closeAll and finishes.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			myApp.setLandParam(null);
			MyActivity.closeAll();
			finish();
			return;
		}
		// initArray resets the shared lists; names and values are added in pairs so index i of
		// each list forms one request field.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		// isShow only controls the spinner; the retry after a session refresh passes false.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_INITNEWCASH,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							System.out.println("bank_list");
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							// On res_code 1 each bank_list element is mapped to BankListParam with
							// Gson, and the whole list replaces the dialog contents through
							// setData.
							if (resCode == 1) {
								Gson gson = new Gson();
								List<BankListParam> params = new ArrayList<BankListParam>();

								JSONArray array = jsonObject
										.getJSONArray("bank_list");

								for (int i = 0; i < array.length(); i++) {
									BankListParam param = gson
											.fromJson(array.get(i).toString(),
													BankListParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestInitCash(false);
									}
								});
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}

						} catch (Exception e) {
							// Any parse failure, such as a missing bank_list, shows the network
							// error and closes the screen.
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
							finish();
						}

					}
				}, param, value, true, true);

	}

	/**
	 * 调用资产接口
	 */
	private void requestAssetsInfo(final boolean isHint) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			finish();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		if (isHint) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_BASIC,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							System.out.println(result);
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// 填充资产信息
								Gson gson = new Gson();
								BasicVo json = gson.fromJson(result,
										BasicVo.class);
								// The usable balance is kept in BaseParam.USER_ACC_USEMONEY and
								// shown with two decimals, e.g. 1234.5 becomes "1234.50" followed
								// by the yuan unit.
								BaseParam.USER_ACC_USEMONEY = json
										.getAcc_usemoney();
								DecimalFormat fnum = new DecimalFormat(
										"##0.00");
								double account = Double
										.valueOf(BaseParam.USER_ACC_USEMONEY);
								balance.setText(fnum.format(account)
										+ getString(R.string.unit_yuan));
								isAssets = true;
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestAssetsInfo(false);
									}
								});
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
							finish();
						}

					}
				}, param, value, true, true);
	}

	/**
	 * 初始化选择银行卡
	 */
	private void initList() {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		// The card list slides from the bottom and spans the width stored in BaseParam.mWinwidth.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 800;
		listView = (ListView) dialog.findViewById(R.id.listview);
		// listItems is the adapter's backing list; setData refills it in place so the adapter's
		// reference stays valid.
		listItems = new ArrayList<BankListParam>();
		listViewAdapter = new ChooseBankCard(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the chosen card into the fields that request and getMoney read.
				bankNumber = listItems.get(position).getBank_account();
				bankName = listItems.get(position).getBankname();
				bankId = String.valueOf(listItems.get(position).getBank_id());
				provice = listItems.get(position).getProvice();
				city = listItems.get(position).getCity();
				bankcode = listItems.get(position).getBankCode();
				// Last four characters of the account, e.g. 6222000011112222 gives 2222; an
				// account shorter than four characters makes substring throw.
				String tail = listItems.get(position).getBank_account()
						.substring(
								listItems.get(position).getBank_account()
										.length() - 4);// 银行卡尾号
				// Longer names are cut: an eight-character name shows its first six characters,
				// then "** ", the tail label and the four digits.
				if (listItems.get(position).getBank_name().length() > 6) {
					bankCard.setText(bankName.substring(0, 6) + "** "
							+ getString(R.string.tail_number) + tail);
				} else {
					bankCard.setText(bankName
							+ getString(R.string.tail_number) + tail);
				}

				dialog.cancel();
			}
		});

	}

	/**
	 * 填充数据
	 * 
	 * @param params
	 */
	private void setData(List<BankListParam> params) {
		// Clearing first makes a repeated load replace the list instead of appending;
		// notifyDataSetChanged then redraws the dialog.
		listItems.clear();
		for (BankListParam bankParam : params) {
			listItems.add(bankParam);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 提现接口
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			finish();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		// The amount is sent as typed, not the pointTo0 form used in the range check.
		value.add(inputMoney.getText().toString());
		param.add("bank_id");
		value.add(bankId);

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		System.out.println(inputMoney.getText().toString() + "钱" + "密码"
				+ bankId + "银行卡Id");
		HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							// On success the server supplies the key pair, account identifiers and
							// order number, which go with the chosen card to getMoney.
							if (resCode == 1) {

								String private_key = jsonObject
										.getString("private_key");
								String public_key = jsonObject
										.getString("public_key");
								String platformMoneymoremore = jsonObject
										.optString("platformMoneymoremore");
								String orderNo = jsonObject
										.optString("orderNo");
								String withdrawMoneymoremore = jsonObject
										.optString("withdrawMoneymoremore");
								String money = inputMoney.getText().toString();
								getMoney(private_key, public_key,
										withdrawMoneymoremore,
										platformMoneymoremore, orderNo,
										bankName, money, bankNumber);

							} else if (resCode == 3) {
								// After a session refresh the whole withdrawal request is sent
								// again with the same field values.
								requestRefresh(context, new RefreshListener() {
									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (Exception e) {
							AppTools.getToast(context,
									getString(R.string.network_err));
							finish();
						}
					}
				}, param, value, true, false);
	}

	/**
	 * Builds the withdrawal parameters for ControllerActivity; the keys are set on Conts first
	 * because the encryption and signing below read them back from there.
	 */
	private void getMoney(String private_key, String public_key,
			String withdrawMoneymoremore, String platformMoneymoremore,
			String orderNo, String bankName, String money, String bankNumber) {
		// 设置服务地址
		Conts.setServiceUrl("https://www.moneymoremore.com");

		// 设置平台的签名私钥
		Conts.setMddPrivateKey(private_key);

		// 设置商户在第三方托管系统的公钥
		Conts.setMddPublicKey(public_key);

		String signInfo;

		// LinkedHashMap keeps insertion order, so the fields iterate in the order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// 第三方托管系统平台分配的用户账号标识
		map.put("WithdrawMoneymoremore", withdrawMoneymoremore);
		// 分配给平台的唯一标识
		map.put("PlatformMoneymoremore", platformMoneymoremore);
		// 平台订单号
		map.put("OrderNo", orderNo);
		// 提现金额
		map.put("Amount", money);
		// Fee fields are fixed: zero percent, with empty maximum and rate.
		map.put("FeePercent", "0");
		map.put("FeeMax", "");
		map.put("FeeRate", "");
		// 银行卡号用托管系统公钥加密
		String cardNo = RSAUtil.getInstance().encryptData(
				bankNumber, Conts.getMddPublicKey());
		map.put("CardNo", cardNo);
		// 取现银行卡类型
		map.put("CardType", "0");

		// 该银行卡的银行代码
		map.put("BankCode", bankcode);

		// 开户银行网点名称
		map.put("BranchBankName", "");

		// 省份
		map.put("Province", provice);

		// 城市
		map.put("City", city);

		// 此参数不参与签名
		map.put("RandomTimeStamp", "");
		
		map.put("Remark1", "Remark1");
		map.put("Remark2", "Remark2");
		map.put("Remark3", "Remark3");

		// 后台通知地址
		map.put("NotifyURL", "http://www.lender.example/api/public/mmm/cashReturn.html");

		// 签名串使用明文卡号
		signInfo = map.get("WithdrawMoneymoremore")
				+ map.get("PlatformMoneymoremore") + map.get("OrderNo")
				+ map.get("Amount") + map.get("FeePercent") + map.get("FeeMax")
				+ map.get("FeeRate") + bankNumber
				+ map.get("CardType") + map.get("BankCode")
				+ map.get("BranchBankName") + map.get("Province")
				+ map.get("City") + map.get("Remark1") + map.get("Remark2")
				+ map.get("Remark3") + map.get("NotifyURL");

		System.out.println("signInfo");

		// Signed with the private key from the server response and stored as SignInfo.
		String signStr = RSAUtil.getInstance().signData(signInfo,
				Conts.getMddPrivateKey());
		map.put("SignInfo", signStr);

		System.out.println(map.keySet());

		map.put("SignInfo", signStr);

		System.out.println(map.keySet());

		// ParamMap wraps the map so it can travel as an Intent extra.
		ParamMap params = new ParamMap();
		params.setMap(map);

		Intent intent = new Intent(this, ControllerActivity.class);
		// 提现
		intent.putExtra("type", 3);
		intent.putExtra("params", params);
		// Request code 400; onActivityResult does not check it, so any returning result is handled
		// there.
		startActivityForResult(intent, 400);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving without result data keeps this screen open with nothing shown.
		if (data == null) {// 返回键离开支付界面
			return;
		}
		data.getIntExtra("code", -1);
		// The returned message fills a hint dialog, shown as "null" when missing; closing the
		// dialog also finishes this screen.
		String message = data.getStringExtra("message");
		overdueDialog = dia.getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overdueDialog.dismiss();
				finish();
			}
		}, "" + message, false);
		overdueDialog.show();
	}
}
