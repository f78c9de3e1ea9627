/*
 * Collects a recharge amount, checks it on the device, then asks the back end for signing keys and
 * account fields. It then hands a signed parameter map to ControllerActivity to carry out the
 * payment. Control runs from the click handler to requestCheck, then to register when the server
 * replies, and finally to onActivityResult when the payment screen returns. The amount is read
 * from moneyEt both when the request is sent and when the map is signed, so the typed value must
 * not change between the two. The result dialog is kept in overdueDialog so its own button can
 * dismiss it before the screen closes.
 */
package com.rd.bld.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 充值界面
 */
public class RechargeAct extends MyActivity {

    private TextView titieTv;
    private ImageView backBtn;
    private Dialog overdueDialog;
    private Button stepBtn;
    /**
     * Set to this activity when the object is built, and used as the Context for toasts and
     * dialogs, including inside anonymous listeners.
     */
    private Context context = RechargeAct.this;
    private EditText moneyEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        initView();

    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        titieTv = (TextView) findViewById(R.id.include_tv_title);
        stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
        moneyEt = (EditText) findViewById(R.id.recharge_et_money);

        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        titieTv.setText(getString(R.string.recharge));
        stepBtn.setClickable(true);
        backBtn.setOnClickListener(new MyListener());
        stepBtn.setOnClickListener(new MyListener());
    }

    /**
     * Shared by the back image and the steps button; each view gets its own instance, and the
     * handler acts on the clicked view's id.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recharge_btn_steps:
                    // The checks run in order: an empty field shows one message, the literal text
                    // "0" shows hint_add_money, and a value at or below 1 after AppTools.pointTo0
                    // shows a third message. Only an amount that passes all three reaches the
                    // server.
                    if (moneyEt.getText().toString() != null && !moneyEt.getText().toString().equals("")) {
                        if (moneyEt.getText().toString() != null && !moneyEt.getText().toString().equals("0")) {
                            if(Double.valueOf(AppTools.pointTo0(moneyEt.getText().toString()))<=1){
                                AppTools.getToast(context,"\u5145\u503c\u91d1\u989d\u4e0d\u80fd\u5c0f\u4e8e1\uff01");
                            }else {
                                requestCheck();
                            }
                        } else {
                            AppTools.getToast(context, getString(R.string.hint_add_money));
                        }
                    } else {
                        AppTools.getToast(context, "\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d\uff01");
                    }

                    break;
                case R.id.include_iv_left:
                    finish();
                    break;
            }
        }
    }

    /**
     * Sends the token, the uid and the amount exactly as typed to the recharge endpoint. Each name
     * is added next to its value so the param and value lists stay aligned index by index.
     */
    private void requestCheck() {

        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("money");
        value.add(moneyEt.getText().toString());
        HttpApi.generalRequest(BaseParam.INVEST_TORECHARGE, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only res_code 1 goes on to signing. private_key and public_key are required,
                    // because getString throws when they are absent and the reply then ends in the
                    // catch. The account and order fields fall back to an empty string when
                    // missing.
                    if (jsonObject.getInt("res_code") == 1) {
                        String private_key = jsonObject.getString("private_key");
                        String public_key = jsonObject.getString("public_key");
                        String platformMoneymoremore = jsonObject.optString("platformMoneymoremore");
                        System.out.println("platformMoneymoremore  " + platformMoneymoremore);
                        String orderNo = jsonObject.optString("orderNo");
                        String rechargeMoneymoremore = jsonObject.optString("rechargeMoneymoremore");
                        register(private_key, public_key, rechargeMoneymoremore, platformMoneymoremore, orderNo);
                    } else {
                        AppTools.getToast(context, jsonObject.getString("res_msg"));
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }, param, value, true, false);
    }

    /**
     * Points Conts at the payment service and gives it the returned keys, builds the request
     * fields, signs them, and starts ControllerActivity with type 2 under request code 300. The
     * signed map is passed under the "params" extra.
     */
    private void register(String private_key, String public_key, String rechargeMoneymoremore, String platformMoneymoremore, String orderNo) {
        Conts.setServiceUrl("https://recharge.moneymoremore.com");
        Conts.setMddPrivateKey(private_key);
        Conts.setMddPublicKey(public_key);
        // A LinkedHashMap keeps insertion order, so getSignString sees the fields in exactly the
        // order they are put here.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("RechargeMoneymoremore", rechargeMoneymoremore);
        map.put("PlatformMoneymoremore", platformMoneymoremore);
        map.put("OrderNo", orderNo);
        map.put("Amount", moneyEt.getText().toString());
        map.put("RechargeType", "2");
        map.put("FeeType", "1");
        map.put("RandomTimeStamp", "");
        map.put("Remark1", "");
        map.put("Remark2", "");
        map.put("Remark3", "");
        map.put("NotifyURL", "http://www.lending.example/api/public/mmm/rechargeReturn.html");
        // SignInfo is added only after the signature is computed, so it is never part of the
        // signed content.
        String singInfo = BaseUtil.getSignString(map);
        map.put("SignInfo", singInfo);
        Intent intent = new Intent(RechargeAct.this, ControllerActivity.class);
        ParamMap params = new ParamMap();
        params.setMap(map);
        intent.putExtra("params", params);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 300);

    }

    /**
     * A null Intent means the payment screen was left with the back key, and nothing is shown.
     * Otherwise the returned message appears in a hint dialog whose button closes both the dialog
     * and this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {// 返回键离开支付界面
            return;
        }
        data.getIntExtra("code", -1);
        String message = data.getStringExtra("message");
        overdueDialog = dia.getHintDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overdueDialog.dismiss();
                finish();
            }
        }, ""+message, false);
        overdueDialog.show();
    }
}
