/*
 * Builds the other-settings screen: a top bar with back, entries that open the help, about and
 * feedback screens, an exit button and an update row. Navigation clicks share MyListener, which
 * dispatches on the view id. The exit button shows a confirm dialog; confirming clears the login
 * parameters through myApp and closes both this screen and the main tab. On start a silent update
 * check runs, and its listener stores the outcome in isUpdata and shows or hides an indicator
 * icon. Tapping the update row reads that flag and either reruns the check with its prompt enabled
 * or shows a no-update toast.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 其他
 */
@SuppressLint("ShowToast")
public class OtherAct extends MyActivity{
    /**代表OtherAct的上下文*/
    private Context context = this;
    /**顶栏控件*/
    private ImageView backBtn;
    private TextView title;
    /**本界面控件*/
    private LinearLayout help, about, feedback;
    /**退出控件*/
    private Button btn_exit;
    /**更新控件*/
    private LinearLayout ll_updata;
    private ImageView iv_updata;
    /**判断是否更新*/
    private boolean isUpdata = false;
    
    /**消息对话框对象*/
    private Dialog hintDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_other);
        
        initView();//初始化控件
    }
    
    /**
     * 方法名：initView
     * 功    能：初始化控件
     * 参    数：--
     * 返回值：void
     */
    private void initView(){
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        
        help = (LinearLayout) findViewById(R.id.other_ll_help);
        about = (LinearLayout) findViewById(R.id.other_ll_about);
        feedback = (LinearLayout) findViewById(R.id.other_ll_feedback);
        
        title.setText(getString(R.string.other));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        
        backBtn.setOnClickListener(new MyListener());
        help.setOnClickListener(new MyListener());
        about.setOnClickListener(new MyListener());
        feedback.setOnClickListener(new MyListener());
        
        btn_exit = (Button) findViewById(R.id.other_btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化对话框
                hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        // The stored login parameters are cleared before closing. The main tab is
                        // closed only when myApp still holds one, so exiting also works without
                        // it.
                        myApp.setLandParam(null);//置为空
                        
                        finish();
                        if(myApp.getMainTab() != null)//关闭主界面
                            myApp.getMainTab().closeApp();
                    }
                }, getString(R.string.other_dialog_exit), true);
                hintDialog.show();
            }
        });
        
        //更新
        iv_updata = (ImageView) findViewById(R.id.other_iv_updata);
        ll_updata = (LinearLayout) findViewById(R.id.other_ll_updata);
        // Auto popup is turned off so this first check only updates the indicator and shows no
        // prompt.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status 0 sets the flag and 1 clears it. Any other status leaves the previous
                // value, so the icon keeps its last state.
                switch (updateStatus) {
                case 0://有更新
                    isUpdata = true;
                    break;
                case 1:
                    isUpdata = false;
                    break;
                default:
                    break;
                }
                if(isUpdata){
                    iv_updata.setVisibility(View.VISIBLE);
                }else{
                    iv_updata.setVisibility(View.GONE);
                }
            }
        });
        UmengUpdateAgent.update(this);
        //监听更新控件的点击事件
        ll_updata.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When an update was found, the check runs again with the popup on and the config
                // check off, so this second call can show the update prompt.
                if(isUpdata){//需要更新
                    UmengUpdateAgent.setUpdateAutoPopup(true);//自动弹出更新提示
                    UmengUpdateAgent.setUpdateCheckConfig(false);//不检查配置
                    UmengUpdateAgent.update(context);//检查并更新
                }else{//无需更新
                    Toast.makeText(context, getString(R.string.other_updata_no), 3000).show();
                }
            }
        });
    }
    
    /**
     * 类名：MyListener
     * 功    能：监听类
     */
    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Each case only sets a target class on the intent; back just finishes this screen.
            switch (v.getId()) {
            case R.id.other_ll_help://帮助及使用条款
                intent.setClass(OtherAct.this, HelpAct.class);
                startActivity(intent);
                break;
            case R.id.other_ll_about://关于
                intent.setClass(OtherAct.this, AboutAct.class);
                startActivity(intent);
                break;
            case R.id.other_ll_feedback://意见反馈
                intent.setClass(OtherAct.this, FeedbackAct.class);
                startActivity(intent);
                break;
            case R.id.include_iv_left://返回
                finish();
                break;
            default:
                break;
            }
        }
    }
}
