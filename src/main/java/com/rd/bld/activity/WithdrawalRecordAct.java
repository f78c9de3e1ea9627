/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list that pages through
 * server results. onCreate builds the screen, sends the first request and then wires up the list.
 * request sends the token, uid and current page, parses the reply's cash_list with Gson, and
 * passes the rows to setData. setData either replaces the shared listItems (page 1) or appends to
 * it, then notifies the adapter. The page field is shared between the refresh callbacks and the
 * reply handler: pull-down resets it to 1, pull-up advances it, and an empty-result reply steps it
 * back.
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
import com.rd.bld.adapter.WithdrawalRecordAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity {
	private PullToRefreshListView listView;
	private ImageView backBtn;
	private TextView title;
	
	private Context context = this;

	private Dialog overdueDialog = null;
	/**
	 * Number of the last page requested, starting at 1. Both the reply handler and setData read it
	 * to decide whether to replace or append rows.
	 */
	private int page = 1;

	private List<WithdrawalRecordParam> listItems;
	private WithdrawalRecordAdapter listViewAdapter;
	private Context tabContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
            setContentView(R.layout.act_withdrawal_record);
           initView();
            request();
            initList();
		}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("提现记录");
		// When this screen is hosted inside a parent activity, dialogs use the parent as their
		// context; the overdue dialog for res_code 4 is built on tabContext.
		tabContext = isChild() ? getParent() : context;
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 shown, pulling up requests page 3. If the server
				// answers res_code 5, the handler rolls page back to 2, so the next pull-up asks
				// for page 3 again.
				page++;
				request();
			}
		});
		listItems = new ArrayList<WithdrawalRecordParam>();
		listViewAdapter = new WithdrawalRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

	}

	private void request() {
		// Without a connection the screen closes rather than showing an empty list.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		// initArray, param and value come from the MyActivity base. Names and values are parallel
		// lists, so every add to param must be matched by an add to value in the same order.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL, new HttpApi.HttpRequestListener<String>() {
			public void requestListener(String result) {
				try {
					AppTools.debug("cash", result);
					// Ends the pull animation on every reply, before parsing, so it stops even
					// when the reply carries an error code or fails to parse.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					// When BaseParam.localData is set, the server reply is replaced by a bundled
					// asset file and goes through the same parsing path.
					if (BaseParam.localData) {
						result = getFromAssets("local_ withdraw_list.json");
					}
					JSONObject object = new JSONObject(result);
					int resCode = object.optInt("res_code");
					// res_code meanings: 1 is data, 3 is a token refresh followed by a retry, 4 is
					// the session-overdue dialog, 5 is no more data, and 0 is a server message.
					// Any other value is ignored.
					if (resCode == 1) {
						JSONArray jsonArray = object.getJSONArray("cash_list");
						List<WithdrawalRecordParam> params = new ArrayList<WithdrawalRecordParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							WithdrawalRecordParam param = gson.fromJson(jsonObject.toString(), WithdrawalRecordParam.class);
							params.add(param);
						}
						setData(params);
					} else if (resCode == 3) {
						// The callback reruns request with the unchanged page, so the retry loads
						// the same page that triggered the refresh.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								request();
							}
						});
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(tabContext);
						overdueDialog.show();
					} else if (resCode == 5) {
						// Undoes the increment from onPullUpToRefresh so page keeps pointing at
						// the last page that returned data; page never drops below 1.
						if (page > 1) {
							page--;
						}
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					} else if (resCode == 0) {
						Toast.makeText(context, object.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					finish();
				}
			};
		}, param, value, true, true);
	}

	private void setData(List<WithdrawalRecordParam> params) {
		// Page 1 means a fresh load or a pull-down, so old rows are dropped; later pages are
		// appended. The list the adapter holds is changed in place, which is why
		// notifyDataSetChanged is enough to refresh it.
		if (page == 1) {
			listItems.clear();
		}
		for (WithdrawalRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
