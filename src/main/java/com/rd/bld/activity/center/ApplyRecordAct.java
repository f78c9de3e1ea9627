/*
 * Lists the signed-in user's loan applications page by page, with pull-to-refresh in both
 * directions. Each request sends the token and uid from myApp's login data together with the
 * shared page number. The result code decides between filling the list, renewing the token,
 * showing an overdue dialog or showing a toast. The adapter holds listItems itself, so setData
 * changes that list in place and notifies the adapter.
 */
package com.rd.bld.activity.center;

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
import com.rd.bld.adapter.ApplyRecordAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BorrowingRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的借贷--申请记录
 */
@SuppressLint("ShowToast")
public class ApplyRecordAct extends MyActivity {

	private PullToRefreshListView listView;
	private ApplyRecordAdapter listViewAdapter;
	private List<BorrowingRecordParam> listItems;

	private TextView title;
	private ImageView backBtn;
	private Context context = this;
	/**
	 * Holds the dialog created for res_code 4.
	 */
	private Dialog overdueDialog = null;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_record);
		initView();
		initList();
		request();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.apply_record));

		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listItems = new ArrayList<BorrowingRecordParam>();
		// The adapter is given listItems itself, so setData must change this same list, never
		// replace it, for the adapter to see the changes.
		listViewAdapter = new ApplyRecordAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				request();
			}
		});
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		// Both values come from the login data held by myApp, so this screen expects a signed-in
		// user.
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest("borrow/applylist.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Ends the pull indicator before any branch runs, so it stops whichever result
				// code comes back.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					AppTools.debug("apply_list", result);
					JSONObject jsonObject = new JSONObject(result);
					int res_code = jsonObject.optInt("res_code");
					if (res_code == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("apply_list");
						List<BorrowingRecordParam> params = new ArrayList<BorrowingRecordParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							params.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), BorrowingRecordParam.class));
						}
						setData(params);
					} else if (res_code == 3) {
						requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								request();
							}
						});
					} else if (res_code == 4) {
						// Code 4 shows the overdue dialog and leaves the list as it was.
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (res_code == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					} else {
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}

	private void setData(List<BorrowingRecordParam> params) {
		if (params.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// 第1页替换，之后的页追加
		if (page == 1) {
			// On page 1 an empty result also empties the list; on later pages the rows already
			// shown are kept.
			listItems.clear();
		}
		listItems.addAll(params);
		listViewAdapter.notifyDataSetChanged();
	}
}
