/*
 * Lists the user's bank cards and opens the add-card screen. onCreate builds the list and its
 * adapter before binding the other views; onResume then calls requestCard, which fetches the card
 * list, parses each entry with Gson and hands the result to setData. setData refills listItems,
 * the list given to the adapter, switches between the list and an empty-state prompt, and notifies
 * the adapter. Because the fetch runs in onResume, the list reloads each time the screen returns
 * to the front, including after AddBankCardAct.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.adapter.BankSwioeAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BankListParam;
import com.rd.bld.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡管理
 */
@SuppressLint("ShowToast")
public class BankCardAct extends MyActivity {
    private Context context = this;
    private Button appBtn;
    private ImageView backBtn;
    private TextView title;
    private TextView promptTv;
    private TextView line;

    private ListView mSwipeListView;
    private List<BankListParam> listItems;
    private BankSwioeAdapter listViewAdapter;
    /**
     * Screen width in pixels, set each time this screen is created and held in a static field so
     * it can be read without this instance.
     */
    public static int deviceWidth;
    /**
     * 过期提示对话框
     */
    private Dialog overdueDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bank_card);
        // swipeListView runs before initView; both only bind views and the adapter, and the data
        // only arrives from onResume.
        swipeListView();
        initView();

    }

    /**
     * 控件定义
     */
    private void initView() {
        appBtn = (Button) findViewById(R.id.bank_ll_add_bank);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        title = (TextView) findViewById(R.id.include_tv_title);
        promptTv = (TextView) findViewById(R.id.bank_tv_prompt);
        line = (TextView) findViewById(R.id.swipe_tv_line);

        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        title.setText(getString(R.string.my_bank_card));

        appBtn.setOnClickListener(new MyListener());
        backBtn.setOnClickListener(new MyListener());
    }

    /**
     * 滑动listview封装
     */
    private void swipeListView() {
        mSwipeListView = (ListView) findViewById(R.id.examp_asd);
        // Starts empty; setData later clears and refills this same list.
        listItems = new ArrayList<BankListParam>();
        listViewAdapter = new BankSwioeAdapter(context, listItems, mSwipeListView);
        deviceWidth = getDeviceWidth();
        mSwipeListView.setAdapter(listViewAdapter);
    }

    private int getDeviceWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 数据展示
     *
     * @param params
     */
    private void setData(List<BankListParam> params) {
        // Cleared first so repeated loads do not stack duplicates.
        listItems.clear();
        // An empty result hides the list and its divider line and shows the prompt; a non-empty
        // one does the reverse.
        if (params.size() == 0) {
            line.setVisibility(View.GONE);
            mSwipeListView.setVisibility(View.GONE);
            promptTv.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
            mSwipeListView.setVisibility(View.VISIBLE);
            promptTv.setVisibility(View.GONE);
        }
        for (BankListParam param : params) {
            listItems.add(param);
        }
        // Notified after refilling so the ListView redraws from the new contents.
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 请求服务器
     *
     * @param isShow
     */
    private void requestCard(boolean isShow) {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());

        // isShow controls the loading dialog; the token-refresh retry passes false so it does not
        // open a second one.
        if (isShow) {
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
        }
        HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                System.out.println(result);

                // Dismissed before parsing, so the dialog closes on every outcome, exceptions
                // included.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {

                    // With BaseParam.localData set, the server reply is replaced by the bundled
                    // asset file, which is then parsed the same way.
                    if (BaseParam.localData) {
                        result = getFromAssets("local_bank_list.json");
                    }

                    JSONObject jsonObject = new JSONObject(result);

                    int resCode = jsonObject.optInt("res_code");
                    // Codes 1 and 5 both read bank_list and are shown the same way; codes other
                    // than 0, 1, 3, 4 and 5 change nothing on screen.
                    if (resCode == 1 || resCode == 5) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("bank_list");
                        List<BankListParam> params = new ArrayList<BankListParam>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            System.out.println(object);
                            BankListParam param = gson
                                    .fromJson(object.toString(),
                                            BankListParam.class);
                            params.add(param);
                        }
                        setData(params);
                    } else if (resCode == 3) {
                        requestRefresh(context, new RefreshListener() {
                            @Override
                            public void refreshListener() {
                                requestCard(false);
                            }
                        });
                    } else if (resCode == 4) {
                        // Code 4 opens the overdue dialog and keeps it in the field.
                        overdueDialog = dia.getOverdueDialog(context);
                        overdueDialog.show();
                    } else if (resCode == 0) {
                        Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing bank_list, ends here with the generic
                    // network error toast.
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
                }
            }
        }, param, value, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the loading dialog on each return to this screen.
        requestCard(true);
    }

    private class MyListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
                case R.id.bank_ll_add_bank:
                    Intent intent = new Intent();
                    intent.setClass(BankCardAct.this, AddBankCardAct.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
