/*
 * Runs the last step of a withdrawal. The user enters a pay password, and the next button becomes
 * active once it has at least eight characters. Pressing it reads the bank and amount values from
 * the launching intent and sends them, with the token, uid and password, to the cash endpoint. On
 * success the reply's key pair and order fields feed getMoney, which builds a signed parameter
 * map, hands it to ControllerActivity with request code 400 and finishes the earlier withdrawal
 * screen. onActivityResult then shows the returned message and closes this screen once it is
 * confirmed.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.zentetec.more.utils.RSAUtil;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现-输入支付密码
 */
@SuppressLint("ShowToast")
public class PayPasswordAct extends MyActivity{
	/**代表PayPasswordAct的上下文*/
	private Context context = this;
	/**顶栏控件*/
    private ImageView backBtn;
    private TextView title;
    
    /**声明控件*/
    private EditText payPwd;
    private Button steps;
    
    /**过期对话框对象*/
    private Dialog overdueDialog = null;
    
    //提现用到的参数
    private String bankId = "";
    private String money = "";
    private String bankName = "";
    private String bankNumber = "";
    private String bankcode = "";
    
    //从上一界面获得
    private String provice;
    private String city;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_password);
		
		initView();
	};
	
	/**
	 * 方法名：initView
	 * 功    能：实例化控件
	 * 参    数：--
	 * 返回值：void
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		
		steps = (Button) findViewById(R.id.pay_btn_steps);
		payPwd = (EditText) findViewById(R.id.pay_et_pwd);
		
		title.setText(getString(R.string.pay_pwd));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        // The button starts unclickable and without a listener; the text watcher attaches one the
        // first time the password reaches eight characters.
        steps.setClickable(false);
        
        backBtn.setOnClickListener(new MyListener());
        payPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked. Seven characters disable the button again, and eight
				// or more enable it, with each such pass setting a new listener that replaces the
				// previous one.
				if(s.toString().length() >= 8){
					steps.setOnClickListener(new MyListener());
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(R.color.app_white));
				}else{
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				}
			}
        });
	}
	
	/**
	 * 方法名：request
	 * 功    能：发送请求，请求确认数据
	 * 参    数：--
	 * 返回值：void
	 */
	private void request(){
		// With no connection only a toast is shown and nothing is sent.
		if(!AppTools.hasInternet(context)){
			//判断网络
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}else{
			// The param and value lists are paired by position, so each name is added just before
			// its value.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("money");//提现金额
			value.add(money);
			param.add("paypassword");//支付密码
			value.add(payPwd.getText().toString());
			param.add("bank_id");//银行卡Id
			value.add(bankId);
			
			// The progress dialog is dismissed at the start of the reply handler, before parsing,
			// so it closes on every outcome of a reply.
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			
			System.out.println(money + "钱" + bankId + "银行卡Id");
			
			HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH,
					new HttpApi.HttpRequestListener<String>(){
						@Override
						public void requestListener(String result) {
							System.out.println("result====" + result);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								System.out.println("result"+result);
								// optInt yields 0 when res_code is missing, so such a reply takes
								// the res_msg branch. Codes other than 0, 1, 3 and 4 do nothing.
								int resCode = jsonObject.optInt("res_code");
				                if(resCode == 1){//成功
				                	// getString throws when either key is missing, which lands in
				                	// the catch and shows the network error toast instead of
				                	// starting the withdrawal.
				                	String private_key = jsonObject.getString("private_key");
				                	String public_key = jsonObject.getString("public_key");
				                	String platformMoneymoremore = jsonObject.optString("platformMoneymoremore");
				                	String orderNo = jsonObject.optString("orderNo");
				                	String withdrawMoneymoremore = jsonObject.optString("withdrawMoneymoremore");
				                	
				                	System.out.println("bankId=============" + bankId);
				                	System.out.println("bankNmae=============" + bankName);
				                	System.out.println("bankNumber=============");
				                	System.out.println("provice=============" + provice);
				                	System.out.println("city=============" + city);
				                	
				                	getMoney(private_key,public_key,withdrawMoneymoremore,platformMoneymoremore,
				                			orderNo,bankName,money,bankNumber);
				                	// Once the payment screen has been started, the earlier
				                	// withdrawal screen is finished through its static reference,
				                	// if one is set.
				                	if(BaseParam.WITHDRAWALACT != null){
				                		BaseParam.WITHDRAWALACT.finish();
				                	}
				                	return;
				                }else if(resCode == 3){//重新刷新令牌
				                	// On code 3 the token is refreshed and request runs again from
				                	// the start with the same field values.
				                	requestRefresh(context, new RefreshListener() {
										@Override
										public void refreshListener() {
											request();
										}
				                	});
				                }else if(resCode == 4){
				                	overdueDialog = dia.getOverdueDialog(context);
				                	overdueDialog.show();
				                	return;
				                }else if(resCode == 0){//其他状态
				                	AppTools.getToast(context, jsonObject.getString("res_msg"));
				                	return;
				                }
							} catch (Exception e) {
								AppTools.getToast(context, getString(R.string.network_err));
				                return;
							}
						}
			}, param, value, true, false);
		}
	}
	
    private void getMoney(String private_key,String public_key,String withdrawMoneymoremore,String platformMoneymoremore,String orderNo,
    		String bankName,String money,String bankNumber) {
        // Conts gets the service address and both keys first, because the encryption and signing
        // below read the keys back through its getters.
        Conts.setServiceUrl("http://203.0.113.10:88/main");
        Conts.setMddPrivateKey(private_key);
        Conts.setMddPublicKey(public_key);
        // A LinkedHashMap keeps insertion order, so the fields stay in the order they are put.
        Map<String, String> map = new LinkedHashMap<String, String>();
        /////////////////////////////////////////////////////////////////////////
        map.put("WithdrawMoneymoremore", withdrawMoneymoremore);
        map.put("PlatformMoneymoremore", platformMoneymoremore);
        map.put("OrderNo", orderNo);// 订单号
        map.put("Amount", money);// 提现金额
        map.put("FeePercent", "100");
        map.put("FeeMax","");// 最大支付手续费
        map.put("FeeRate", "");// 平台手续费费收比率
        // 银行帐号
        String cardNo = RSAUtil.getInstance().encryptData(bankNumber, Conts.getMddPublicKey());
        map.put("CardNo", cardNo);// 银行帐号
        map.put("CardType", "0");// 帐户类型：0-储蓄卡，1-信用卡（储蓄卡必填）
        map.put("BankCode", bankcode);// 银行编号,提现类型为“2-企业支付宝提现”时可为空
        map.put("BranchBankName","");// 支行名称，开户行类型为“1-支行”时填写
        map.put("Province", provice);// 省份 提现类型为“2-企业支付宝提现”时可为空
        map.put("City", city);// 城市 提现类型为“2-企业支付宝提现”时可为空
        map.put("RandomTimeStamp", "");// 时间戳
        map.put("Remark1","Remark1");// 备注1
        map.put("Remark2","Remark2");// 备注2
        map.put("Remark3","Remark3");// 备注3
        map.put("NotifyURL", "http://www.lending-app.example/api/public/mmm/cashReturn.html");// 通知地址
        /////////////////////////////////////////////////////////////////////////////////////
        // 生成signInfo值，签名使用明文银行帐号
        String TempSingInfo = map.get("WithdrawMoneymoremore") + map.get("PlatformMoneymoremore") +
        		map.get("OrderNo") + map.get("Amount") + map.get("FeePercent") 
        		+ map.get("FeeMax") + map.get("FeeRate") + bankNumber + map.get("CardType") + map.get("BankCode")
                + map.get("BranchBankName") + map.get("Province") + map.get("City") + map.get("Remark1") + map
                .get("Remark2") + map.get("Remark3") + map.get("NotifyURL");
        System.out.println("signInfo");
        String signStr = RSAUtil.getInstance().signData(TempSingInfo, Conts.getMddPrivateKey());
        map.put("SignInfo", signStr);
        System.out.println(map.keySet());
        ////////////////////////////////////////////////////////////////////////////
        map.put("SignInfo", signStr);
        System.out.println(map.keySet());
        ParamMap params = new ParamMap();
        params.setMap(map);

        // The map goes into the params extra with type 3. onActivityResult does not check request
        // code 400, so any returning result is handled the same way.
        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("type", 3);//提现类型
        intent.putExtra("params", params);
        startActivityForResult(intent, 400);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent is taken as the user leaving the payment screen with back, so nothing is
		// shown and this screen stays open.
		if (data == null) {// 返回键离开支付界面
			return;
		}
		String message = data.getStringExtra("message");
		// The overdue dialog field is reused for the result message. Concatenating with an empty
		// string shows a missing message as null, and confirming closes this screen.
		overdueDialog = dia.getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overdueDialog.dismiss();
				finish();
			}
		}, "" + message, false);
		overdueDialog.show();
	}
	
	/**
	 * 类名：MyListener
	 * 功    能：监听类
	 */
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left://返回按钮
				finish();
				break;
			case R.id.pay_btn_steps://下一步
				// The withdrawal values are copied from the launching intent at click time, just
				// before request uses them.
				Intent intent = getIntent();
				bankId = intent.getStringExtra("bankId");
				money = intent.getStringExtra("money");
				bankName = intent.getStringExtra("bankName");
				bankNumber = intent.getStringExtra("bankNumber");
				provice = intent.getStringExtra("provice");
				city = intent.getStringExtra("city");
				bankcode = intent.getStringExtra("bankcode");
				request();
				break;
			default:
				break;
			}
		}
	}
}
