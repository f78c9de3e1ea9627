/*
 * Confirms a finished sign-up, logs the new user in automatically, and offers a route either to
 * identity verification or to the main tabs. The extras must be read before requestLogin runs,
 * because the request sends usename and pwd. A successful login stores the credentials in the
 * inherited preferences editor and on the app-wide login state. The navigation buttons work
 * whether or not that login succeeded.
 */
package com.rd.bld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.activity.center.AccountAct;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;
import com.rd.bld.vo.RealInfoParam;

/**
 * 注册成功
 */
public class RegistrationSuccessfulAct extends MyActivity {

    private TextView include_tv_right;
    private TextView title;
    private Context context = this;  
    private String usename;
    private String pwd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration_successful);
        initView();
        Intent intent = getIntent();
        usename = intent.getStringExtra(BaseParam.ACT_INTENT_PARAM_USENAME);
        pwd = intent.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
        // Called last, after usename and pwd have been read from the intent.
        requestLogin();
    }

      private void initView() {
          /** 标题部分  */
          include_tv_right = (TextView) findViewById(R.id.include_tv_right);
          include_tv_right.setText("跳过");
          include_tv_right.setOnClickListener(new MyListener());
          title = (TextView) findViewById(R.id.include_tv_title);
          title.setText(getString(R.string.register_success));
         Button btn_certification = (Button) findViewById(R.id.registration_btn_certification);       //实名认证
         btn_certification.setOnClickListener(new MyListener());
         TextView tv_home = (TextView) findViewById(R.id.registration_tv_home);           //跳转首页
         tv_home.setOnClickListener(new MyListener());
       }   
      /**
       * One listener class serves all three buttons, chosen by view id; a fresh Intent is built
       * for each click and used only by the matching branch.
       */
      private class MyListener implements View.OnClickListener {
          
          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              switch (v.getId()) {
                       /** 实名认证  */
                      case R.id.registration_btn_certification:
                          // Replaces the shared BaseParam.REALINFOPARAM with an empty
                          // RealInfoParam before opening AccountAct, and marks the launch with
                          // registersuccess set to "1".
                          BaseParam.REALINFOPARAM=new RealInfoParam();
                          intent.putExtra("registersuccess", "1");
                          intent.setClass(context, AccountAct.class);
                          startActivity(intent);
                          finish();
                          break;
                       
                      /** 跳过  */
                      case R.id.registration_tv_home:
                      case R.id.include_tv_right:
                          intent.setClass(context, MainTabAct.class);
                          startActivity(intent);
                          finish();
                          break;
                  
                  default:
                      break;
              }
          }
        }
      
      /**
       * Logs in with the phone number and password passed from the previous step.
       */
      private void requestLogin(){
          /**判断网络情况*/
          if (!AppTools.hasInternet(context)) {
              Toast.makeText(context,getString(R.string.network_err), 3000).show();
              finish();
              return;
          }
          /**封装参数*/
          initArray();
          param.add("username");
          value.add(usename);
          param.add("password");
          value.add(pwd);
          /**发起Http请求*/
          progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
          progressDialog.show();
          HttpApi.generalRequest(BaseParam.URL_LAND, new HttpApi.HttpRequestListener<String>() {
              @Override
              public void requestListener(String result) {
                  if (null != progressDialog && progressDialog.isShowing()) {
                      progressDialog.dismiss();
                  }
                  AppTools.debug("login", result);
                  try {
                      Gson gson = new Gson();
                      LandParam landParam = gson.fromJson(result, LandParam.class);
                      if (landParam.getRes_code().equals("1")) {
                          // The credentials are committed first; the parsed response is then
                          // completed with them and stored through myApp.
                          editor.putString("userName", usename);
                          editor.putString("password", pwd);
                          editor.commit();
                          landParam.setUsername(usename);
                          landParam.setPassword(pwd);
                          myApp.setLandParam(landParam);
                          /**错误信息*/
                          editor.putInt("error_count", 5);
                          editor.commit();
                      }else {
                          // On failure only the server message is shown, and the screen stays
                          // open.
                          AppTools.getToast(context, landParam.getRes_msg());
                          }
                  } catch (Exception e) {
                      e.printStackTrace();
                      AppTools.getToast(context, getString(R.string.network_err));
                      finish();
                  }
              }
          }, param, value, true, false);    
      }
}
