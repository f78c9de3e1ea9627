/*
 * Lets the user draw a new gesture pattern and passes it to CheckGesturePasswordActivity to be
 * drawn again for confirmation. A non-empty pattern clears the drawing and goes out in the "ps"
 * extra. For a new user it is also stored right away through resetPassWord, and then this screen
 * finishes. At the same time a basic-info request fills the avatar and the static user name. The
 * "isChange" intent extra picks between change mode and first setup: it decides whether the back
 * button works, whether "isOver" is sent on, and whether onDestroy wipes the saved login
 * preferences.
 */
package com.rd.bld.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.ImageAsyncTask;
import com.rd.bld.tools.StringUtil;
import com.rd.bld.view.LocusPassWordView;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 该界面是新用户登陆后显示的界面，用于设置手势密码
 * 也可在设置界面中进入，当用户需要重置手势密码时进入
 */
public class SetGesturePasswordActivity extends MyActivity
{
    protected Context context = this;
    private Toast toast;
    private LocusPassWordView lpwv;
    private TextView gesture_other; // 切换账户
    private TextView gesture_forget; // 忘记账号/手势密码
    private TextView gesture_tv_pomt; // 显示提示信息
    private String password;
    private ImageView back;
    /**
     * Read from the "isChange" extra and false when the extra is absent, so a plain launch is
     * treated as first-time setup.
     */
    private boolean isChange = false; // 判断用户是否修改密码的标识
    private ImageView pic_head; // 用户头像
    /**
     * Set to true only after a res_code 1 response has been parsed and the avatar load has
     * started.
     */
    private boolean isAssets = false; // 为true则成功获取到用户信息
    private Dialog overdueDialog = null; // 过期时提示框
    /**
     * Each successful basic-info response adds one avatar-loading task to this list.
     */
    private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setgesturepassword);

        back = (ImageView) findViewById(R.id.setpassword_back); // 返回
        isChange = getIntent().getBooleanExtra("isChange", false); // 判断该界面是否为设置界面
        pic_head = (ImageView) findViewById(R.id.gesture_defaulte); // 默认图片
        // pic_head is bound on the line above because the response callback writes the avatar into
        // it. No progress dialog is shown for this first request.
        requestAssetsInfo(false);

        // In change mode only, the back button is made visible and closes the screen. On first
        // setup it keeps its layout visibility and gets no click handler.
        if (isChange){ // true 即为修改密码
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }

        gesture_tv_pomt = (TextView) findViewById(R.id.gesture_tv_pomt);
        gesture_tv_pomt.setText("请设置你的手势密码");

        /** 忘记手势密码 */
        gesture_forget = (TextView) findViewById(R.id.gesture_forget);
        // Hiding the forget-pattern and switch-account links leaves drawing a pattern as the only
        // way forward on this screen.
        gesture_forget.setVisibility(View.INVISIBLE);

        /** 切换账户 */
        gesture_other = (TextView) findViewById(R.id.gesture_other);
        gesture_other.setVisibility(View.INVISIBLE);

        /** 手势密码 */
        lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);

        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener()
        {
            @Override
            public void onComplete(String mPassword)
            {
                password = mPassword;
                // An empty pattern string takes the else branch, which reports it as too short and
                // lets the user draw again.
                if(StringUtil.isNotEmpty(password))
                {
                    Intent intent = new Intent();

                    lpwv.clearPassword(); // 清除绘制的图案
                    showToast("密码设置成功,请确认密码.");

                    // In change mode the pattern is not stored here; it only travels in the
                    // extras, and "isOver" asks the next screen to hide its extra links.
                    if(isChange){
                        intent.putExtra("isOver", true); // 标记为true，在确认密码界面隐藏忘记手势密码和切换账户按钮
                    }else{ // 新用户保存密码
                        // Only a first-time user has the pattern stored before confirmation.
                        lpwv.resetPassWord(password);
                    }
                    intent.putExtra("isFirst", true); // 标记为true。重置密码后需要再绘制图案进行确认
                    intent.putExtra("ps", password); // 传递手势密码
                    intent.setClass(context, CheckGesturePasswordActivity.class);
                    startActivity(intent);
                    // Finishing means that pressing back on the confirmation screen does not
                    // return to this screen.
                    finish(); // 关闭绘制密码界面
                }
                else
                {
                    lpwv.clearPassword();
                    showToast("密码太短,请重新设置密码.");
                }
            }
        });

        // Shows the prompt at launch when the view reports no stored pattern.
        if (lpwv.isPasswordEmpty())
        {
            showToast("请输入手势密码");
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the one already on screen instead of
     * queueing behind it.
     */
    private void showToast(CharSequence message)
    {
        if (null == toast)
        {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }

        toast.show();
    }

    /**
     * 获取用户信息，用于更新用户头像
     */
    private void requestAssetsInfo(boolean isShow){
        // A missing connection only shows a warning; the request below is still attempted.
        if (!AppTools.hasInternet(context))
        {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        }
        initArray();
        // param and value are parallel lists: each key is followed by its value, so index i of one
        // pairs with index i of the other (oauth_token, then uid).
        param.add("oauth_token");
        // Without login data only a toast is shown and no request is sent.
        if (myApp.getLandParam() == null)
        {
            AppTools.getToast(context, "oauth为空");
        }
        else
        {
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            if(isShow){
                progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
                progressDialog.show();
            }

            HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>()
            {
                @Override
                public void requestListener(String result)
                {
                    // The dialog is dismissed before parsing, so it closes for every result code
                    // and on exceptions.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    try
                    {
                        System.out.println("AssetsInfo" + result);
                        JSONObject jsonObject = new JSONObject(result);

                        // optInt gives 0 when res_code is missing. That leads to the res_code 0
                        // branch, where getString("res_msg") throws if the message is absent, and
                        // the catch then shows the network error.
                        int resCode = jsonObject.optInt("res_code");

                        if (resCode == 1)
                        {
                            Gson gson = new Gson();
                            BasicVo json = gson.fromJson(result, BasicVo.class);
                            BaseParam.USER_NAME = json.getUsername();
                            pic_head.setImageDrawable(null); // 清除默认的头像
                            // Every "https" substring in the avatar URL is replaced with "http"
                            // before the task loads the image into pic_head.
                            listAsyncTask.add(new ImageAsyncTask(context).execute(new Object[][]{
                                    {pic_head, json.getAvatar_url().replace("https", "http")}
                            })); // 获取网络图片
                            isAssets = true;
                        }
                        else if (resCode == 3)
                        {/* 登录信息过期，刷新后重新获取用户信息 */
                            // res_code 3 refreshes the login and then repeats this whole request.
                            requestRefresh(context, new RefreshListener()
                            {
                                @Override
                                public void refreshListener()
                                {
                                    requestAssetsInfo(false);
                                }
                            });
                        }
                        else if (resCode == 4)
                        {
                            overdueDialog = dia.getOverdueDialog(context);
                            overdueDialog.show();
                        }
                        else if (resCode == 0)
                        {
                            Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                        }

                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context, getString(R.string.network_err), 3000).show();
                    }
                }
            }, param, value, true, true);
        }
    }

    /**
     * 页面销毁时清除之前登录保存的用户信息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only on the first-setup path is the saved userName and password blanked and the "check"
        // flag in "isChoosed" reset. This also runs after the finish() in the completion listener.
        if(!isChange){
            SharedPreferences.Editor editor = this.settings.edit();
            editor.putString("userName", "");
            editor.putString("password", "");
            editor.commit();
            SharedPreferences settings = getSharedPreferences("isChoosed", Context.MODE_PRIVATE);
            editor = settings.edit();
            editor.putBoolean("check", false); // 重置选择状态
            editor.commit();
        }
    }
}
