/*
 * Removes a bank card on the server; the card id comes from the launching Intent. The steps button
 * sends the id with the user's token and uid. The reply then decides whether to close the screen,
 * refresh the token and retry, show an expiry dialog, or show the server's message. The cancel
 * text in the title bar simply finishes the activity.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;

/**
 * Untying a bank card operation.
 * 解除银行卡操作
 */
@SuppressLint("ShowToast")
public class UnbundlingBankCardAct extends MyActivity {

    private TextView title;
    private TextView cancel;
    private Button stepBtn;
    private Context context = UnbundlingBankCardAct.this;
    /**
     * Kept from onCreate so that request, including every retry, reads the same "id" extra; a
     * missing extra is sent as 0.
     */
    private Intent intent;
    private Dialog overdueDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_unbunding_bank_card);

        intent = getIntent();
        initView();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.include_tv_title);
        cancel = (TextView) findViewById(R.id.include_tv_cancel);
        stepBtn = (Button) findViewById(R.id.unbunding_btn_steps);

        title.setText(getString(R.string.unbundling_bank_card));
        cancel.setText(getString(R.string.state_cancel));

        cancel.setOnClickListener(new MyListener());
        stepBtn.setOnClickListener(new MyListener());

    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_tv_cancel:
                    finish();
                    break;
                case R.id.unbunding_btn_steps:
                    request();
                    break;
            }
        }
    }

    private void request() {

        // With no connection the screen closes at once, before any parameters are built or a
        // dialog is shown.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
            finish();
            return;
        }
        initArray();
        param.add("oauth_token");// token
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");// uid
        value.add(myApp.getLandParam().getUid());
        param.add("id");
        value.add(String.valueOf(intent.getIntExtra("id", 0)));
        // The progress dialog is dismissed first thing in the callback whatever the outcome, so
        // none of the branches below close it again.
        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_BANK_CANCEL,
                new HttpApi.HttpRequestListener<String>() {

                    @Override
                    public void requestListener(String result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }


                        try {
                            JSONObject json = new JSONObject(result);
                            int res_code = json.optInt("res_code");
                            // Success closes the screen and then shows the server's message.
                            if (res_code == 1) {
                                finish();
                                AppTools.getToast(context, json.getString("res_msg"));
                            } else if (res_code == 3) {// token 失效
                                requestRefresh(context, new MyActivity.RefreshListener() {// 刷新token

                                    @Override
                                    public void refreshListener() {

                                        request();
                                    }
                                });
                            } else if (res_code == 4) {

                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            } else {

                                AppTools.getToast(context, json.getString("res_msg"));
                            }

                        } catch (Exception e) {
                            AppTools.getToast(context, getString(R.string.network_err));
                            finish();
                        }
                    }
                }, param, value, true, false);
    }
}
