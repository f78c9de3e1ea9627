/*
 * Collects a phone number, password, confirmation password and optional invite name for sign-up,
 * checks them locally, and only then asks the server for an SMS code. Clicks on the next button go
 * through MyListener, which copies every field into the activity's string fields before
 * validating. requestRegister later reads those same fields, so it may only run after that click
 * has filled them. A successful response hands phone, invite name and password to
 * RegisterActPhoneCode and closes this screen, while the terms link opens ServiceAct instead.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.view.RegexUtils;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
    
    
    private ImageView    backBtn;
    private TextView    title;
    /**手机号验证*/
    private EditText    et_phone;           // 手机号
    private TextView    service;            // 比亮贷服务协议
    private TextView     registerStepsbtn;    // 下一步
    private CheckBox    agreed;             // 是否同意服务协议
    private LinearLayout gone_linelayout;
    private LinearLayout   ll_register;  
    /**
     * Holds the activity itself so the anonymous listeners and the HTTP callback can use it as a
     * Context without writing RegisterAct.this.
     */
    private Context context = this;
    
    /**
     * Filled from inviteNameEt on each next click, untrimmed, and sent as typed; an empty box
     * gives an empty string rather than null.
     */
    private String inviteName;        // 邀请人
    private EditText userNameEt;      // 用户名输入框
    private EditText inviteNameEt;     // 邀请人输入框
    /**
     * pwd and pwd1 are trimmed copies of the two password boxes, validated and compared before any
     * request is made.
     */
    private String pwd;               // 密码
    private String pwd1;              // 确认密码
    private String phone;             // 输入手机号
    private EditText passwordEt;      // 输入密码框
    private EditText passwordEt1;     // 确认密码框
    private boolean nameCheck = false;       // 姓名的验证
    private boolean passwordCheck = false;
    private String phoneCode;                //手机验证码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initRegisterView();       //初始化注册
        // This must run before any click is handled, because the click handler reads passwordEt,
        // passwordEt1 and inviteNameEt, which stay null until these lookups run.
        initCreateView();         //创建账号
    }



    private void initRegisterView() {
        /**注册*/
        gone_linelayout=(LinearLayout) findViewById(R.id.gone_linelayout);
        ll_register = (LinearLayout)findViewById(R.id.register_ll);     //注册
        et_phone = (EditText) findViewById(R.id.registered_phone);                    // 输入手机号
        registerStepsbtn = (TextView) findViewById(R.id.register_btn_steps);     // 注册下一步
        agreed = (CheckBox) findViewById(R.id.registered_box);                        // 确定同意服务协议
        service = (TextView) findViewById(R.id.registered_tv_service);                // 比亮贷服务协议
        //下划线
        service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        // 标题部分
        title = (TextView) findViewById(R.id.include_tv_title2);
        title.setText("注册");
        backBtn = (ImageView) findViewById(R.id.include_iv_back2);
        // Any touch event, not only a completed tap, triggers onBackPressed; returning false
        // leaves the event unconsumed.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        // Each view gets its own MyListener instance, but the handler switches on the view id, so
        // both instances behave the same way.
        service.setOnClickListener(new MyListener());
        registerStepsbtn.setOnClickListener(new MyListener());
    }

    /**创建账号方法*/
    private void initCreateView() {
        passwordEt = (EditText) findViewById(R.id.create_user_et_password);
        passwordEt1 = (EditText) findViewById(R.id.create_user_et_password1);
        userNameEt = (EditText) findViewById(R.id.create_user_et_name);
        inviteNameEt = (EditText) findViewById(R.id.create_et_name);
    }
    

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
        // The phone number is sent under the key pwd_identify.
        param.add("pwd_identify");
        value.add(phone);
        /**发起Http请求*/
        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                // The dialog is dismissed first, whatever the response turns out to be.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppTools.debug("获取验证码", result);
                try {
                    Gson gson = new Gson();
                    CommonParam commParam = gson.fromJson(result, CommonParam.class);
                    // A res_code of "1" means success; an unparsable body or a missing res_code
                    // throws and falls through to the catch below.
                    if (commParam.getRes_code().equals("1")) {
                        Intent intent = new Intent(context,RegisterActPhoneCode.class);
                        intent.putExtra("phone", phone);
                        // The invite name travels under the extra key userName, which
                        // RegisterActPhoneCode reads back into its own inviteName.
                        intent.putExtra("userName", inviteName);
                        intent.putExtra("pwd", pwd);
                        finish();
                        startActivity(intent);
                    } else {
                        // On any other code only the invite field is cleared, so the phone number
                        // and passwords stay filled in for another try.
                        inviteNameEt.getText().clear();    //清空邀请码
                    }
                    // The server message is shown after both outcomes.
                    AppTools.getToast(context, commParam.getRes_msg());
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
                case R.id.registered_tv_service:
                    Intent intent = new Intent();
                    intent.putExtra("title", getString(R.string.tems_service));
                    intent.putExtra("url", BaseParam.WEB_TERMS_SERVICE);
                    intent.setClass(context, ServiceAct.class);
                    startActivity(intent);
                    break;
                case R.id.register_btn_steps:
                    // All four values are captured before validating so requestRegister can read
                    // them; only inviteName is left untrimmed.
                    inviteName = inviteNameEt.getText().toString();
                    phone = et_phone.getText().toString().trim();
                    pwd = passwordEt.getText().toString().trim();
                    pwd1 = passwordEt1.getText().toString().trim();
                    
                    // The checks run in a fixed order and stop at the first failure: empty phone,
                    // empty passwords, unchecked agreement, phone format, each password's pattern,
                    // then equality.
                    if ("".equals(et_phone.getText().toString().trim())) {
                        Toast.makeText(context,"请输入手机号!",3000).show();
                    } else if("".equals(pwd)){
                        Toast.makeText(context,"请输入密码!",3000).show();
                    } else if("".equals(pwd1)){
                        Toast.makeText(context,"请输入确认密码!",3000).show();
                    } else if (!agreed.isChecked()) {
                        Toast.makeText(context,"请仔细阅读比亮贷服务协议并同意!",3000).show();
                    }else if(!RegexUtils.checkMobile(phone)){
                        Toast.makeText(context,"手机号格式错误，请输入正确的手机号!",3000).show();
                    }else if(!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$")){
                        Toast.makeText(context,getString(R.string.hint_pwd_error2), 3000).show();
                        passwordEt.getText().clear();
                    }else if(!pwd1.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$")){
                        Toast.makeText(context,getString(R.string.hint_pwd_error2), 3000).show();
                        passwordEt1.getText().clear();
                    }else if(pwd.equals(pwd1)){
                        requestRegister();//网络请求   
                    }else{
                        // On a mismatch only the confirmation box is cleared, and the first
                        // password is kept.
                        passwordEt1.getText().clear();
                        Toast.makeText(context, "两次密码不同，请重新输入！", Toast.LENGTH_SHORT).show();
                    } 
                    break;
            }
        }
    }

    
}
