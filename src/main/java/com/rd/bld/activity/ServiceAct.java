package com.rd.bld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;

/**
 * Shows a fixed terms-of-service title under a back button that finishes the activity.
 */
public class ServiceAct extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);
		initView();
		
	}

	private void initView() {
		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		// The back image comes from the shared back-button drawable and is made visible
		// explicitly.
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("比亮贷服务协议");
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}

	/**
	 * onResume and onPause only delegate to the parent class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
