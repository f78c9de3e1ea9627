/*
 * Shows a paged list of tender records for one product, whose id arrives in the "id" intent extra.
 * onCreate sends the first request and then builds the list and its adapter. Each request posts
 * the product id and the current page number. The response handler turns the JSON "tender_list"
 * array into TenderLogVo objects and passes them to setData, which replaces or extends listItems;
 * the inner adapter reads that list directly. The page counter is shared by pull-down refresh,
 * pull-up loading and every failure path, and the failure paths roll it back so the next pull-up
 * asks for the same page again.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestTenderRecordAct extends MyActivity {

	private Context context = this;
	/**
	 * Context used to show the expired-session dialog: this activity when the "value" extra is 1,
	 * otherwise the parent activity that hosts it.
	 */
	private Context tabContext;
	private ImageView backBtn;
	private TextView titleTv;
	private RelativeLayout barRl;
	/**
	 * Sent to the server as the "bid" parameter.
	 */
	private String productId;
	private List<TenderLogVo> listItems;
	private PullToRefreshListView listView;
	/**
	 * One-based page to request next; 1 means the list is rebuilt from scratch.
	 */
	private int page = 1;
	private InvestmentRecordAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_record);

		productId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initView();
		// The request is sent before initList runs, so its response handler depends on listView,
		// listItems and the adapter existing by the time it is called.
		request();
		initList();
	}

	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText("\u6295\u8d44\u4eba\u5217\u8868");
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent intent = getIntent();
		if (intent.getIntExtra("value", 0) == 1) {
			tabContext = context;
		} else {
			tabContext = getParent();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
		// following page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advanced before the request; request and setData undo this when the page cannot
				// be loaded or comes back empty.
				page++;
				request();
			}

		});

		listItems = new ArrayList<TenderLogVo>();
		listViewAdapter = new InvestmentRecordAdapter(this);
		listView.setAdapter(listViewAdapter);
	}

	/**
	 * Reads the activity's listItems field directly, so it always shows whatever setData last put
	 * there.
	 */
	public class InvestmentRecordAdapter extends BaseAdapter {
		private LayoutInflater listContainer;

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public InvestmentRecordAdapter(Context context) {
			this.listContainer = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views: a new row is inflated only when convertView is null, and its
			// TextViews are cached in the tag so later calls skip findViewById.
			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.listitem_tender,
						null);

				// 获取控件对象
				listItemView.tv_username = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderusername);

				listItemView.tv_account = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaccount);
				listItemView.tv_addtime = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaddtime);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			if (listItems.size() > 0) {
				TenderLogVo param = listItems.get(position);
				// 设置数据
				listItemView.tv_username.setText(param.getUsername());
				
				// "##0.00" always prints two decimals and at least one integer digit, for example
				// 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
				DecimalFormat fnum=new DecimalFormat("##0.00");
				// The amount and the time arrive as strings and are parsed here; text that is not
				// numeric throws NumberFormatException.
				double acc=Double.valueOf(param.getTender_account());
				listItemView.tv_account.setText(fnum.format(acc));
				listItemView.tv_addtime.setText(AppTools.timestampToDate(Long
						.valueOf(param.getAddtime())));

			}
			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			private TextView tv_username;
			private TextView tv_account;
			private TextView tv_addtime;
			public TextView title, time, money;
		}
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			// Rolls back the increment made by pull-up, for example page 4 becomes 3, so the same
			// page is requested on the next try; page 1 is left unchanged.
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			// listView is still null on the first call from onCreate, so it is checked before the
			// refresh animation is ended.
			if (listView != null && listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		} else {

			// initArray, param and value come from MyActivity; the two lists are paired by index,
			// so each name must be added together with its value.
			initArray();
			param.add("bid");
			value.add(productId);
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest("invest/tenderlist.html",
					new HttpApi.HttpRequestListener<String>() {
						private int resCode;

						@Override
						public void requestListener(String result) {
							try {
								// Stops the pull-to-refresh indicator whatever the outcome, before
								// the result is parsed.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								// When the local-data flag is set, the server reply is ignored and
								// a bundled asset file is parsed instead.
								if (BaseParam.localData) {
									result = getFromAssets("local_invest_list.json");
								}
								AppTools.debug("invest_list", result);
								JSONObject obj = new JSONObject(result);
								resCode = obj.optInt("res_code");

								// res_code selects the outcome: 1 carries data, 3 triggers
								// requestRefresh and retries this same request from its listener,
								// 4 shows the expired-session dialog, 5 means no more data, and 0
								// shows the server's res_msg; other codes are ignored.
								if (resCode == 1) {
									JSONArray ja = obj
											.getJSONArray("tender_list");
									List<TenderLogVo> params = new ArrayList<TenderLogVo>();
									for (int i = 0; i < ja.length(); i++) {
										JSONObject temp = ja.getJSONObject(i);
										Gson gson = new Gson();
										// Gson maps each array element onto TenderLogVo by way of
										// its JSON text.
										TenderLogVo param = gson.fromJson(
												temp.toString(),
												TenderLogVo.class);
										params.add(param);
									}
									setData(params);
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(tabContext);
									overdueDialog.show();
								} else if (resCode == 5) {
									// No data for a later page undoes the pull-up increment, as in
									// the offline case.
									if (page > 1) {
										page--;
									}
									Toast.makeText(context,
											getString(R.string.no_data),
											3000).show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											obj.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								// Any parsing or display failure, including a missing tender_list,
								// ends the activity after the error toast.
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.network_err),
										3000).show();
								finish();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Merges one page of results: page 1 replaces the list, later pages append, and the adapter is
	 * then told to redraw.
	 */
	private void setData(List<TenderLogVo> params) {
		System.out.println("ddfdfdsfd   " + params);
		if (page == 1) {
			listItems.clear();
		}
		// An empty later page rolls back, for example a pull-up to page 3 that returns nothing
		// leaves page at 2; an empty first page only shows the toast over the cleared list.
		if (params.size() == 0) {
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, getString(R.string.no_data),
					3000).show();
		}
		for (TenderLogVo param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
