/*
 * Runs the bid screen for one product: it shows limits and the account balance, checks a bid typed
 * as an amount or as a number of parts, then sends the bid through the hosted payment pages opened
 * in ControllerActivity. onCreate builds the views from the product passed in the Intent, then
 * loads the server's copy of the product (used for the live return estimate) and the balance (used
 * by validation). Confirming runs validation, then requestApistatus, then either the authorization
 * page or successInfo followed by toinves. Both pages report back through onActivityResult, which
 * shows the outcome and closes the screen. The inherited param/value lists and progressDialog are
 * rebuilt by each request before it is sent.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.view.BaseUtil;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.ProductVo;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投标页面
 */
@SuppressLint("ShowToast")
public class ToinvestAct extends MyActivity {
	/**
	 * Tag passed to AppTools.debug for response logging.
	 */
	private static final String TAG = "ToinvestAct";
	/**
	 * Only one of these exists per screen: et_part for part-based products (biao_type 4) and
	 * et_money for all others, depending on which ViewStub initView inflates.
	 */
	private EditText et_money,et_part; //投标暂额输入框
	/**
	 * tv_usemonye shows the balance from requestBasic; tv_usemonye1 shows the estimated return
	 * recomputed by the text watchers set up in request.
	 */
	private TextView tv_usemonye,tv_usemonye1; //账户可用余额
	/**
	 * Server copy of the product, set by request and read only by the estimate watchers;
	 * validation uses vo instead.
	 */
	private ProductVo productVo = null;
	private Context context = this;
	private boolean isRequest = false;
	/**
	 * True for part-based products; it picks the validation branch, the money sent by successInfo
	 * and the NeedAudit flag in toinves.
	 */
	private boolean isLiu = false;
	private String money; // 投标金额
	/**
	 * Product from the Intent extra; initView dereferences it at once, so the extra must be
	 * present.
	 */
	private ProductVo vo;
	private Button btn_toinvest; //确认投标
	private Dialog overdueDialog = null;
	/**
	 * Holds the part count typed by the user until the confirm click passes validation, then the
	 * total amount (parts × min_flow_money), which successInfo sends as money.
	 */
	private String count;
	private double award; // 奖励
	/**
	 * Balance string from requestBasic; it stays empty until that request succeeds.
	 */
	private String useMoney = "";
	private String moneymoremoreId;
	/**
	 * These values are filled from the requestApistatus response and read by apiLoanAuthorize, so
	 * they are only valid after a res_code 1 reply.
	 */
	private String apiLoanAuthorize;
	private String platformMoneymoremore;
	private String privateKey;
	private String publicKey;
	private boolean isDing = false;
	private String dialogMoney = "";
	/**
	 * Password field, visible only for products with is_mb 1; its text goes out as pwd.
	 */
	private EditText dxpwdEt;
	/**
	 * Set from vo.getIs_mb() == 1; it makes the password mandatory on confirm.
	 */
	private boolean isMb = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_toinvest);
		isDing= getIntent().getBooleanExtra("isDing", false);
		initBarView();
		// initView must run before request, because request attaches its watcher to et_part or
		// et_money, and those are only found after the ViewStub is inflated.
		initView();
		request(true);
		// onResume calls requestBasic too, so on first start the balance is requested twice.
		requestBasic();
	}

	/**
	 * Sets up the shared title bar: back arrow closes the screen, title shows the bid caption.
	 */
	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setText(getString(R.string.act_toinvest));
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}



	/**
	 * 请求数据
	 */
	private void request(boolean isShow) {
		// Loads the product by the Intent's id and attaches the estimate watcher matching its
		// biao_type; isShow controls whether a progress dialog covers the load.
		Intent intent = getIntent();
		// Resets the shared param/value lists so no field from an earlier request leaks into this
		// one.
		initArray();
		param.add("id");
		value.add(intent.getStringExtra("id"));
		if(isShow){
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println(result);
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					// With localData set, the network body is replaced by a bundled JSON asset.
					if (BaseParam.localData)
						result = getFromAssets("local_invest_list_info.json");
					JSONObject object = new JSONObject(result);
					JSONObject jobj = object.getJSONObject("content");
					Gson gson=new Gson();
					ProductVo productVo = gson.fromJson(jobj.toString(),ProductVo.class);
					// Stored on the field so later code can read it; the watchers below use the
					// captured local directly.
					ToinvestAct.this.productVo = productVo;
					// Part-based products estimate from the part count; every other type estimates
					// from the typed amount.
					if(productVo.getBiao_type()==4){ // 流转标
						et_part.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								int investType = 0;
								Intent intent = new Intent();
								intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
								String limitTime = "";
								boolean isDay = false;
								// isday 1 means the term is counted in days and time_limit_day is
								// used; otherwise time_limit in months.
								if (productVo.getIsday() == 1) {
									limitTime = String.valueOf(productVo.getTime_limit_day());
									isDay = true;
								} else {
									limitTime = String.valueOf(productVo.getTime_limit());
									isDay = false;
								}
								// Maps the server's invest_type to the repayment code passed to
								// AppTools.calculate: 1, 2, 5 → 3; 3 → 0; 4 → 2; any other type
								// keeps 0.
								if (productVo.getInvest_type() == 1 || productVo.getInvest_type() == 2 ||productVo.getInvest_type() == 5) { // 利随本清
									investType = 3;
								} else if (productVo.getInvest_type() == 3) { // 等额本息
									investType = 0;
								} else if (productVo.getInvest_type() == 4) { // 月月付息
									investType = 2;
								}
								// An empty field or "0" shows 0.00 without calling calculate.
								if (s.toString().equals("0") || "".equals(s.toString())) {
									tv_usemonye1.setText("0.00"+ getString(R.string.unit_yuan));
								} else {
									count = et_part.getText().toString();
									// Amount is parts × min_flow_money; for example 3 parts at 100
									// gives "300". A non-numeric count makes Integer.valueOf throw
									// here.
									String money = String.valueOf(Integer.valueOf(count).intValue()*Integer.valueOf(productVo.getMin_flow_money()));
									double award;
									// Every branch sets the award to 0, so the estimate never
									// includes it whatever getAward returns.
									if (productVo.getAward().equals("0")) {
										award = 0;
									} else {
										if (productVo.getAward().equals("gd")) {
											award = 0;
										} else {
											award = 0;
										}
									}
									// Rebuilt on every edit, so the label always follows the
									// current field text.
									tv_usemonye1.setText(AppTools.calculate(String.valueOf(productVo.getApr()),
											limitTime, money, investType,isDay,award) + getString(R.string.unit_yuan));
								}
							}
						});
					}else{	//普通标  所有标
						// Same estimate for amount-based products; their type mapping also sends 7
						// to 3 and 6 to 0.
						et_money.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							@Override
							public void afterTextChanged(Editable s) {
								int investType = 0;
								Intent intent = new Intent();
								intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
								String limitTime = "";
								boolean isDay = false;
								if (productVo.getIsday() == 1) {
									limitTime = String.valueOf(productVo.getTime_limit_day());
									isDay = true;
								} else {
									limitTime = String.valueOf(productVo.getTime_limit());
									isDay = false;
								}
								if (productVo.getInvest_type() == 1 || productVo.getInvest_type() == 2 ||productVo.getInvest_type() == 5 || productVo.getInvest_type() == 7) { // 利随本清
									investType = 3;
								} else if (productVo.getInvest_type() == 3 || productVo.getInvest_type() == 6) { // 等额本息
									investType = 0;
								} else if (productVo.getInvest_type() == 4) { // 月月付息
									investType = 2;
								} 
								
								// Only an empty field short-cuts to 0.00 here; "0" still goes
								// through calculate.
								if (s.toString().equals("")) {
									tv_usemonye1.setText("0.00"+ getString(R.string.unit_yuan));
								} else {
									String money = et_money.getText().toString();
									if("".equals(money)){
										money = "0";
									}
									// Writes the award field, not a local, but always with 0.
									if (productVo.getAward().equals("0")) {
										award = 0;
									} else {
										if (productVo.getAward().equals("gd")) {
											award = 0;
										} else {
											award = 0;
										}
									}
									tv_usemonye1.setText(AppTools.calculate(String.valueOf(productVo.getApr()),
											limitTime, money, investType,isDay,award) + getString(R.string.unit_yuan));
								}
							}
						});
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		}, param, value, true, true);
	}
	

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Fills the static limits from the Intent product, chooses the part or amount input
		// layout, and wires the confirm button that validates before any network call.
		vo = (ProductVo) getIntent().getSerializableExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT);
		dxpwdEt = (EditText) findViewById(R.id.toinvest_et_dxpwd);
		String limitTime = "";
		// limitTime here is built but not shown anywhere in this method.
		if (vo.getIsday() == 1) { // 是否按天计算
			limitTime = vo.getTime_limit_day() + getString(R.string.release_limit_day);
		} else { // 按月计算
			limitTime = vo.getTime_limit() + getString(R.string.release_limit_month);
		}
		// A directed-bid product (is_mb 1) reveals the password field; isMb stays false otherwise.
		if(vo.getIs_mb()==1){
			isMb = true;
			dxpwdEt.setVisibility(View.VISIBLE);
		}
		
		// Views inside a ViewStub exist only after inflate(), so the findViewById calls below must
		// follow it.
		if(vo.getBiao_type()==4){  // 流转标 份数购买
			isLiu = true;
			ViewStub stub_type2 = (ViewStub)findViewById(R.id.toinvest_viewstub_type_liu);
			stub_type2.inflate();
			TextView tv_release_img_approve = (TextView)findViewById(R.id.toinvest_tv_lack);
			TextView tv_have_part = (TextView)findViewById(R.id.toinvest_tv_part);
			tv_have_part.setText(getString(R.string.toinvest_part1) + vo.getLave_flow()
					+ getString(R.string.release_fen));
			tv_release_img_approve.setText(getString(R.string.toinvest_part) + vo.getMin_flow_money()
					+ getString(R.string.release_rmb));
			TextView tv_min1 = (TextView)findViewById(R.id.toinvest_tv_min1);  // 起投金额
			TextView tv_max1 = (TextView)findViewById(R.id.toinvest_tv_max1);  // 最高投标金额
			// "##0" prints whole numbers with no grouping; 1000.0 prints as "1000".
			DecimalFormat fnum  = new DecimalFormat("##0"); 
			double min = Double.valueOf(vo.getLowest_account()); 
			double max = Double.valueOf(vo.getMost_account()); 
			tv_min1.setText(getString(R.string.toinvest_min) + fnum.format(min) + getString(R.string.release_rmb));
			// A most_account of 0 means no cap, shown as "无"; the amount validation below also
			// skips the cap check for 0.
			if(max==0){
				tv_max1.setText(getString(R.string.toinvest_max) + "无");
			}else{
				tv_max1.setText(getString(R.string.toinvest_max) + fnum.format(max) + getString(R.string.release_rmb));
			}
			et_part = (EditText) findViewById(R.id.toinvest_et_part);
			// Starting at "0" makes the watcher show 0.00 and makes an unchanged confirm fail the
			// count > 0 check.
			et_part.setText("0");
			
			ImageView iv_jia = (ImageView)findViewById(R.id.toinvest_type2_iv_jia);
			iv_jia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = et_part.getText().toString();
					// An empty field counts as 1 before the increment, so it becomes 2; "3"
					// becomes 4. There is no upper limit here; lave_flow is checked only on
					// confirm.
					int s = 1;
					if(AppTools.checkStringNoNull(str)){
						s = Integer.valueOf(str);
					}
					s++;
					et_part.setText(""+s);
				}
			});
			
			ImageView iv_jian = (ImageView)findViewById(R.id.toinvest_type2_iv_jian);
			iv_jian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String str = et_part.getText().toString();
					// Empty or "0" counts as 1 before the decrement, so the result is 0 and the
					// stepper never goes below 0; "5" becomes 4.
					int s = 1;
					if(AppTools.checkStringNoNull(str)&&!str.equals("0")){
						s = Integer.valueOf(str);
					}
					s--;
					et_part.setText(""+s);
				}
			});
		}else{  // 其他所有
			isLiu = false;
			ViewStub stub_type1 = (ViewStub)findViewById(R.id.toinvest_viewstub_type_normal);
			stub_type1.inflate();
			TextView tv_min = (TextView)findViewById(R.id.toinvest_tv_min);  // 起投金额
			TextView tv_max = (TextView)findViewById(R.id.toinvest_tv_max);  // 最高投标金额
			DecimalFormat fnum  = new DecimalFormat("##0"); 
			double min = Double.valueOf(vo.getLowest_account()); 
			double max = Double.valueOf(vo.getMost_account()); 
			tv_min.setText(getString(R.string.toinvest_min) + fnum.format(min) + getString(R.string.release_rmb));
			if(max==0){
				tv_max.setText(getString(R.string.toinvest_max) + "无");
			}else{
				tv_max.setText(getString(R.string.toinvest_max) + fnum.format(max) + getString(R.string.release_rmb));
			}
			et_money = (EditText) findViewById(R.id.toinvest_et_money);// 投标暂额输入框
		}
		tv_usemonye = (TextView) findViewById(R.id.toinvest_tv_use_money); // 账户可用余额
		tv_usemonye1 = (TextView) findViewById(R.id.toinvest_tv_use_money1);
		tv_usemonye1.setText("0.00" + getString(R.string.unit_yuan));
		btn_toinvest = (Button)findViewById(R.id.toinvest_btn); // 确认投标按钮
		btn_toinvest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch returns on the first failed rule with a Toast, and only a fully
				// valid bid reaches requestApistatus.
				if(isLiu){
					count = et_part.getText().toString();
					// The count must be non-empty and above zero; text that is not a number throws
					// in Integer.valueOf.
					if(AppTools.checkStringNoNull(count)&&Integer.valueOf(count)>0){
					}else{
						Toast.makeText(context, getString(R.string.toinvest_but_part_err), 3000).show();
		        		return;
					}
					if(isMb){
						if(dxpwdEt.getText().toString().trim().equals("")){
			    			Toast.makeText(context, "请输入定向标密码！", 3000).show();
			        		return;
			    		}
					}
					Double liuMoneymin = Double.valueOf(vo.getLowest_account()); // 最低投标金额
					Double liuMoneymax = Double.valueOf(vo.getMost_account()); // 最高投标金额
					// The total in money is compared with the minimum; for example 2 parts × 100 =
					// 200 fails against a minimum of 300.
					if(Integer.valueOf(count).intValue()*Integer.valueOf(vo.getMin_flow_money()).intValue() < liuMoneymin){
						Toast.makeText(context, "输入总金额少于最低投标金额！", 3000).show();
		        		return;
					}
					// The count may not exceed the parts still available (lave_flow).
					if(Integer.valueOf(count)>Integer.valueOf(vo.getLave_flow())){
						Toast.makeText(context, "份额已达到上限", 3000).show();
		        		return;
					}
					
					// The total is compared with the balance; for example 3 × 100 = 300 against a
					// balance of 250 is refused.
					if(Double.valueOf(count)*Double.valueOf(vo.getMin_flow_money())>Double.valueOf(AppTools.pointTo0(useMoney))){
						Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
						return;
					}
					// From here on count holds the money total, not the part count, which
					// successInfo relies on.
					int total_money = Integer.valueOf(count).intValue()*Integer.valueOf(vo.getMin_flow_money()).intValue();
					count = String.valueOf(total_money);
					dialogMoney = new StringBuilder(AppTools.textMoney(String.valueOf(liuMoneymin))).append(getString(R.string.unit_yuan)).toString();
					
				}else{
					// The empty check runs before the password check, so a missing amount is
					// reported first.
					String moneyTxt = et_money.getText().toString().trim();
					if (moneyTxt.equals("")) {
						Toast.makeText(context, getString(R.string.toinvest_but_money_err), 3000).show();
						return;
					}
					if(isMb){
						if(dxpwdEt.getText().toString().trim().equals("")){
			    			Toast.makeText(context, "请输入定向标密码！", 3000).show();
			        		return;
			    		}
					}
					money = et_money.getText().toString().trim(); // 投标金额
					double money_input = Double.valueOf(AppTools.pointTo0(money)); // 输入的投标金额
					double lacklock = Double.valueOf(vo.getOther()); // 标的剩余金额
					double most_account=Double.valueOf(vo.getMost_account());//最高投资金额
					// When the remaining amount (getOther) is below the minimum, the bid must take
					// exactly the remainder; for example a remainder of 300 with a minimum of 500
					// accepts only 300.
					if (Double.valueOf(vo.getOther())<Double.valueOf(vo.getLowest_account())) {//剩余金额小于最低起投金额
						// Exact double comparison: "300" and "300.0" both parse to 300.0 and pass.
						if(money_input!=lacklock){
							Toast.makeText(context, getString(R.string.toinvest_but_money_err5), 3000).show();
							return;
						}
						if(Double.valueOf(AppTools.pointTo0(money)) > Double.valueOf(AppTools.pointTo0(useMoney))){
							Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
							return;
						}
						if (money.contains(".")) {
							Toast.makeText(context, getString(R.string.toinvest_but_money_err6), 3000).show();
							return;
						}
						if(!AppTools.checkStringNoNull(money) || Double.valueOf(AppTools.pointTo0(money))<0){
							Toast.makeText(context, getString(R.string.toinvest_but_money_err), 3000).show();
							return;
						}
					}else if (Double.valueOf(vo.getOther())>=Double.valueOf(vo.getLowest_account())) { //剩余金额大于等于最低投资金额
						// Normal case, checked in this order: non-negative, within balance, at
						// least the minimum, at most the cap, at most the remainder, whole number.
						if (!AppTools.checkStringNoNull(money) || Double.valueOf(AppTools.pointTo0(money))<0) {
							Toast.makeText(context, getString(R.string.toinvest_but_money_err), 3000).show();
							return;
						}
						// The balance limit applies only when the parsed balance is non-zero.
						if(Double.valueOf(AppTools.pointTo0(useMoney)) != 0 && Double.valueOf(AppTools.pointTo0(money)) > Double.valueOf(AppTools.pointTo0(useMoney))){
							Toast.makeText(context, getString(R.string.toinvest_but_err), 3000).show();
							return;
						}
						// For example, with a minimum of 100 an input of 50 is refused here.
						if(Double.valueOf(AppTools.pointTo0(money))<Double.valueOf(vo.getLowest_account())){
							Toast.makeText(context, getString(R.string.toinvest_but_money_err2), 3000).show();
							return;
						}
						// A cap of 0 means no cap, matching the "无" label.
						if(most_account!=0){
							if(Double.valueOf(AppTools.pointTo0(money))>Double.valueOf(vo.getMost_account())){
								Toast.makeText(context, "输入金额大于最高投资金额！", 3000).show();
								return;
							}	
						}  
						// The bid may not exceed what is left on the product; for example a
						// remainder of 5000 refuses 6000.
						if (Double.valueOf(AppTools.pointTo0(money)) > Double.valueOf(vo.getOther())) {
							Toast.makeText(context, getString(R.string.toinvest_but_money_err3), 3000).show();
							return;
						}
						// Any decimal point is refused even when the value is whole, such as
						// "250.0"; this runs after the range checks, so those messages come first.
						if (money.contains(".")) {
							Toast.makeText(context, getString(R.string.toinvest_but_money_err6), 3000).show();
							return;
						}
					}
					dialogMoney = new StringBuilder(money).append(getString(R.string.unit_yuan)).toString();
				}
				// Validation done; the next step is decided by the server's authorization status.
				requestApistatus(); // 判断是否开通托管
			}
		});
	}
	
	/**
	 * 判断是否开通账户
	 */
	private void requestApistatus() {
		// Without a network the login data is cleared and the activity stack is closed, not just
		// this screen.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			myApp.setLandParam(null);
			closeAll();
			finish();
			return;
		}
		// Asks the server for the user's payment-account details and whether loan authorization is
		// already granted.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_INVEST_CONTENT, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(final String result) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, "result ++++++="+ result);
				try {
					JSONObject object = new JSONObject(result);
					int resCode = object.optInt("res_code");
					System.out.println(resCode+"    resCode");
					// On success the identifiers and keys are stored in fields for
					// apiLoanAuthorize, and the flow branches on apiLoanAuthorize.
					if (resCode == 1) {
						apiLoanAuthorize =	object.getString("apiLoanAuthorize");
						platformMoneymoremore = object.getString("platformMoneymoremore");
						moneymoremoreId =	object.getString("moneymoremoreId");
						privateKey =	object.getString("private_key"); //用户私钥 
						publicKey= object.getString("public_key"); //商户公钥
						apiLoanAuthorize = object.getString("apiLoanAuthorize");
						// A value of 1 goes straight to placing the bid; anything else opens the
						// authorization page first. Text that is not a number throws and is
						// swallowed by the empty catch.
						if(Integer.valueOf(apiLoanAuthorize)==1){
							successInfo();  // 授权跳过第一步，直接进入第二步
						}else{
							apiLoanAuthorize();
						}
					} else if (resCode == 3) { //刷新凭证
						// After the token refresh only the balance is reloaded, not this status
						// check, so the user must confirm again.
						requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								requestBasic();
							}
						});

					} else if (resCode == 4) { //超期 
						// Reloads the balance, then shows the overdue dialog.
						requestBasic();
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						String res_msg = object.getString("res_msg");
						if (AppTools.checkStringNoNull(res_msg)) {
							Toast.makeText(context, res_msg, 3000).show();
						}
					}
				} catch (Exception err) {
				}
			}
		}, param, value, true, true);
	}
		
	/**
	 * 授权
	 */
	private void apiLoanAuthorize() {
		// Conts holds global service settings, so the URL and both keys must be set before
		// ControllerActivity is started.
		Conts.setServiceUrl("https://www.moneymoremore.com");
		Conts.setMddPrivateKey(privateKey);// 商户私钥
		Conts.setMddPublicKey(publicKey);// 商户公钥

		Intent i = new Intent(this, ControllerActivity.class);

		// LinkedHashMap keeps insertion order, so getSignString receives the fields in the order
		// they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("MoneymoremoreId", moneymoremoreId);
		map.put("PlatformMoneymoremore", platformMoneymoremore);

		map.put("AuthorizeTypeOpen", "1,2,3");
		map.put("AuthorizeTypeClose", "");
		map.put("RandomTimeStamp", "");
		map.put("Remark1", "");
		map.put("Remark2", "");
		map.put("Remark3", "");
		map.put("NotifyURL",
				"http://www.invest-site.example/api/public/mmm/loanAuthorizeReturn.html");

		// SignInfo is added after signing, so the signature covers only the fields above it.
		String signInfo = BaseUtil.getSignString(map);
		map.put("SignInfo", signInfo);
		ParamMap maps = new ParamMap();
		maps.setMap(map);
		i.putExtra("type", 5);

		i.putExtra("params", maps);
		// The page's answer comes back to onActivityResult; only resultCode 600 is turned into an
		// authorization message there.
		startActivityForResult(i, 600);
	}

	/**
	 * Shows the outcome reported by the payment page and closes the screen once the dialog is
	 * dismissed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent means the page returned without reporting, and nothing is shown.
		if (data == null) { // 从支付页返回，未操作
			return;
		}
		StringBuilder sb = new StringBuilder();
		int codes = data.getIntExtra("code", -1);
		String msg = data.getStringExtra("message");
		// The branch is chosen by resultCode, not requestCode, and code 88 is the only success
		// value; other result codes leave the message empty.
		if (resultCode == 600) {
			if(codes==88){
				sb.append("授权成功");
			}
			if(codes!=88){
				sb.append("授权失败");
			}
		}
		if (resultCode == 500) {
			if(codes==88){
				sb.append("投标成功");
			}
			if(codes!=88){
				sb.append("投标失败");
			}
		}
		// overdueDialog is reused as the result dialog, and dismissing it finishes the activity.
		overdueDialog = dia.getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overdueDialog.dismiss();
				finish();
			}
		},sb.toString(), false);
		overdueDialog.show();
	}

	/**
	 * 投标成功后
	 */
	private void toinves(String private_key, String public_key,
			String Amount, String BatchNo, String FullAmount,
			String LoanInMoneymoremore, String LoanOutMoneymoremore,
			String OrderNo, String platformMoneymoremore ) {
		// Sends the transfer for the created order: it switches the global Conts URL and keys,
		// builds a one-entry LoanJsonList, signs the request and opens ControllerActivity.
		Conts.setServiceUrl("https://transfer.moneymoremore.com");
		Gson gson = new Gson();
		Conts.setMddPrivateKey(private_key);// 商户私钥
		Conts.setMddPublicKey(public_key);// 商户公钥

		// The list holds exactly one transfer entry built from the server's order values; empty
		// strings fill the unused keys.
		List<Map<String, String>> secondList1 = new ArrayList<Map<String, String>>();
		Map<String, String> orderMap1 = new HashMap<String, String>();
		orderMap1.put("LoanOutMoneymoremore", LoanOutMoneymoremore);
		orderMap1.put("LoanInMoneymoremore", LoanInMoneymoremore);
		orderMap1.put("OrderNo", OrderNo);
		orderMap1.put("BatchNo", BatchNo);
		orderMap1.put("ExchangeBatchNo", "");
		orderMap1.put("AdvanceBatchNo", "");
		orderMap1.put("Amount", Amount);
		orderMap1.put("FullAmount", FullAmount);
		orderMap1.put("TransferName", "投标");
		orderMap1.put("Remark", "");
		orderMap1.put("SecondaryJsonList", "");
		secondList1.add(orderMap1);

		// The list is serialized once; the same JSON is signed and later URL-encoded.
		String secondListJson1 = gson.toJson(secondList1);

		// Insertion order of Billmap sets the field order given to getSignString.
		Map<String, String> Billmap = new LinkedHashMap<String, String>();
		Billmap.put("LoanJsonList", secondListJson1);
		Billmap.put("PlatformMoneymoremore", platformMoneymoremore);
		Billmap.put("TransferAction", "1");
		Billmap.put("Action", "1");
		Billmap.put("TransferType", "2");
		// Part-based bids send NeedAudit 1; all others send an empty value.
		if(isLiu){  // 流转标需要审核
			Billmap.put("NeedAudit", "1");
		}else{
			Billmap.put("NeedAudit", "");
		}
		Billmap.put("RandomTimeStamp", "");
		Billmap.put("Remark1", "");
		Billmap.put("Remark2", "");
		Billmap.put("Remark3", "");
		Billmap.put("NotifyURL",
				"http://www.invest-site.example/public/mmm/tenderReturn.html");

		// The signature is computed over the unencoded JSON before LoanJsonList is replaced.
		String sign = BaseUtil.getSignString(Billmap);
		System.out.println(sign + "=========sign");
		Billmap.put("SignInfo", sign);
		try {
			// Only the sent value is URL-encoded as UTF-8; if encoding throws, the unencoded JSON
			// stays in the map.
			String listStr = URLEncoder.encode(secondListJson1, "UTF-8");
			Billmap.put("LoanJsonList", listStr);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ParamMap Billparams = new ParamMap();
		Billparams.setMap(Billmap);
		System.out.println("params +   " + Billparams.getMap().get(Billmap));
		Intent bill = new Intent(ToinvestAct.this, ControllerActivity.class);
		bill.putExtra("type", 4);
		bill.putExtra("params", Billparams);
		// Request code 200; onActivityResult decides what to show by resultCode 500 only.
		startActivityForResult(bill, 200);

	}
	
	/**
	 * 请求成功的信息
	 */
	private void successInfo() {
		// Creates the bid order on the server and, on success, passes the returned order data to
		// toinves.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		Intent intent = getIntent();
		initArray();

		// Sends the product id, the login token and uid, and the amount.
		param.add("id");
		value.add(intent.getStringExtra("id"));
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		// Part-based bids send count, which the confirm handler has already turned into the money
		// total.
		if(isLiu){
			param.add("money");
			value.add(count);
		}else{
			param.add("money");
			value.add(et_money.getText().toString().trim());
		}  
		// The directed-bid password is added only when isMb is true.
		if(isMb){
			param.add("pwd");
			value.add(dxpwdEt.getText().toString().trim());
		}
		
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest("invest/toinvest.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						String private_key;
						String Amount;
						String public_key;
						String LoanInMoneymoremore;
						String LoanOutMoneymoremore;
						String OrderNo;
						String BatchNo;
						String FullAmount;
						String platformMoneymoremore ;
						try {
							JSONObject json = new JSONObject(result);
							int resCode = json.getInt("res_code"); // 请求返回码
							System.out.println(resCode+"" + "rescode" +json.getInt("res_code"));
							// Every field listed is required: a missing one throws in getString
							// and the catch drops the response silently.
							if (resCode == 1) {
								private_key = json.getString("private_key");//用户私钥 			
								Amount =	json.getString("Amount"); 
								public_key =	json.getString("public_key"); //商户公钥 
								BatchNo = json.getString("BatchNo");
								FullAmount =	json.getString("FullAmount");
								LoanInMoneymoremore=	json.getString("LoanInMoneymoremore");
								LoanOutMoneymoremore = json.getString("LoanOutMoneymoremore");
								OrderNo =	json.getString("OrderNo");
								platformMoneymoremore = json.getString("platformMoneymoremore");
								System.out.println("========"+public_key+Amount+BatchNo+FullAmount+LoanInMoneymoremore+LoanOutMoneymoremore+OrderNo+platformMoneymoremore );
								toinves(private_key,
										public_key, Amount, BatchNo,
										FullAmount,LoanInMoneymoremore,LoanOutMoneymoremore,OrderNo,platformMoneymoremore);
							} else {
								// On any other code the server message is shown and the balance
								// reloaded, since the failed attempt may have changed it.
								Toast.makeText(context,
										json.getString("res_msg"), Toast.LENGTH_SHORT)
										.show();
								requestBasic();
							}
						} catch (Exception err) {
							err.getMessage();
						}
					}
				}, param, value, true, false);

	}
		
	/**
	 * Loads the user's balance into useMoney and tv_usemonye; a missing network or an unparsable
	 * reply closes the screen.
	 */
	private void requestBasic() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		// Rebuilds the shared lists with only the token and uid.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(final String result) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, "result "+ result);
				try {
					JSONObject object = new JSONObject(result);
					int resCode = object.optInt("res_code");
					// Shows the balance at two places, rounding half up; for example 1234.565
					// shows as 1234.57 before textMoney formats it. A non-numeric balance makes
					// BigDecimal throw, which the catch turns into an error Toast and finish.
					if (resCode == 1) {
						Gson gson= new Gson();
						BasicVo basicVo = gson.fromJson(result, BasicVo.class);
						useMoney = basicVo.getAcc_usemoney();
						BigDecimal bd = new BigDecimal(useMoney);
						tv_usemonye.setText(AppTools.textMoney(bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString())+ getString(R.string.unit_yuan));
						isRequest = true;
					} else if (resCode == 3) { //刷新凭证
						// After the token refresh the request retries itself.
						requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								requestBasic();
							}
						});

					} else if (resCode == 4) { //超期 
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						// A blank server message is treated as a network error and closes the
						// screen.
						String res_msg = object.getString("res_msg");
						if (AppTools.checkStringNoNull(res_msg)) {
							Toast.makeText(context, res_msg, 3000).show();
						} else {
							Toast.makeText(context, getString(R.string.network_err), 3000).show();
							finish();
						}
					}
				} catch (Exception err) {
					// Any parse failure also closes the screen, because validation cannot run
					// without a balance.
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					finish();
				}
			}
		}, param, value, true, true);
	}
	
	/**
	 * Reloads the balance each time the screen returns to the front, for example after a payment
	 * page closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestBasic();
	}
	
}
