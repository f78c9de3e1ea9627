/*
 * Shows the user's refund records, read from the borrow_list of the refund-record endpoint, in a
 * pull-to-refresh list whose rows RefundSwipeAdapter draws. initView sets up the title bar, picks
 * the context for dialogs and for the adapter, and attaches the refresh and scroll listeners;
 * onCreate then asks for page 1. Pulling down reloads from page 1, pulling up asks for the next
 * page, and setData clears the rows on page 1 and appends them on later pages. The page counter is
 * stepped back when a request cannot be sent, throws, or returns code 5, so the next pull-up
 * retries that page.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.RefundSwipeAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.RecordRefundParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RecordRefundAct extends MyActivity {

	private PullToRefreshListView slideListView;//listView
    private List<RecordRefundParam> listItems=null; //list
    private RefundSwipeAdapter mAdapter;//adaper
    private RelativeLayout barRl;//titlebar
    private Context tabContext;//tab上下文
    private TextView titleTv;//标题
    private ImageView backBtn;//返回

    private Context context = this;
	public static int deviceWidth;//设备分辨率
	/**
	 * Page number sent to the server, starting at 1, and shared by the pull handlers, request and
	 * setData.
	 */
	private int page = 1;
	private Dialog overdueDialog = null;// 登录过期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_refund_record);
		// initView has to run first: it creates slideListView, which request's offline branch
		// reads without a null check.
		initView();
		request();
	}

	/**
	 * 初始view
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		barRl=(RelativeLayout)findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		
		titleTv.setText(getString(R.string.record_refund));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent intent=getIntent();
		intent.getIntExtra("value", 0);
		// RecordTabAct gives no value extra, so the default 0 applies: the title bar is hidden and
		// tabContext is the parent tab activity. Only value=1 shows the bar and uses this screen.
		if(intent.getIntExtra("value", 0)==1)
		{
			barRl.setVisibility(View.VISIBLE);
			tabContext=context;
		}else {
			barRl.setVisibility(View.GONE);
			tabContext=this.getParent();
		}
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		slideListView = (PullToRefreshListView) findViewById(R.id.refund_list);

		listItems = new ArrayList<RecordRefundParam>();
		// The adapter is created after tabContext has been chosen, so inside the tab host it gets
		// the parent activity along with this screen.
		mAdapter = new RefundSwipeAdapter(tabContext,RecordRefundAct.this,listItems);
		slideListView.setAdapter(mAdapter);	
		slideListView.setMode(PullToRefreshBase.Mode.BOTH);
		slideListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Page 1 makes setData drop the current rows before adding the new ones.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The counter is raised before the request; request lowers it again if the page
				// cannot be fetched.
				page++;
				request();
			}
		});
		slideListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each change of scroll state calls closeRight on the adapter, including the
				// moment a scroll starts.
				mAdapter.closeRight();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	/**
	 * 网络请求
	 */
	public void request() {

		if (!AppTools.hasInternet(context)) {
			// Offline example: a pull-up from page 2 has already set page to 3; this puts it back
			// to 2, so the next pull-up asks for 3 again. Page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			// Without this call the pull animation would stay on screen, because no reply will
			// come to stop it.
			if(slideListView.isRefreshing()){
				slideListView.onRefreshComplete();
			}
		} else {
			// initArray and the param and value lists come from MyActivity. Names and values are
			// appended in matching order for generalRequest.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest(BaseParam.URL_RecordRefund,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							List<RecordRefundParam> params = null;
							// This runs before the try block, so the animation stops even when
							// parsing throws.
							if(slideListView.isRefreshing()){
								slideListView.onRefreshComplete();
							}
							try {
								// When BaseParam.localData is set, a bundled asset file is parsed
								// in place of the server reply.
								if (BaseParam.localData) {
							       result = getFromAssets("local_payment_list.json");
								}
								AppTools.debug("borrow_list", result);
								JSONObject jsonObject = new JSONObject(result);
								int res_code = jsonObject.optInt("res_code");// 返回参数

								// Code 1: each element of borrow_list becomes one
								// RecordRefundParam. An empty array on page 1 leaves the list
								// empty.
								if (res_code == 1) {
									JSONArray objects = jsonObject
											.getJSONArray("borrow_list");
									params = new ArrayList<RecordRefundParam>();
									for (int i = 0; i < objects.length(); i++) {
										JSONObject temp = objects.getJSONObject(i);
										Gson gson = new Gson();
										RecordRefundParam param = gson.fromJson(temp.toString(),
												RecordRefundParam.class);
										params.add(param);
									}
									setData(params);
								} else if (res_code == 3) {
									// Code 3: requestRefresh gets a callback that repeats this
									// request with the current page.
									requestRefresh(context, new RefreshListener() {
										
										@Override
										public void refreshListener() {
											request();
										}
									});	
								} else if (res_code == 4) {// 登录过期
									// The dialog uses tabContext, which is the parent activity
									// when this screen sits inside a tab.
									overdueDialog = dia.getOverdueDialog(tabContext);
									overdueDialog.show();
								} else if (res_code == 5) {
									// Code 5 rolls the page back in the same way as the offline
									// branch, then shows the no-data message.
									if (page > 1) {
										page--;
									}
									Toast.makeText(context,getString(R.string.no_data), 3000).show();

								} else if (res_code == 0) {
									// If the reply has code 0 but no res_msg, getString throws and
									// the catch block below handles it.
									Toast.makeText(context, jsonObject.getString("res_msg"), 3000)
											.show();

								}

							} catch (Exception e) {
								// Example: a page 4 reply that is not JSON sets page back to 3, so
								// the next pull-up asks for page 4 again.
								if (page > 1) {
									page--;
								}
								e.printStackTrace();
								Toast.makeText(context,getString(R.string.network_err), 3000).show();

							}

						}
					}, param, value, true, true);
		}

	}

	private void setData(List<RecordRefundParam> params) {
		// Page 1 starts the list over; later pages are added after the rows already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (RecordRefundParam param : params) {
			listItems.add(param);
		}
		System.out.println("notify"+listItems.size());
		mAdapter.notifyDataSetChanged();
	}
}
