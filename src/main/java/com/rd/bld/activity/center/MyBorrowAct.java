/*
 * Shows the my-borrowing screen with two entries and a back button. onCreate inflates the layout
 * and then initView looks up the views, sets the title and attaches click handlers. Every click
 * goes through one MyListener class, which picks the action from the view's id: one entry opens a
 * web page screen for a borrowing application, the other opens the application records screen, and
 * back closes this screen.
 */
package com.rd.bld.activity.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.activity.WebMarkDetailsAct;
import com.rd.bld.vo.BaseParam;

/**
 * 我的借贷
 */
public class MyBorrowAct extends Activity{
    /**代表MyBorrowAct的上下文*/
    private Context context = this;
    /**顶栏控件*/
    private ImageView backBtn;
    private TextView title;
    private LinearLayout borrow, apply;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_borrow);
        
        // initView must run after setContentView, because findViewById only finds views in the
        // inflated layout.
        initView();
    };
    
    /**
     * 方法名：initView
     * 功    能：初始化控件
     * 参    数：--
     * 返回值：void
     */
    private void initView(){
        borrow = (LinearLayout) findViewById(R.id.my_borrow_ll_borrow);
        apply = (LinearLayout) findViewById(R.id.my_borrow_ll_apply);
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        
        title.setText(getString(R.string.my_borrow));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        
        borrow.setOnClickListener(new MyListener());
        apply.setOnClickListener(new MyListener());
        backBtn.setOnClickListener(new MyListener());
    }
    
    /**
     * 类名：MyListener
     * 功    能：监听类
     */
    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.my_borrow_ll_borrow://借款申请
                intent = new Intent();
                intent.putExtra("title", getString(R.string.apply_borrow));
                // WebMarkDetailsAct receives the page title and an address built by appending a
                // fixed page path to BaseParam.URL.
                intent.putExtra("url", BaseParam.URL + "wx/phonelogin.html");
                intent.setClass(context, WebMarkDetailsAct.class);
                startActivity(intent);
                break;
            case R.id.my_borrow_ll_apply://申请记录
                intent.setClass(MyBorrowAct.this, ApplyRecordAct.class);
                startActivity(intent);
                break;
            case R.id.include_iv_left://返回
                finish();
                break;
            // Clicks from any other view do nothing.
            default:
                break;
            }
        }
    }
}
