/*
 * Shows the user's fund-flow records as a paged list that loads more when pulled from the bottom.
 * Each request sends token, uid and the current page. It parses every "cashlog_list" element into
 * a WaterMoneyParam and hands the batch to setData. setData replaces the list on page 1 and
 * appends on later pages, and the shared adapter redraws from listItems. An empty page or res_code
 * 5 steps page back, so the next pull asks for the same page again. While scrolling, the header
 * shows the year of the first visible record.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.WaterMoneAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金流水详情
 */
@SuppressLint("ShowToast")
public class WaterMoneyAct extends MyActivity {

    private Context context = this;

    private PullToRefreshListView listView;// 资金记录列表
    private WaterMoneAdapter listViewAdapter;
    private TextView tv_year;
    private ImageView backBtn;
    private TextView titleTv;
    private List<WaterMoneyParam> listItems;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    private Dialog overdueDialog = null; // 过期提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_water_money);
        tv_year = (TextView) findViewById(R.id.tv_year);// 标题年份
        // The response callback reads listView and listItems, which initList() sets only after
        // this call, so the callback must not run before onCreate returns.
        request();
        initList();
        initView();

    }

    /**
     * 初始化标题头
     */
    private void initView() {
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        titleTv.setText("资金记录");
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 初始化listView
     */
    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // 修改成footView上提加载更多
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                request();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, page 2 becomes 3 before the request; if page 3 comes back empty,
                // setData or res_code 5 steps it back to 2.
                page++;
                request();
            }
        });
        listItems = new ArrayList<WaterMoneyParam>();

        listViewAdapter = new WaterMoneAdapter(this, listItems);
        listView.setAdapter(listViewAdapter);

        // 滚动时以首个可见项的年份更新标题
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 以年份分隔标题
                if (listItems.size() > 0) {
                    tv_year.setText(AppTools
                            .timestampToYear(listItems.get(firstVisibleItem).getAddtime()));
                }

            }
        });
    }

    /**
     * 网络请求
     */
    private void request() {
        // Without a connection the screen closes, including when the check fails during a pull.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
            finish();
            return;

        }
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("page");
        value.add(String.valueOf(page));

        HttpApi.generalRequest(BaseParam.URL_WATER, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                AppTools.debug("cashlog", result);
                try {

                    // The refresh spinner is stopped first so it ends whatever the result code is,
                    // even if parsing then fails.
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    // When localData is set, the server response is replaced by the bundled asset
                    // JSON before parsing.
                    if (BaseParam.localData) {
                        result = getFromAssets("local_foundsFlow_list.json");
                    }

                    JSONObject jsonObject = new JSONObject(result);

                    // optInt gives 0 when res_code is missing, which leads to the res_code 0
                    // branch.
                    int resCode = jsonObject.optInt("res_code");

                    /** 加载数据成功 **/
                    if (resCode == 1) {

                        JSONArray jsonArray = jsonObject.getJSONArray("cashlog_list");

                        List<WaterMoneyParam> params = new ArrayList<WaterMoneyParam>();
                        // Each array element is turned back into a string and parsed by Gson on
                        // its own; a malformed element throws and closes the screen through the
                        // catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            WaterMoneyParam param = gson.fromJson(object.toString(), WaterMoneyParam.class);
                            params.add(param);

                        }

                        setData(params);

                    }
                    /** 重新登录 **/
                    else if (resCode == 3) {
                        // After the token refresh the same page is requested again, because page
                        // has not changed.
                        requestRefresh(context, new RefreshListener() {
                            @Override
                            public void refreshListener() {
                                request();
                            }
                        });

                    }
                    /** 超时提示框 **/
                    else if (resCode == 4) {
                        // When this activity is hosted inside another, the parent is used as the
                        // dialog context.
                        overdueDialog = dia.getOverdueDialog(isChild() ? getParent() : context);
                        overdueDialog.show();

                    }
                    /** 未加载到信息 **/
                    else if (resCode == 5) {
                        // Steps back so the next pull-up retries this page; page never drops below
                        // 1.
                        if (page > 1) {
                            page--;
                        }

                        Toast.makeText(context, getString(R.string.no_data), 3000).show();
                    }
                    /** 失败信息 **/
                    else if (resCode == 0) {
                        Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    Toast.makeText(context, getString(R.string.network_err), 3000).show();
                    // Any parse or response failure closes the screen after the toast.
                    finish();
                }
            }

        }, param, value, true, true);
    }

    // 填入数据
    private void setData(List<WaterMoneyParam> params) {

        // Page 1 replaces the list and later pages append. For example, an empty page 3 restores
        // page to 2, shows the toast and leaves the list unchanged.
        if (page == 1) {
            listItems.clear();
        }
        if(params.size()==0){
            if (page > 1) {
                page--;
            }
            Toast.makeText(context, getString(R.string.no_data), 3000).show();
        }
        for (WaterMoneyParam param : params) {
            listItems.add(param);
        }
        // The year header appears once there is at least one record and is not hidden again here.
        if(listItems.size()>0){
            tv_year.setVisibility(View.VISIBLE);
        }
        // 更新数据
        listViewAdapter.notifyDataSetChanged();
    }

}
