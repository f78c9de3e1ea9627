/*
 * Main screen: a TabActivity hosting HomeAct, AssetDetailsAct, PersonalCenterAct and AboutAct as
 * tabs 0 to 3, driven by a custom bottom bar of four layouts instead of the TabHost indicators.
 * Clicking a bar item selects the matching tab; the tab-change listener then repaints every icon
 * and label as normal and highlights only the current one. Tabs 1 and 2 need a LandParam in
 * MyApplication, otherwise the user is sent to LoginAct. The activity registers itself with
 * MyApplication, and two back presses within two seconds clear the login and close every
 * MyActivity.
 */
package com.rd.bld.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.activity.center.AboutAct;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.custom.MyApplication;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabAct extends TabActivity {
	private TabHost tabHost;// 定义TabHost对象
	private int tabHostId = 0;
	private LinearLayout homeLl, investLl, accountLl, otherLl;
	private ImageView homeIv, investIv, accountIv, otherIv;
	private TextView homeTv, accountTv, investTv, otherTv;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_tab);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);

		myApp = (MyApplication) getApplication();
		// Registers this instance with MyApplication so other code can reach the main tab screen
		// through myApp.
		myApp.setMainTab(this);

		// setupIntent must run before setCurrentTab because it assigns tabHost; prepareView runs
		// afterwards, so the listener's view fields are only set from then on.
		setupIntent();
		tabHost.setCurrentTab(0);

		prepareView();

	}

	/**
	 * 设置Intent
	 */
	private void setupIntent() {

		this.tabHost = this.getTabHost();// 获取tabHost

		// setup() prepares the host before any tab is added.
		this.tabHost.setup();

		TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.home))
				.setIndicator(getString(R.string.home))
				.setContent(new Intent(this, HomeAct.class));

		TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.money_record))
				.setIndicator(getString(R.string.money_record))
				.setContent(new Intent(this, AssetDetailsAct.class));

		TabHost.TabSpec tab03 = tabHost.newTabSpec(getString(R.string.personal_center))
				.setIndicator(getString(R.string.personal_center))
				.setContent(new Intent(this, PersonalCenterAct.class));

		TabHost.TabSpec tab04 = tabHost.newTabSpec(getString(R.string.other))
				.setIndicator(getString(R.string.other))
				.setContent(new Intent(this, AboutAct.class));

		// Tabs are added in the order that the listener's indices 0 to 3 and the bar's tabHostId
		// values assume.
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		tabHost.addTab(tab04);

		// tab切换监听
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {


				// 正常图片
				homeIv.setBackgroundResource(R.drawable.home_nor);
				investIv.setBackgroundResource(R.drawable.money_nor);
				accountIv.setBackgroundResource(R.drawable.account_nor);
				otherIv.setBackgroundResource(R.drawable.more_nor);

				// 正常文字颜色
				homeTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				investTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				accountTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));
				otherTv.setTextColor(getResources().getColorStateList(R.drawable.tab_tv_style));

				// 设置选中状态
				switch (tabHost.getCurrentTab()) {
				case 0:// home

					homeIv.setBackgroundResource(R.drawable.home_pre);
					homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					break;
				case 1:// money record

					// Without a LandParam the money tab shows a prompt, opens LoginAct and
					// finishes this activity, and its icon is not highlighted.
					if (myApp.getLandParam() == null) {
		
				        Toast.makeText(MainTabAct.this,"请先登录",Toast.LENGTH_SHORT).show();
				        Intent intent=new Intent(MainTabAct.this, LoginAct.class);
				        startActivity(intent);
		                finish();
								
					}else {
						
						investIv.setBackgroundResource(R.drawable.money_pre);
						investTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					}

					break;
				case 2:// personal center

					// The personal center tab also needs a login, but here the main screen stays
					// open behind LoginAct.
					if (myApp.getLandParam() == null) {
						
				        Toast.makeText(MainTabAct.this,"请先登录",Toast.LENGTH_SHORT).show();
				        Intent intent=new Intent(MainTabAct.this, LoginAct.class);
				        startActivity(intent);
								
					}else {
						
						accountIv.setBackgroundResource(R.drawable.account_pre);
						accountTv.setTextColor(getResources().getColor(R.color.tab_tv_press));
					}
						break;
				case 3:// others

					otherIv.setBackgroundResource(R.drawable.more_pre);
					otherTv.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					break;
				}
			}
		});

	}

	/**
	 * 设置View
	 */
	private void prepareView() {


		// 主tab
		this.homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
		this.investLl = (LinearLayout) findViewById(R.id.main_ll_invest);
		this.accountLl = (LinearLayout) findViewById(R.id.main_ll_account);
		this.otherLl = (LinearLayout) findViewById(R.id.main_ll_other);

		// 主tab图标
		this.homeIv = (ImageView) findViewById(R.id.main_iv_home);
		this.investIv = (ImageView) findViewById(R.id.main_iv_invest);
		this.accountIv = (ImageView) findViewById(R.id.main_iv_account);
		this.otherIv = (ImageView) findViewById(R.id.main_iv_other);

		// 主tab文字
		this.homeTv = (TextView) findViewById(R.id.main_tv_home);
		this.accountTv = (TextView) findViewById(R.id.main_tv_account);
		this.investTv = (TextView) findViewById(R.id.main_tv_invest);
		this.otherTv = (TextView) findViewById(R.id.main_tv_other);

		// 设置初始选中状态
		homeIv.setBackgroundResource(R.drawable.home_pre);
		homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));

		// Listener
		this.homeLl.setOnClickListener(new MyListener());
		this.accountLl.setOnClickListener(new MyListener());
		this.investLl.setOnClickListener(new MyListener());
		this.otherLl.setOnClickListener(new MyListener());

	}

	// 监听器定义
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each bar layout maps to a tab index; an unmatched id would reuse the last tabHostId.
			switch (v.getId()) {
			case R.id.main_ll_home:
				tabHostId = 0;
				break;
			case R.id.main_ll_invest:
				tabHostId = 1;
				break;
			case R.id.main_ll_account:
				tabHostId = 2;
				break;
			case R.id.main_ll_other:
				tabHostId = 3;
				break;
			}
			tabHost.setCurrentTab(tabHostId);

		}

	}

	// 按两次返回键退出
	private static Boolean isExit = false;

	/**
	 * The first back press sets the static isExit flag, shows a toast and schedules a Timer to
	 * clear the flag after 2000 ms; a second press before then calls closeApp. Example: presses at
	 * 0 ms and 1500 ms close the app, while presses at 0 ms and 2500 ms start a new window.
	 * Because the flag is static, all instances share it.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getString(R.string.home_exit),
					Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			closeApp();
		}
	}

	/**
	 * Clears the stored LandParam first, so later getLandParam checks see no login, then closes
	 * all MyActivity screens and this one.
	 */
	public void closeApp() {

		myApp.setLandParam(null);
		MyActivity.closeAll();
		finish();
	}

	/**
	 * 实现返回键
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is consumed; every other key and action goes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.exitBy2Click();
				return true;
			}

		}
		return super.dispatchKeyEvent(event);
	}

}
