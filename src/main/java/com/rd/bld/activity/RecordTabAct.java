/*
 * Hosts six record screens as tabs and lets the user switch between them from a drop-down list
 * opened from the title bar. onCreate sets up the title bar and its back button, builds the popup
 * list, sets the title text, and only then creates the tab host with its tabs. Choosing a popup
 * row stores its position in tabHostId, marks that row checked in PopupRecordAdapter, closes the
 * popup and shows the tab with the same index. The receivable and refund screens get no value
 * extra from here, so they hide their own title bars and use this activity for their dialogs.
 */
package com.rd.bld.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.adapter.PopupRecordAdapter;

/**个人中心-资金记录
 */

public class RecordTabAct extends TabActivity {

	private TabHost tabHost;
	private ListView listView;
	private LinearLayout record;// 资金记录
	private TextView title, finishTv;
	private View layout;

	private PopupWindow pwMyPopWindow;
	private PopupRecordAdapter listViewAdapter;
	/**
	 * Index of the chosen tab, from 0 to 5 in the order the tabs are added. It starts at 0, the
	 * first tab.
	 */
	private int tabHostId = 0;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_tab);   
       
     
        
        // tabHost is still null while initView and iniPopupWindow run. The click handlers that use
        // it can only fire after onCreate has finished and setupIntent has set it.
        initView();
        iniPopupWindow();
        title.setText("资金记录");
        setupIntent();   
    }

	private void setupIntent() {
		
	     this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabHost=getTabHost();
		this.tabHost.setup();

		
		// 添加切换注意此处是TabSpec
		// textIndicator内容如果为空则只显示图标
		TabHost.TabSpec waterSpec = this.tabHost.newTabSpec(getString(R.string.money_water)).setIndicator(getString(R.string.money_water)).setContent(new Intent(this, WaterMoneyAct.class));
		TabHost.TabSpec investmentSpec = this.tabHost.newTabSpec(getString(R.string.investment_record)).setIndicator(getString(R.string.investment_record)).setContent(new Intent(this, InvestmentRecordAct.class));
		TabHost.TabSpec receivableSpec = this.tabHost.newTabSpec(getString(R.string.receivable_record)).setIndicator(getString(R.string.receivable_record)).setContent(new Intent(this, ReceivableRecordAct.class));
		TabHost.TabSpec refundSpec = this.tabHost.newTabSpec(getString(R.string.record_refund)).setIndicator(getString(R.string.record_refund)).setContent(new Intent(this,RecordRefundAct.class));
		TabHost.TabSpec rechargeSpec = this.tabHost.newTabSpec(getString(R.string.recharge_record)).setIndicator(getString(R.string.recharge_record)).setContent(new Intent(this,RechargeRecordAct.class));
		TabHost.TabSpec withdrawalSpec = this.tabHost.newTabSpec(getString(R.string.withdrawal_record)).setIndicator(getString(R.string.withdrawal_record)).setContent(new Intent(this,WithdrawalRecordAct.class));
		// The add order fixes each tab's index: 0 WaterMoneyAct, 1 InvestmentRecordAct, 2
		// ReceivableRecordAct, 3 RecordRefundAct, 4 RechargeRecordAct, 5 WithdrawalRecordAct. The
		// popup's row positions are used as these indexes, so the adapter's row order must match.
		this.tabHost.addTab(waterSpec);
		this.tabHost.addTab(investmentSpec);
		this.tabHost.addTab(receivableSpec);	
		this.tabHost.addTab(refundSpec);	
		this.tabHost.addTab(rechargeSpec);	
		this.tabHost.addTab(withdrawalSpec);

	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		record = (LinearLayout) findViewById(R.id.include_ll_record);
		record.setOnClickListener(new MyListener());
		ImageView btn_left=(ImageView)findViewById(R.id.include_iv_left);
		btn_left.setBackgroundResource(R.drawable.btn_left_back_style);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	finish();
            }
        });
		
	}

	private void iniPopupWindow() {

		// The popup layout is inflated with no parent, because it is shown later inside the
		// PopupWindow and not in this activity's view tree.
		layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_popup_record, null);
		finishTv = (TextView) layout.findViewById(R.id.popup_tv_finish);
		finishTv.setOnClickListener(new MyListener());

		listView = (ListView) layout.findViewById(R.id.listview);
		listViewAdapter = new PopupRecordAdapter(this);
		listView.setAdapter(listViewAdapter); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: choosing row 3 sets tabHostId to 3, checks that row, closes the popup
				// and shows the RecordRefundAct tab.
				tabHostId = position;
				listViewAdapter.setCheck(position);
				pwMyPopWindow.dismiss();
				tabHost.setCurrentTab(tabHostId);
			}
		});
		// The popup fills the screen. With focus, outside touch and a background drawable set, a
		// tap outside the popup dismisses it.
		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true); // 让popupwindow获取焦点
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black)); // 设置PopupWindow的背景
		pwMyPopWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pwMyPopWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		pwMyPopWindow.setOutsideTouchable(true); // 让popup window外部可点击
	}
	/**
	 * 弹出框点击事件
	 *
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both cases fall through to reselecting tabHostId, so opening, closing or cancelling
			// the popup keeps the last chosen tab.
			switch (v.getId()) {
			case R.id.include_ll_record:// 资金记录
				// A tap on the record area closes the popup if it is open and otherwise shows it
				// just below that area.
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(record);
				}

				break;
			case R.id.popup_tv_finish:// 取消
				// The cancel text only closes the popup; the checked row and tabHostId stay as
				// they were.
				pwMyPopWindow.dismiss();
				break;
			}
			// tabHostId is the tab last chosen in the popup list.
			tabHost.setCurrentTab(tabHostId);   //实现tablist跳转
		}

	}
}
