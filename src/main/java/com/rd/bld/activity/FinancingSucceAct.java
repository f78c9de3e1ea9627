/*
 * Shows a paged, pull-to-refresh list of items whose financing has completed. request() sends the
 * current page to URL_INVEST_COMPLETEINVEST, and res_code picks the outcome: 1 parses borrow_list
 * with Gson into setData, 4 shows the overdue dialog, 5 means no more data, and 0 shows the
 * server's message. Pulling down resets page to 1, while pulling up increments it, and failures
 * roll the increment back. Tapping a row opens InvestInfoAct with that item's id.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.FinancingSucceAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.FinancingSucceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 融资成功* */
@SuppressLint("ShowToast")
public class FinancingSucceAct extends MyActivity {
	private PullToRefreshListView listView;
	private List<FinancingSucceParam> listItems;
	private FinancingSucceAdapter listViewAdapter;
	private Context context = this;
	private Dialog overdueDialog = null;
	private int page = 1;// 分页参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_succe);
		// request() is issued before initList(), so its callback relies on listView and listItems
		// being set before it runs.
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingSucceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Starts over at page 1, and setData will clear the existing rows.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				request();

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts one for the list's refresh header at position 0.
				String ids = String.valueOf(listItems
						.get(position - 1).getId());
				Intent intent = new Intent();
				intent.setClass(context, InvestInfoAct.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			}
		});

	}

	private void request() {
		// 封装参数
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		// 请求网络
		HttpApi.generalRequest(BaseParam.URL_INVEST_COMPLETEINVEST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						System.out.println(getString(R.string.financing_succe)
								+ result);

						try {

							// When localData is on, the bundled asset file is parsed instead of
							// the server reply.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_succinvest.json");
							}

							JSONObject jsonObject = new JSONObject(result);
							// optInt gives 0 when res_code is missing, which routes to the res_msg
							// toast.
							int resCode = jsonObject.optInt("res_code");

							if (resCode == 1) {

								// getJSONArray throws when borrow_list is missing, so that case
								// ends in the catch with the network-error toast.
								JSONArray jsonArray = jsonObject
										.getJSONArray("borrow_list");
								System.out.println("解析" + jsonArray);
								List<FinancingSucceParam> params = new ArrayList<FinancingSucceParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									FinancingSucceParam param = gson.fromJson(
											object.toString(),
											FinancingSucceParam.class);
									params.add(param);
								}
								setData(params);
							} else if (resCode == 4) {

								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 5) {
								// Undoes the pull-up increment. For example, if page 2 returns
								// code 5, page goes back to 1.
								if (page > 1) {
									page--;
								}
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
							}else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"),
										3000).show();
							}
						} catch (Exception e) {
							// Rolls back the same way on any parse or network failure, but never
							// below 1.
							if (page > 1) {
								page--;
							}
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
						}
					}
				}, param, value, true, true);
	}

	private void setData(List<FinancingSucceParam> params) {
		// Page 1 replaces the rows, and later pages append to them.
		if (page == 1) {
			listItems.clear();
		}
		for (FinancingSucceParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
