/*
 * Shows a logged-in user's account summary and opens four record screens. onResume posts the login
 * token and uid to BaseParam.URL_BASIC whenever a login parameter exists, then branches on the
 * reply's res_code. A code of 1 parses the reply into BasicVo, stores two values in BaseParam and
 * fills six amount views through setData. Each record link checks for a network connection before
 * starting its screen. Views are bound in onCreate only when the login parameter exists, and
 * onResume makes the same check, so requests run only after the views are bound.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.BaseParam;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/** 资产详情 */
@SuppressLint("ShowToast")
public class AssetDetailsAct extends MyActivity {
	/**
	 * Kept as the activity itself so the anonymous listeners and the HTTP callback can pass it as
	 * a Context.
	 */
	private Context context = this;
	private TextView title;
	private LinearLayout personal_ll_record;
	private LinearLayout personal_ll_investment_record;
	private LinearLayout change_ll_recharge_record;// 充值记录
	private LinearLayout personal_ll_borrow;
	private TextView earnings;
	private TextView amount;
	private TextView balance;
	private TextView freeze;
	private TextView collection;
	private TextView collectInterest;
	/**
	 * This flag decides whether requestInfo shows its progress dialog. onPause sets it back to
	 * false.
	 */
	private boolean isShow = true;
	/**
	 * Shown when the server reports code 4 in the reply comment as an expired token.
	 */
	private Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_asset_details);
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.asset_details));
		// Views are looked up only when a login parameter exists. onResume makes the same check
		// before requesting, so setData never runs against unset views.
		if (myApp.getLandParam() != null) {
			// Binds the four record links and the six amount views that setData writes to.
			initView();
		}

	}

	private void initView() {

		personal_ll_record = (LinearLayout) findViewById(R.id.personal_ll_record);
		personal_ll_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same pattern repeats for each link: with no network only a toast appears and
				// nothing opens.
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err),
							3000).show();
				} else {
					Intent intent = new Intent(AssetDetailsAct.this,
							WaterMoneyAct.class);
					startActivity(intent);
				}
			}
		});

		personal_ll_investment_record = (LinearLayout) findViewById(R.id.personal_ll_investment_record);
		personal_ll_investment_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err),
							3000).show();
				} else {
					Intent intent = new Intent(AssetDetailsAct.this,
							InvestmentRecordAct.class);
					startActivity(intent);
				}
			}
		});

		change_ll_recharge_record = (LinearLayout) findViewById(R.id.change_ll_recharge_record);
		change_ll_recharge_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err),
							3000).show();
				} else {
					Intent intent = new Intent(AssetDetailsAct.this,
							RechargeRecordAct.class);
					startActivity(intent);
				}

			}
		});

		personal_ll_borrow = (LinearLayout) findViewById(R.id.personal_ll_borrow);
		personal_ll_borrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err),
							3000).show();
				} else {
					Intent intent = new Intent(AssetDetailsAct.this,
							WithdrawalRecordAct.class);
					startActivity(intent);
				}
			}
		});

		earnings = (TextView) findViewById(R.id.asset_tv_earnings);
		amount = (TextView) findViewById(R.id.asset_tv_amount);
		balance = (TextView) findViewById(R.id.asset_tv_balance);
		freeze = (TextView) findViewById(R.id.asset_tv_freeze);
		collection = (TextView) findViewById(R.id.asset_tv_sb_wait);
		collectInterest = (TextView) findViewById(R.id.acc_collectInterest);

	}

	/**
	 * 调用网络请求数据
	 */
	private void requestInfo(final boolean isShow) {
		// Names and values are added in matching order, so the param and value lists stay paired
		// by position for the request.
		initArray();
		param.add("oauth_token");
		System.out.println(myApp);
		System.out.println(myApp.getLandParam());
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// Uses the parameter, not the field, so a retry after a refresh keeps the first call's
		// choice about the dialog.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(final String result) {
				// Dismissed before parsing so the dialog closes on every reply, including error
				// codes and parse failures.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				System.out.println(getString(R.string.asset_details) + result);

				try {
					String json = result;
					// With BaseParam.localData set, the server reply is ignored and account.json
					// from the app assets is parsed instead.
					if (BaseParam.localData)
						json = getFromAssets("account.json");

					JSONObject object = new JSONObject(json);
					int responseCode = object.optInt("res_code");
					if (responseCode == 1) {
						Gson gson = new Gson();
						BasicVo assetDetailsParam = gson.fromJson(
								json, BasicVo.class);

						// These static BaseParam fields are updated on each successful load, so
						// code that reads them elsewhere sees the latest name and available
						// balance.
						BaseParam.USER_NAME = assetDetailsParam.getUsername();
						BaseParam.USER_ACC_USEMONEY = assetDetailsParam
								.getAcc_usemoney();
						setData(assetDetailsParam);

					} else if (responseCode == 3) {
						// Code 3 calls requestRefresh; when its listener fires, the same request
						// is sent again.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								requestInfo(isShow);
							}
						});

					} else if (responseCode == 4) {// token过期
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (responseCode == 0) {// 返回错误数据信息
						Toast.makeText(context,
								object.getString("res_msg"), 3000).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is reported to the user as a network error.
					e.printStackTrace();
					Toast.makeText(context,
							getString(R.string.network_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}

	private void setData(BasicVo assetDetailsParam) {
		// Two fixed decimals and no grouping, so 1234.5 shows as 1234.50 and 0 shows as 0.00.
		DecimalFormat fnum = new DecimalFormat("##0.00");

		// 累计利息
		double acc_collectInterest = Double.valueOf(assetDetailsParam
				.getAcc_collectInterest());
		collectInterest.setText(fnum.format(acc_collectInterest));
		// 累计待收
		double acc_collection = Double.valueOf(assetDetailsParam
				.getAcc_collection());
		collection.setText(fnum.format(acc_collection));
		// 昨日收益
		float acc_yesinterest = Float.valueOf(assetDetailsParam
				.getAcc_yesinterest());
		earnings.setText(fnum.format(acc_yesinterest));
		// 总资产
		double acc_total = Double.valueOf(assetDetailsParam.getAcc_total());
		amount.setText(fnum.format(acc_total));
		// 账户余额
		double acc_usemoney = Double.valueOf(assetDetailsParam
				.getAcc_usemoney());
		balance.setText(fnum.format(acc_usemoney));
		// 冻结金额
		double acc_nousemoney = Double.valueOf(assetDetailsParam
				.getAcc_nousemoney());
		freeze.setText(fnum.format(acc_nousemoney));

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myApp.getLandParam() != null) {
			// Runs on every return to the screen. The dialog appears only the first time, because
			// onPause clears isShow.
			requestInfo(isShow);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

}
