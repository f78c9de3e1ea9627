/*
 * Shows the user's automatic bidding setup and lets them switch it on or off, delete it or open an
 * editor for it. Each onResume calls request, which fetches the auto-bid list, takes its first
 * entry, stores its id and passes the entry to setData. setData fills the detail rows and calls
 * changeLayout to match the on/off switch. Tapping the switch sends the opposite of isStatus to
 * the server and, on success, flips isStatus and reloads. The id from the last load is what
 * requestDelete sends and what the edit screen receives, so both act on the entry shown.
 */
package com.rd.bld.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.AutomaticBidParam;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标
 */
public class AutomaticBidAct extends MyActivity {
    protected static final String TAG = "AutomaticBidAct";
    /**
     * The activity itself, used for toasts and intents inside anonymous callbacks, where this
     * would mean the callback object.
     */
    private Context context = this;
    private ImageView backBtn;
    private TextView title;
    private TextView delete;
    private TextView amend;
    private boolean check = false;
    private TextView amount;
    private TextView rate;
    private TextView time;
    private TextView way;
    private TextView type;
    private ImageView iv_kg;                 //开关
    private LinearLayout ll_hide;
    /**
     * Mirrors the status from the last load or toggle; requestChangeAutoTender sends its opposite,
     * so it must match what the switch currently shows.
     */
    private boolean isStatus = false;                //自动投标开关状态，默认为关
    /**
     * Id of the entry loaded by request; stays 0 until a load with res_code 1 succeeds, and both
     * delete and the edit screen send it.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_automatic_bid);
        initView();
    }

    /**
     * Only binds views and listeners; the data arrives later from onResume.
     */
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        title = (TextView) findViewById(R.id.include_tv_title);
        iv_kg = (ImageView) findViewById(R.id.auto_iv_kg);
        ll_hide = (LinearLayout) findViewById(R.id.automatic_ll_hide);
        amount = (TextView) findViewById(R.id.automatic_tv_money);
        rate = (TextView) findViewById(R.id.automatic_tv_rate);
        time = (TextView) findViewById(R.id.automatic_tv_time);
        type = (TextView) findViewById(R.id.automatic_tv_type);
        way = (TextView) findViewById(R.id.automatic_tv_way);
        amend = (TextView) findViewById(R.id.automatic_tv_amend);
        delete = (TextView) findViewById(R.id.automatic_tv_delete);

        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        title.setText(getString(R.string.automatic_bid));

