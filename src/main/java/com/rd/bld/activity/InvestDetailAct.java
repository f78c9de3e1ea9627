/*
 * Shows the details of one investment plan, fetched from the server using the "id" extra of the
 * starting intent. onCreate builds the views and requests the detail, and onResume requests it
 * again, so opening the screen sends the request twice. The "content" object of the response is
 * parsed into a ProductVo, kept in vo and rendered by setData. The buy button and the plan-details
 * row wait until vo is loaded and then forward it to other activities, while the purchase-record
 * row only forwards the id and title.
 */
package com.rd.bld.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.ProductVo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class InvestDetailAct extends MyActivity {
	
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it where a Context is
	 * needed, since "this" inside them is the listener.
	 */
	private Context context = this;
	
	private TextView titleTv;
	private ImageView backIv;
	private ImageView manIv;
	private TextView calculatorTv;
	private TextView buyTv;
	/* 页面展示的数据 */
	private TextView investTitleTv, aprTv, investTimeTv, typeTv,
						minMoneyTv, tv_other,timeTv, accountTv, wayTv;
	private RelativeLayout buy_details;
	private RelativeLayout plan_details;
	private RelativeLayout hiddenLl;
	
			private TextView moneyTv;
			private TextView interestTv, aprDgTv;
			private ImageView backDialogIv;
			private EditText moneyEt;

			private Dialog dialog;

			private TextView tv_biao,tv_id,tv_isday,tv_ismb,tv_isaward,tv_buy_count,tv_releasetime;
			private String title;
			private boolean isday;

	/**
	 * Stays null until the first successful response is parsed; both click handlers that forward
	 * it check for null first.
	 */
	private ProductVo vo = null;
	
	/**
	 * True only until the first onPause, so only the first requests show the progress dialog and
	 * later reloads on resume run silently.
	 */
	private boolean isShow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_detail);
		
		initView();
		request(isShow);
	}
	
	/*
	 * 初始化页面
	 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		backIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		calculatorTv = (TextView) findViewById(R.id.invest_tv_calculator);
		buyTv = (TextView) findViewById(R.id.invest_tv_buy);
		investTitleTv = (TextView) findViewById(R.id.content_tv_title);
		
		aprTv = (TextView) findViewById(R.id.content_tv_apr);
		investTimeTv = (TextView) findViewById(R.id.invest_info_tv_time);
		typeTv = (TextView) findViewById(R.id.invest_info_tv_type);
		minMoneyTv = (TextView) findViewById(R.id.content_tv_subscription);
		tv_other = (TextView) findViewById(R.id.content_tv_residue);
		tv_buy_count = (TextView) findViewById(R.id.buy_count);
//		回款计划和购买记录的跳转
		buy_details = (RelativeLayout)findViewById(R.id.investcontent_buy_details);
		buy_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InvestDingTenderRecordAct.class);
				// Forwards the same id this screen received, plus the title stored by setData,
				// which is still null if the row is tapped before the detail has loaded.
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		plan_details = (RelativeLayout) findViewById(R.id.investcontent_buy_list);
		tv_releasetime = (TextView) findViewById(R.id.content_tv_id);
		plan_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vo == null) { // 详情未加载
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, InvestPlanDetailAct.class);
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, vo);
				startActivity(intent);
			}
		});
		Intent intent= this.getIntent();
		// A "title" extra from the caller overrides the default heading.
		if(intent.getStringExtra("title")!=null){
			titleTv.setText(intent.getStringExtra("title"));
		} else {
			titleTv.setText("项目详情");
		}
		
		/* 监听器 */
		calculatorTv.setOnClickListener(new MyListener());
		backIv.setOnClickListener(new MyListener());
		buyTv.setOnClickListener(new MyListener());
	}
	
	/**
	 * The isShow parameter shadows the field, so callers decide whether the dialog appears; param
	 * and value are parallel lists, pairing "id" with the intent's id at the same index.
	 */
	private void request(final boolean isShow) {
		Intent intent = getIntent();
		initArray();
		param.add("id");
		value.add(intent.getStringExtra("id"));
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest("invest/financeplan/detail.html", 
													  new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println("定投宝:"+result);
				// The dialog is dismissed before parsing so it closes even when the response
				// cannot be parsed.
				if (InvestDetailAct.this.progressDialog != null && 
					InvestDetailAct.this.progressDialog.isShowing()) {
					InvestDetailAct.this.progressDialog.dismiss();
				} 
				try {
					// When BaseParam.localData is set, the server result is ignored and a bundled
					// asset file is parsed instead.
					if (BaseParam.localData) {
						result = getFromAssets("local_invest_list_info.json");
					}
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("content");
					
					Gson gson = new Gson();
		            vo = gson.fromJson(object2.toString(), ProductVo.class);
		            setData(vo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, true);
	}
	
	private void setData(ProductVo vo) {
		// Stored for the purchase-record row, which passes it on as the next screen's title.
		title = vo.getTitle();//赋值
		investTitleTv.setText(vo.getTitle());
		tv_releasetime.setText(vo.getAddtime());
		BigDecimal account = new BigDecimal(vo.getAccount());
		aprTv.setText(AppTools.zero_suppression(vo.getApr() + "") + "%");
		investTimeTv.setText(vo.getTime_limit() + "个月");
		minMoneyTv.setText(AppTools.textMoney(vo.getLowest_account()) + "元");
		tv_other.setText(AppTools.textMoney(vo.getOther()) + "元");
		tv_buy_count.setText(vo.getTender_times() + "笔");
	// Only status 1 sets the "join now" label without disabling the button; 2, 3, 4, 5 and 7 set
	// their own label and disable it, and any other status leaves the text and enabled state
	// unchanged.
	if(vo.getStatus()==1){
		buyTv.setText("立即加入");
	}else if(vo.getStatus()==2){
		buyTv.setText("还款中");
		buyTv.setEnabled(false);
	}else if(vo.getStatus()==3){
		buyTv.setText("已还款");
		buyTv.setEnabled(false);
	}else if(vo.getStatus()==4){
		buyTv.setText("流转中");
		buyTv.setEnabled(false);
	}else if(vo.getStatus()==5){
		buyTv.setText("已满额");
		buyTv.setEnabled(false);
	}else if(vo.getStatus()==7){
		buyTv.setText("待开放");
		buyTv.setEnabled(false);
	}
	}
	
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.invest_tv_buy:				
				// Login is checked before vo, so a user who is not logged in is sent to LoginAct
				// even if the detail has not loaded yet.
				if (myApp.getLandParam() == null) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(context, LoginAct.class));
					break;
				}
				if (vo == null) { // 详情未加载
					break;
				}
				Intent intent = new Intent();
	            intent.setClass(context, ToinvestAct.class);
	            intent.putExtra("id", getIntent().getStringExtra("id"));
	            // Forwards vo as last loaded.
	            intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, vo);
	            intent.putExtra("isDing", true);
	            startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the detail on every resume, for example after returning from ToinvestAct.
		request(isShow);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// From the first pause on, every later reload skips the progress dialog.
		isShow = false;
	}
}
