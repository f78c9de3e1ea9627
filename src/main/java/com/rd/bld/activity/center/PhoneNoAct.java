/*
 * Shows the account's phone number in masked form, with a back button that closes the screen. The
 * number comes from BaseParam.REALINFOPARAM, which must be set before this screen opens.
 */
package com.rd.bld.activity.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.vo.BaseParam;

/**
 * 安全中心-手机号码
 */
public class PhoneNoAct extends Activity{
	/**顶栏控件*/
    private ImageView backBtn;
    private TextView title;
    /**手机号码控件*/
    private TextView phoneNumber;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_no);
        
        initView();
    }
    
    /**
     * 方法名：initView
     * 功    能：实例化控件
     * 参    数：--
     * 返回值：void
     */
    private void initView(){
        title = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        phoneNumber = (TextView) findViewById(R.id.phone_tv_number);
        
        title.setText(getString(R.string.phone_no));
        // The characters at indexes 5 and 6 are replaced by two asterisks, so 12345678901 becomes
        // 12345**8901. The phone must have at least seven characters, or substring throws.
        phoneNumber.setText(BaseParam.REALINFOPARAM.getPhone().substring(0, 5) + "**" 
        		+ BaseParam.REALINFOPARAM.getPhone().substring(7, BaseParam.REALINFOPARAM.getPhone().length()));
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        
        backBtn.setOnClickListener(new MyListener());
    }
    
	/**
	 * 类名：MyListener
	 * 功    能：监听类
	 */
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the back button is wired here; other ids are ignored.
			switch (v.getId()) {
			case R.id.include_iv_left://返回按钮
				finish();
				break;
			default:
				break;
			}
		}
	}
}
