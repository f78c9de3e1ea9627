/*
 * Shows a paged, pull-to-refresh list of items still being financed. request() sends the current
 * page to URL_INVEST_LIST, and the response's res_code picks the outcome: 1 parses invest_list
 * with Gson and hands it to setData, 4 shows the overdue dialog, 5 means no more data, and 0 shows
 * the server's message. Pulling down resets page to 1, while pulling up increments it, and
 * failures roll the increment back. The page field is shared by the listeners, request() and
 * setData, and tapping a row opens InvestInfoAct with that item's id.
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
import com.rd.bld.adapter.FinancingAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.FinancingSucceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 融资中* */
@SuppressLint("ShowToast")
public class FinancingAct extends MyActivity {
	// 列表
	private PullToRefreshListView listView;
	private List<FinancingSucceParam> listItems;
	private FinancingAdapter listViewAdapter;
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * 1-based page number, shared by the refresh listeners, request() and setData.
	 */
	private int page = 1;// 分页参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		// request() runs before initList(), so the callback depends on listView and listItems
		// being set by the time it runs.
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingAdapter(this, listItems);

		listView.setAdapter(listViewAdapter);
		listView.setMode(Mode.BOTH);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are shifted by one for the list's refresh header, so position 1 maps
				// to listItems index 0.
				String ids = String.valueOf(listItems
						.get(position - 1).getId());
				Intent intent = new Intent();
				intent.setClass(context, InvestInfoAct.class);
				intent.putExtra("id", ids);
				System.out.println(ids + "标的ID");
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1, and setData then replaces the list.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page. If that page comes back empty or fails, it is
				// rolled back.
				page++;
				request();
			}
		});
	}

	private void request() {
		// 封装参数

		initArray();
		param.add("page");
		value.add(String.valueOf(page));

		// 请求网络
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						System.out.println(getString(R.string.financing)
								+ result);

						try {
							// When localData is on, the network result is replaced with the
							// bundled asset file.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_invest.json");
							}

							JSONObject jsonObject = new JSONObject(result);
							// optInt returns 0 when res_code is missing, so that case falls into
							// the res_msg branch. getString there throws if res_msg is also
							// absent, which reaches the catch.
							int resCode = jsonObject.optInt("res_code");
							// invest_list may be missing when res_code is not 1.
							JSONArray jsonArray = jsonObject
									.optJSONArray("invest_list");

							if (resCode == 1) {

								List<FinancingSucceParam> params = new ArrayList<FinancingSucceParam>();
								// If res_code is 1 but invest_list is absent, jsonArray is null
								// and this throws, which reaches the catch and its page rollback.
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
								// Undoes the pull-up increment. For example, if page 3 returns
								// code 5, page goes back to 2, so the next pull-up asks for page 3
								// again.
								if (page > 1) {
									page--;
								}

								Toast.makeText(
										context,
										getString(R.string.no_data),
										1000).show();
							}else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							// Same rollback on any error, so a failed page is requested again next
							// time. Page 1 is never decremented.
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
		// Page 1 replaces the list contents, and any later page is appended.
		if (page == 1) {
			listItems.clear();
		}
		for (FinancingSucceParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads from page 1 whenever the screen comes back to the front.
		page = 1;
		request();
	}

}
