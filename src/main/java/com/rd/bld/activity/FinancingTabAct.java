/*
 * Hosts two tabs: the in-progress list (FinancingAct) and the completed list (FinancingSucceAct).
 * Two text buttons in the bar switch tabs through MyListener, which calls setCurrentTab. The
 * tab-change listener then resets both buttons to their style drawables and gives the current
 * tab's button its "normal" drawable. tabHostId holds the index the last button press chose.
 */
package com.rd.bld.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.rd.bld.R;

/** 融资列表展示处* */
public class FinancingTabAct extends TabActivity {

	private TabHost tabHost;
	private RelativeLayout bgLl;
	private TextView financing, financingSuccess;
	private int tabHostId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_tab);
		prepareView();
		setupIntent();
		// Marks the first button as selected, because tab 0 is the one shown at start.
		financing.setBackgroundResource(R.drawable.btn_financing_normal);
	}

	private void setupIntent() {
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabHost = this.getTabHost();
		tabHost.setup();
		// 融资中
		TabHost.TabSpec tab01 = tabHost
				.newTabSpec(getString(R.string.financing))
				.setIndicator(getString(R.string.financing))
				.setContent(new Intent(this, FinancingAct.class));
		// 融资成功
		TabHost.TabSpec tab02 = tabHost
				.newTabSpec(getString(R.string.financing_succe))
				.setIndicator(getString(R.string.financing_succe))
				.setContent(new Intent(this, FinancingSucceAct.class));

		
		// Tab order sets the indices: 0 is the in-progress list and 1 is the completed list. The
		// switch below and MyListener both depend on this order.
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Both buttons are reset first, so only the current tab's button keeps the
				// selected look.
				financing.setBackgroundResource(R.drawable.btn_financing_style);
				financingSuccess
						.setBackgroundResource(R.drawable.btn_financing_success_style);
				switch (tabHost.getCurrentTab()) {
				case 0:
					financing
							.setBackgroundResource(R.drawable.btn_financing_normal);
					break;
				case 1:
					financingSuccess
							.setBackgroundResource(R.drawable.btn_financing_success_normal);
					break;
				}
			}
		});
	}

	private void prepareView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);

		financing = (TextView) findViewById(R.id.password_change_tab_btn01);
		financingSuccess = (TextView) findViewById(R.id.password_change_tab_btn02);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		financing.setOnClickListener(new MyListener());
		financingSuccess.setOnClickListener(new MyListener());
	}

	/**
	 * Maps each bar button's id to a tab index. For any other id, tabHostId keeps its previous
	 * value.
	 */
	private class MyListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_change_tab_btn01:
				tabHostId = 0;
				break;
			case R.id.password_change_tab_btn02:
				tabHostId = 1;
				break;
			}
			// Switching tabs fires onTabChanged above, which updates the button backgrounds.
			tabHost.setCurrentTab(tabHostId);
		}
	}
}
