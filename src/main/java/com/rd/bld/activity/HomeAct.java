/*
 * Shows the home screen with three text entries and sends each tap to another screen. initView
 * binds the views, hides the shared title bar's left button and gives each entry its own
 * MyListener. onClick picks the target from the tapped view's id. The fixed-term and loose-bid
 * entries both open InvestPopSelectAct and differ only in the "type" extra.
 */
package com.rd.bld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;

/**
 * 首页：定投、散标、融资列表入口
 */
public class HomeAct extends MyActivity {

	private TextView title;
	private TextView ding, li, san;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.home));
		findViewById(R.id.include_iv_left).setVisibility(View.GONE);

		ding = (TextView) findViewById(R.id.tv_ding);
		li = (TextView) findViewById(R.id.tv_li);
		san = (TextView) findViewById(R.id.invest_list);
		ding.setOnClickListener(new MyListener());
		li.setOnClickListener(new MyListener());
		san.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_ding:// 定投
				intent.setClass(HomeAct.this, InvestPopSelectAct.class);
				// This extra is the only difference from the tv_li case: 1 here, 2 there.
				intent.putExtra("type", 1);
				break;
			case R.id.tv_li:// 散标
				intent.setClass(HomeAct.this, InvestPopSelectAct.class);
				intent.putExtra("type", 2);
				break;
			case R.id.invest_list:// 融资列表
				// No extra is set for the financing list.
				intent.setClass(HomeAct.this, FinancingTabAct.class);
				break;
			}
			startActivity(intent);
		}
	}
}
