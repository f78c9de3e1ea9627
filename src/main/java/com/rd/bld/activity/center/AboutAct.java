/*
 * Shows the about screen: a version label, a service phone the user can dial, a link to HelpAct,
 * and an update check through UmengUpdateAgent. initView first runs a silent update check, and its
 * listener stores the result in isUpdata. Tapping the update row reruns the check with the update
 * popup turned on only if an update was reported; otherwise it shows a no-update toast.
 */
package com.rd.bld.activity.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.vo.BaseParam;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于我们
 */
public class AboutAct extends Activity {
	
	private TextView iv_updata;
	private LinearLayout ll_updata;
	private TextView title;
	private Context context = this;
	private TextView version;
	/**
	 * Written by the update listener and read by the update row's click handler. It stays false
	 * until a check reports status 0.
	 */
	private boolean isUpdata = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		initView();
		TextView tv_phone = (TextView) findViewById(R.id.about_tv_phone);
		tv_phone.setText(getString(R.string.app_phone));
		TextView tv_url = (TextView) findViewById(R.id.about_tv_url);
		TextView tv_weixin = (TextView) findViewById(R.id.about_tv_weixin);
		TextView tv_weibo = (TextView) findViewById(R.id.about_tv_weibo);
		
		
		tv_phone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "客户时间：周一到周日8:30-22:00", Toast.LENGTH_LONG).show();
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri
						.parse("tel:" + getString(R.string.app_phone))));
			}
		});
		
		tv_url.setOnClickListener(new View.OnClickListener() {
						@Override
			public void onClick(View v) {
				Intent intent=new Intent(AboutAct.this, HelpAct.class);
				startActivity(intent);
			}
		});
		
		tv_weixin.setText("example_weixin");
		tv_weibo.setText("12345678");
		
	}
	
	private void initView() {
		this.title = (TextView) findViewById(R.id.include_tv_title);
		version=(TextView) findViewById(R.id.app_version_number);
		version.setText("版本 ："+BaseParam.versionName);
		this.title.setText("更多");
		iv_updata = (TextView) findViewById(R.id.other_iv_updata);
		ll_updata = (LinearLayout) findViewById(R.id.other_ll_updata);
		
		/**
		 * 
		 * 0 有新版本 1 是无新版本
		 */
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is switched off just above, so opening this screen never shows an update
		// dialog; this listener only records whether an update exists.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					isUpdata = true;
					break;
				case 1: // has no update
					isUpdata = false;
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);

		ll_updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdata) {
					// The second check runs with the popup on, so the user sees the update dialog.
					// The listener registered in initView stays in place and updates isUpdata
					// again.
					UmengUpdateAgent.setUpdateAutoPopup(true);
					UmengUpdateAgent.setUpdateCheckConfig(false);
					UmengUpdateAgent.update(context);
				} else {
					// Shown when the last check reported no update, or when no check has returned
					// yet.
					Toast.makeText(context, getString(R.string.other_updata_no), 3000).show();
				}
			}
		});
	}
}
