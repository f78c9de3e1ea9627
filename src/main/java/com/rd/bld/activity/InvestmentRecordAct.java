/*
 * Lists the signed-in user's investment records page by page. Each request sends the oauth_token
 * and uid of the stored login together with the page number. A res_code of 1 brings an
 * "invest_list" array that Gson maps to InvestmentRecordParam objects, which setData merges into
 * listItems. Pull-down resets the page to 1 and pull-up advances it, and both reuse request.
 * Without a network this screen closes rather than rolling the page back.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.InvestmentRecordAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.InvestmentRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestmentRecordAct extends MyActivity {

	private Context context = this;
	private ImageView backBtn;
	private TextView titleTv;
	private String productId;
	/**
	 * Created once in initList and handed to the adapter; setData only clears and appends to it
	 * and never reassigns it, keeping the reference the adapter was given.
	 */
	private List<InvestmentRecordParam> listItems;
	private PullToRefreshListView listView;
	private int page = 1;
	private InvestmentRecordAdapter listViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_record);

		productId = getIntent().getStringExtra("id");
		initView();
		// The first request is sent before initList creates listView and listItems, which the
		// response handler uses.
		request();
		initList();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		titleTv.setText(getString(R.string.investment_record));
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

		listItems = new ArrayList<InvestmentRecordParam>();
		listViewAdapter = new InvestmentRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
	}

	private void request() {
		// Without a connection the screen closes at once, so page is not rolled back here.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			finish();
			return;
		}

		initArray();
		param.add("oauth_token");
		// Requires a login stored in myApp; these values identify the user to the server.
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));

		HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							// Local-data mode replaces the server reply with the bundled asset.
							if (BaseParam.localData) {
								result = getFromAssets("local_invest_list.json");
							}
							AppTools.debug("invest_list", result);
							JSONObject obj = new JSONObject(result);
							// 1 carries data, 3 refreshes and repeats this request, 4 and 5 show
							// the no-data toast, with 5 also undoing a pull-up increment (page 3
							// back to 2), and 0 shows res_msg.
							int resCode = obj.optInt("res_code");
							if (resCode == 1) {
								JSONArray ja = obj.getJSONArray("invest_list");
								List<InvestmentRecordParam> params = new ArrayList<InvestmentRecordParam>();
								for (int i = 0; i < ja.length(); i++) {
									JSONObject temp = ja.getJSONObject(i);
									Gson gson = new Gson();
									InvestmentRecordParam param = gson
											.fromJson(temp.toString(),
													InvestmentRecordParam.class);
									params.add(param);
								}
								setData(params);

							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										request();
									}
								});
							} else if (resCode == 4) {
								Toast.makeText(context,
										getString(R.string.no_data),
										3000).show();
							} else if (resCode == 5) {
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
							// A malformed reply or a missing invest_list closes the screen after
							// the toast.
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.network_err),
									3000).show();
							finish();
						}
					}
				}, param, value, true, true);

	}

	/**
	 * Page 1 replaces the list and later pages append; an empty page leaves the list unchanged and
	 * keeps the advanced page number.
	 */
	private void setData(List<InvestmentRecordParam> params) {
		if (page == 1) {
			listItems.clear();
		}
		for (InvestmentRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
