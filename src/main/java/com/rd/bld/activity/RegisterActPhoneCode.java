/*
 * Runs the second sign-up step: it shows the phone number passed from RegisterAct, lets the user
 * request the SMS code again, and submits code, phone, password and invite name to create the
 * account. onCreate must read the intent extras before initVerificationView, because that method
 * writes phone into tv_phone. The obtain button calls requestRegister and the next button calls
 * requestCreate. Both share the inherited param/value lists and progress dialog, and each rebuilds
 * the lists through initArray before use. A successful create passes phone and password on to
 * RegistrationSuccessfulAct, which logs in with them.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.Countdown;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

/**
 * 验证手机号
 */
@SuppressLint("ShowToast")
public class RegisterActPhoneCode extends MyActivity {
    
    private TextView    title;
    private ImageView    backBtn;
    
    
    /**验证码*/
    private TextView     verificationStepsbtn;    // 下一步
    private EditText   et_phone;   // 验证手机号
    private TextView   tv_phone;   //显示手机号
    private TextView    obtain;    //立即获取验证码
    private EditText et_phoneCade;     //输入验证码
    private LinearLayout ll_verification;
    private Context context = this;
    /**
     * Read from the userName extra set by RegisterAct; it may be an empty string.
     */
    private String inviteName;        // 邀请人
    private String pwd;               // 密码
    /**
     * phone and pwd come from the launching intent and stay null if those extras are absent.
     */
    private String phone;             // 输入手机号
    private String phoneCode;         //输入手机验证码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verification_code);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        pwd = intent.getStringExtra("pwd");
        inviteName = intent.getStringExtra("userName");
        /**标题title部分*/
        title = (TextView) findViewById(R.id.include_tv_title);
        title.setText("注册");
        /**左边返回按钮*/
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
        initVerificationView();       //输入验证码
    }


    /**手机验证方法*/
    private void initVerificationView() {
        /**验证码*/
        ll_verification = (LinearLayout)findViewById(R.id.verification_ll);    //输入验证码
        verificationStepsbtn = (TextView) findViewById(R.id.verification_btn_steps);  //下一步
        obtain=(TextView) findViewById(R.id.verification_btn_obtain);            //立即获取验证
        // Looks up the same title view again by the id already used in onCreate.
        title=(TextView) findViewById(R.id.include_tv_title);
        et_phoneCade=(EditText) findViewById(R.id.verification_et_code);
        tv_phone=(TextView) findViewById(R.id.verification_tv_phone);
        tv_phone.setText(phone);  //输入的手机号
        verificationStepsbtn.setClickable(true);    //下一步可点击
        verificationStepsbtn.setOnClickListener(new MyListener());
        obtain.setOnClickListener(new MyListener());
        // A countdown starts on the obtain button as soon as the screen opens; the reference is
        // not kept, so only its construction matters here.
        @SuppressWarnings("unused")
        Countdown countdown=new Countdown(obtain, 60L, "s", false);
    }
    

    /**
     * Requests the SMS code again with the same keys and endpoint that RegisterAct used.
     */
    private void requestRegister(){
        /**判断网络情况*/
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,getString(R.string.network_err), 3000).show();
            finish();
            return;
        }
        /**封装参数*/
        initArray();
        param.add("invite_username");
        value.add(inviteName);
        param.add("pwd_identify");
        value.add(phone);
        /**发起Http请求*/
        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppTools.debug("获取验证码", result);
                try {
                    Gson gson = new Gson();
                    CommonParam commParam = gson.fromJson(result, CommonParam.class);
                    // On success the phone label is refreshed and a new countdown of 60 starts on
                    // obtain; on failure only the toast below appears.
                    if (commParam.getRes_code().equals("1")) {
                        tv_phone.setText(phone);
                        @SuppressWarnings("unused")                   
                        Countdown countdown=new Countdown(obtain, 60L, "s", false);
                    }
                    AppTools.getToast(context, commParam.getRes_msg());
                } catch (Exception e) {
                    AppTools.getToast(context, getString(R.string.network_err));
                    finish();
                }
            }
        }, param, value, true, false);    
    }
    
    /**
     * Submits the account creation; like the other requests, it closes the screen when there is no
     * connection or the response cannot be read.
     */
    private void requestCreate(){
        /**判断网络情况*/
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,getString(R.string.network_err), 3000).show();
            finish();
            return;
        }
        /**封装参数*/
        initArray();
        param.add("phone_code");
        // The code is read from the box at send time and trimmed, with no local check, so an empty
        // box sends an empty string.
        value.add(et_phoneCade.getText().toString().trim());   //短信验证码
        param.add("phone");
        value.add(phone);                                      //电话号码
        param.add("password");                                 //密码
        value.add(pwd);
        param.add("invite_username");
        value.add(inviteName);                                 //邀请码
        /**发起Http请求*/
        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_REGISTER, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppTools.debug(getString(R.string.register), result);
                try {
                    Gson gson = new Gson();
                    CommonParam commParam = gson.fromJson(result, CommonParam.class);
                    // The message is shown before branching, so the user sees it for either
                    // result.
                    AppTools.getToast(context, commParam.getRes_msg());
                    // Any code other than "1" leaves the user on this screen to correct the code
                    // and retry.
                    if (!(commParam.getRes_code().equals("1"))) {        
                    }else{
                        Intent intent = new Intent(RegisterActPhoneCode.this,RegistrationSuccessfulAct.class);
                        // The phone number doubles as the username for the automatic login on the
                        // next screen.
                        intent.putExtra(BaseParam.ACT_INTENT_PARAM_USENAME, phone);    //传送电话号码
                        intent.putExtra(BaseParam.ACT_INTENT_PARAM_PWD, pwd);           //密码
                        startActivity(intent);
                        // Finishing after startActivity removes this screen, so going back from
                        // the success page does not return to code entry.
                        finish();
                    }
                } catch (Exception e) {
                    AppTools.getToast(context, getString(R.string.network_err));
                    finish();
                }
            }
        }, param, value, true, false);    
    }
    
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                /** 完成操作*/
                case R.id.verification_btn_steps:
                    requestCreate();
                    break;
               case R.id.verification_btn_obtain:
                    requestRegister();
                   break;
            }
        }
    }
}
