/*
 * Lists the user's recharge records page by page in a pull-to-refresh list, using the
 * recharge-record endpoint. onCreate builds the list and adapter first, then requests page 1, then
 * sets up the title bar, so the list already exists before any reply is handled. Pulling down
 * resets the page to 1 and pulling up moves to the next page; each pull calls request. A reply
 * carrying recharge_list becomes RechargeRecordParam objects that setData shows. With no
 * connection, or when handling the reply throws, the screen closes itself.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.RechargeRecordAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.RechargeRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心--充值记录
 * 
 */
@SuppressLint("ShowToast")
public class RechargeRecordAct extends MyActivity {

	private PullToRefreshListView listView;
	private RechargeRecordAdapter listViewAdapter;
	private List<RechargeRecordParam> listItems;

	private TextView title;
	private ImageView backBtn;
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * Page number sent to the server, starting at 1. A pull-down sets it back to 1 and a pull-up
	 * raises it by one.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_recharge);
		// initList comes first because the response handler reads listView, listItems and
		// listViewAdapter.
		initList();
		request();
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("充值记录");

		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listItems = new ArrayList<RechargeRecordParam>();
		listViewAdapter = new RechargeRecordAdapter(RechargeRecordAct.this,
				listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With page at 1, setData replaces the current rows instead of appending to them.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is requested by raising the counter first; only a code 5 reply
				// lowers it again.
				page++;
				request();
			}

		});

	}

	private void request() {
		// With no connection the activity finishes at once, and the return keeps the request from
		// being built.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			RechargeRecordAct.this.finish();
			return;
		}
		// initArray and the param and value lists are inherited from MyActivity. Each name is
		// added just before its value, so both lists stay in the same order.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_RechargeRecord,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						List<RechargeRecordParam> params = null;
						try {
							// The pull animation is stopped before parsing, so it also ends when
							// parsing throws.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							AppTools.debug("recharge_list", result);
							JSONObject jsonObject = new JSONObject(result);
							int res_code = jsonObject.optInt("res_code");
							// Code 1: each element of recharge_list becomes one
							// RechargeRecordParam. An empty array on page 1 clears the list.
							if (res_code == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("recharge_list");
								params = new ArrayList<RechargeRecordParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject temp = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									RechargeRecordParam param = gson.fromJson(temp.toString(),
													RechargeRecordParam.class);
									params.add(param);
								}
								setData(params);
							} else if (res_code == 3) {
								// Code 3: requestRefresh gets a callback that sends this same
								// request again with the current page.
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (res_code == 4) {
								// The dialog is built on getParent(), the TabActivity that hosts
								// this screen in RecordTabAct, or on this screen when it runs alone.
								overdueDialog = dia
										.getOverdueDialog(isChild() ? getParent() : context);
								overdueDialog.show();
							} else if (res_code == 5) {
								// Example: a pull-up from page 4 asks for page 5; if that returns
								// code 5, page goes back to 4, so the next pull-up asks for 5
								// again. Page 1 is kept.
								if (page > 1) {
									page--;
								}
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
							} else if (res_code == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							// Any failure here closes the screen, including a reply that is not
							// JSON, lacks recharge_list, or has code 0 with no res_msg.
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
							RechargeRecordAct.this.finish();
						}
					}
				}, param, value, true, true);

	}

	private void setData(List<RechargeRecordParam> params) {
		// Page 1 starts the list over; later pages are added after the rows already shown, in the
		// order the server sent them.
		if (page == 1) {
			listItems.clear();
		}
		for (RechargeRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
