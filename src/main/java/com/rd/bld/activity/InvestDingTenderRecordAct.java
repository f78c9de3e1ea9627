/*
 * Lists the purchase records of one product page by page, with pull-to-refresh in both directions.
 * The product id and the current page are sent to the tender list endpoint, and the res_code of
 * the reply decides what happens: 1 parses tender_list into TenderLogVo items, 3 calls
 * requestRefresh with a callback that repeats the request, 4 shows an overdue dialog, 5 shows the
 * no-data message, and 0 shows the server's res_msg. The page field is shared state: a pull-down
 * resets it to 1, a pull-up increments it, and a failed or empty result steps it back so the next
 * pull-up asks for the same page again.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*购买记录*/
@SuppressLint("ShowToast")
public class InvestDingTenderRecordAct extends MyActivity {
	
	/**
	 * Holds the activity itself for use inside anonymous listeners and callbacks.
	 */
	private Context context = this;
	
	private TextView titleTv;
	
	private ImageView backBtn;
	private RelativeLayout barRl;
	/**
	 * Context used for the overdue dialog, chosen in initView from the "value" extra.
	 */
	private Context tabContext;
	
	private InvestmentRecordAdapter listViewAdapter;	
	private PullToRefreshListView listView;
	/* 投资记录数据集合 */
	private List<TenderLogVo> listItems;		
	private Dialog overdueDialog = null;

	private String productId;
	
	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;//第一页
	
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_record);
		productId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initView();
		// request runs before initList, so listView is still null if the no-network branch runs
		// here, which is why that branch checks it for null.
		request();//请求刷新页面
		initList();//初始化列表
	}
//初始化控件
	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.investment_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent intent = getIntent();
		// With "value" equal to 1 the dialog uses this activity; otherwise it uses getParent(),
		// the hosting activity when this one is embedded in another.
		if (intent.getIntExtra("value", 0) == 1) {
			tabContext = context;
		} else {
			tabContext = getParent();
		}
//返回上一個界面
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	//初始化列表
	private void initList() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						
						page = 1;
						request();
						
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						
						page++;
						request();
						
					}
				});
		
		listItems = new ArrayList<TenderLogVo>();
		listViewAdapter = new InvestmentRecordAdapter(this);
		listView.setAdapter(listViewAdapter);
	}
	
	private void request() {
		//判断网络连接情况
		if (!AppTools.hasInternet(context)) {
			// Undoes the increment from a pull-up so the same page is retried; page 1 is never
			// decremented below 1.
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			if (listView != null && listView.isRefreshing()) {
				// No request is sent in this branch, so the refresh indicator must be stopped here
				// or it would keep spinning.
				listView.onRefreshComplete();
			}
		} else {
			initArray();//初始化
			param.add("id");
			value.add(productId);
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest("invest/financeplan/tenderlist.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						// The indicator is stopped before parsing so it ends whatever the outcome.
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}
						if (BaseParam.localData) {
							result = getFromAssets("local_invest_list.json");
						}
						AppTools.debug("invest_list", result);
						JSONObject jsonObject = new JSONObject(result);
						//获取返回码
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							
							// Each array element is converted to JSON text and mapped to a
							// TenderLogVo by Gson.
							JSONArray jsonArray = jsonObject.getJSONArray("tender_list");
							
							List<TenderLogVo> params = new ArrayList<TenderLogVo>();
							
							for(int i=0;i<jsonArray.length();i++){

								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
					            TenderLogVo param  = gson.fromJson(object.toString(), TenderLogVo.class);
					            params.add(param);
							}
							setData(params);
						} else if (resCode == 3) {
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									// Repeats the request with the same page number.
									request();
								}
							});
						} else if (resCode == 4) {
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
						} else if (resCode == 5) {
							// No records for this page: the increment is undone, so pulling up
							// again requests the same page rather than skipping ahead.
							if (page > 1) {
								page--;
							}
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						} else if (resCode == 0) {
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						// Any parse error is shown as a network error, and the page is stepped
						// back as above.
						if (page > 1) {
							page--;
						}
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.network_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}
	
	private void setData(List<TenderLogVo> params){
		// Page 1 replaces the list and later pages append. Example: after pages 1 and 2 return 10
		// records each the list holds 20; a pull-down resets page to 1 and the next reply replaces
		// all 20 with 10.
		if (page == 1) {
			listItems.clear();
		}
		/* 放入数据 */
		for (TenderLogVo param : params) {
			listItems.add(param);
		}

		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads listItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class InvestmentRecordAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		public InvestmentRecordAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
		}	
		public int getCount() {
			return listItems.size();
		}
		public Object getItem(int position) {
			return listItems.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		private TextView tv_title;
		private TextView tv_money;
		public View getView(int position, View convertView, ViewGroup parent) {			
			ListItemView listItemView;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// three TextViews are cached in the tag for reuse.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.listitem_tender, null);
			    /* 封装控件 */
				listItemView.title = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderusername);
				listItemView.money = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderaccount);
				listItemView.time = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderaddtime);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}		
			// Rows are filled only when the list is not empty.
			if (listItems.size() > 0) {
				/* 放入数据 */
				TenderLogVo vo = listItems.get(position);
				listItemView.title.setText(vo.getUsername());
				listItemView.money.setText(AppTools.textMoney(vo.getTender_account()) + "元");
				listItemView.time.setText(vo.getAddtime());
			}		
			return convertView;
		}
		public final class ListItemView {
			public TextView title;
			public TextView time;
			public TextView money;
		}
	}
}