        backBtn.setOnClickListener(new MyListener());
        delete.setOnClickListener(new MyListener());
        amend.setOnClickListener(new MyListener());
        // The switch has its own listener because it goes straight to the server instead of
        // through MyListener.
        iv_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangeAutoTender();
            }
        });


    }

    private void requestDelete() {
        // Resets the inherited param and value lists; each key is added right before its value, so
        // index i of one list pairs with index i of the other.
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("id");
        // Deletes the entry whose id came from the last successful load.
        value.add(String.valueOf(id));
        HttpApi.generalRequest(BaseParam.INVEST_DELETE_AUTO, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                Gson gson = new Gson();
                // Inside the callback this local param shadows the inherited request-parameter
                // list.
                CommonParam param = gson.fromJson(result, CommonParam.class);
                // Only code "1" closes the screen; the server message is toasted in every case, so
                // a failed delete leaves the user here with the reason.
                if (param.getRes_code().equals("1")) {
                    finish();
                }
                AppTools.getToast(context, param.getRes_msg());
            }
        }, param, value, true, false);
    }

    private void request() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        // Only the token and uid are sent; the reply lists the entries for that user.
        HttpApi.generalRequest(BaseParam.URL_AUTO_BORROW_LIST, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                System.out.println(result + AutomaticBidAct.this.getString(R.string.automatic_bid));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when res_code is missing, which falls into the same hint as
                    // code 0.
                    int resCode = jsonObject.optInt("res_code");
                    // auto_list is read before res_code is tested; a reply without that key reads
                    // as an empty list, so codes 5 and 0 still show the hint.
                    JSONArray jsonArray = jsonObject.has("auto_list") ? jsonObject.getJSONArray("auto_list") : new JSONArray();
                    System.out.println();
                    if (resCode == 5) {
                        AppTools.getToast(context, AutomaticBidAct.this.getString(R.string.hint_add_info));
                    } else if (resCode == 1) {
                        System.out.println(jsonArray + "jsonArray ");
                        // Only the first entry is shown; an empty list throws JSONException here,
                        // which the catch prints, leaving the views and id as they were.
                        JSONObject object = jsonArray.getJSONObject(0);
                        Gson gson = new Gson();
                        AutomaticBidParam json = gson.fromJson(object.toString(),
                                AutomaticBidParam.class);
                        // Stored before setData so delete and edit target the entry being
                        // displayed.
                        id = json.getId();
                        setData(json);
                    } else if (resCode == 0) {
                        AppTools.getToast(context, AutomaticBidAct.this.getString(R.string.hint_add_info));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param, value, true, false);
    }

    /**
     * 修改自动投标状态
     */
    private void requestChangeAutoTender() {
        // Connectivity is checked before the parameters are built, so no request is made offline.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
        } else {
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("status");
            // Sends the target state: when on (isStatus true) it sends "0" to turn off, when off
            // it sends "1" to turn on.
            if(isStatus){
                value.add("0");
            }else {
                value.add("1");
            }
            HttpApi.generalRequest(BaseParam.URL_API_CHGAUTOTENDER, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    AppTools.debug(TAG, "result " + result);
                    try {
                        JSONObject rootObject = new JSONObject(result);
                        int resCode = rootObject.optInt("res_code");
                        if (resCode == 1) {
                            //成功
                            isStatus = !isStatus;
                            changeLayout(isStatus);
                            request();
                            Toast.makeText(context, rootObject.getString("res_msg"), 3000).show();
                        } else if (resCode == 3) {
                            requestRefresh(context, new RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    requestChangeAutoTender();
                                }
                            });
                        } else {
                            // getString throws if res_msg is absent; the catch below then shows
                            // the network error toast.
                            String resMsg = rootObject.getString("res_msg");
                            // An empty or null message falls back to the generic network error
                            // text.
                            if (!AppTools.checkStringNoNull(resMsg)) {
                                Toast.makeText(context,
                                        getString(R.string.network_err), 3000).show();
                            } else {
                                Toast.makeText(context, resMsg, 3000).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.network_err), 3000).show();
                    }
                }
            }, param, value, true, true);
        }
    }

    /**
     * Fills the detail rows only when status is 1; any other status only hides the block and
     * leaves the row texts untouched.
     */
    private void setData(AutomaticBidParam json) {
        if (json.getStatus() == 1) {
            isStatus = true;
            changeLayout(isStatus);
            // tender_type 1 shows the fixed tender_account; otherwise the row shows the "none"
            // string.
            if (json.getTender_type() == 1) {
                amount.setText(json.getTender_account());
            } else {
                amount.setText(getString(R.string.state_no));
            }
            if (json.getApr_status() == 1) {
                // Example: apr_first 8 and apr_last 12 give "8%-12%".
                rate.setText(json.getApr_first() + "%-" + json.getApr_last() + "%");
            } else {
                rate.setText(getString(R.string.state_no));
            }
            if (json.getTimelimit_status() == 1) {
                // Example: months 1 and 3 with days 10 and 30 give "1-3", the month unit, "/10-30"
                // and the day unit.
                time.setText(json.getTimelimit_month_first() + "-" + json.getTimelimit_month_last() + getString(
                        R.string.unit_month_bid) + "/" + json.getTimelimit_day_first() + "-" + json
                        .getTimelimit_day_last() + getString(R.string.unit_day_bid));
            } else {
                time.setText(getString(R.string.state_no));
            }
            // A "0" anywhere in invest_types shows the "none" string instead of a list.
            if (json.getInvest_type_status() == 1 && json.getInvest_types().indexOf("0") == -1) {
                // Commas become refund_means[5] and digits 1 to 5 become entries 0 to 4, so "1,3"
                // reads entry 0, entry 5, entry 2.
                String investTypes = json.getInvest_types().replace(",",getResources().getStringArray(R.array.refund_means)[5])
                        .replace("1",getResources().getStringArray(R.array.refund_means)[0])
                        .replace("2",getResources().getStringArray(R.array.refund_means)[1])
                        .replace("3",getResources().getStringArray(R.array.refund_means)[2])
                        .replace("4",getResources().getStringArray(R.array.refund_means)[3])
                        .replace("5",getResources().getStringArray(R.array.refund_means)[4]);
                if(investTypes.indexOf("0") !=-1) {
                }
                way.setText(investTypes);
            } else {
                way.setText(getString(R.string.state_no));
            }
            // An empty biao_types shows the "none" string.
            if (!json.getBiao_types().equals("")) {
                // "10" is replaced before the single digits and before the "0" removals, so its 0
                // survives; e.g. "10,5,0" becomes bid[0] + "," + bid[1] + ",0", and the trailing
                // ",0" is then dropped.
                String mark = json.getBiao_types().replace("10", getResources().getStringArray(R.array.bid)[0])
                        .replace("5", getResources().getStringArray(R.array.bid)[1])
                        .replace("3", getResources().getStringArray(R.array.bid)[2])
                        .replace(",0", "")
                        .replace("0,", "");
                type.setText(mark);
            } else {
                type.setText(getString(R.string.state_no));
            }
        } else {
            isStatus = false;
            changeLayout(isStatus);
        }
    }

    /**
     * The parameter shadows the field and only the argument is read, so callers pass the state
     * they want drawn.
     */
    private void changeLayout(boolean isStatus) {
        if (isStatus) {
            // On shows the switch-on image and the detail block; off hides the block with GONE so
            // it takes no space.
            iv_kg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            ll_hide.setVisibility(View.VISIBLE);
        } else {
            iv_kg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            ll_hide.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so changes saved in WebTender show up here.
        request();
    }

    private class MyListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
                case R.id.automatic_tv_delete:
                    // Deletion needs confirmation; only the positive button sends the request, and
                    // closing the dialog any other way does nothing.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(AutomaticBidAct.this);
                    dialog.setTitle(getString(R.string.hint_delete_big_info));
                    dialog.setIcon(R.drawable.log_warning);
                    dialog.setPositiveButton(getString(R.string.state_true),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface,
                                                    int which) {
                                    requestDelete();
                                }
                            });
                    dialog.create().show();

                    break;
                case R.id.automatic_tv_amend:
                    check = true;
                    // Passes the stored id so the editor opens the entry shown here; onResume
                    // reloads when the user returns.
                    startActivity(new Intent(context, WebTender.class).putExtra("id", id));
                    break;
            }

        }
    }
}
