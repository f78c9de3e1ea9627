/*
 * Lets a signed-in user file a quick borrowing application. On start it loads the available borrow
 * types from the server into a bottom dialog list. The user picks a type, enters an amount, a
 * remark and an explanation, and submit checks these before posting them. The picked item's id is
 * kept in typeId, which links the dialog's click handler, the submit checks and the request.
 * Success closes the screen with a hint; any other result shows the server's message.
 */
package com.rd.bld.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.adapter.DialogListAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BankParam;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.CommonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速借款申请界面
 */
public class RapidApplyAct extends MyActivity {
	private Context context = this;
	private ImageView backBtn;
	private TextView title;
	private TextView submit;
	private EditText money;
	private EditText remark;
	private EditText explain;
	private TextView userName;
	private TextView type;
	private LinearLayout dialogBtn;
	/**
	 * Id of the borrow type picked in the dialog. It stays null until an item is clicked, and
	 * submit refuses to send while it is null.
	 */
	private String typeId;

	private Dialog dialog;
	private ListView listView;
	private DialogListAdapter listViewAdapter;
	private List<BankParam> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rapid_apply);
		// initView must run before initList because the dialog's item click writes into the type
		// view. initList must run before requestType because the response handler fills listItems
		// and notifies listViewAdapter, and both are created in initList.
		initView();
		initList();
		requestType();
	}

	/** 初始化页面 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		submit = (TextView) findViewById(R.id.include_tv_right);
		userName = (TextView) findViewById(R.id.rapid_tv_user_name);
		type = (TextView) findViewById(R.id.rapid_tv_type);
		money = (EditText) findViewById(R.id.rapid_et_money);
		remark = (EditText) findViewById(R.id.rapid_et_remark);
		explain = (EditText) findViewById(R.id.rapid_et_explain);
		dialogBtn = (LinearLayout) findViewById(R.id.rapid_ll_dialog);

		userName.setText(BaseParam.USER_NAME);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.rapid_apply));
		submit.setText(getString(R.string.submit));
		backBtn.setOnClickListener(new MyListener());
		submit.setOnClickListener(new MyListener());
		dialogBtn.setOnClickListener(new MyListener());
	}

	/** 初始化单选条目 */
	private void initList() {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listItems directly, so the rows shown follow the order of
				// listItems. The chosen name is displayed and its id is kept for the request.
				type.setText(listItems.get(position).getName());
				typeId = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}

	/** 请求申请借款接口 */
	private void requestApply() {
		// param and value are fields shared with requestType, so each request calls initArray()
		// and then adds names and values in pairs. This keeps each name at the same index as its
		// value.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("limit_type");
		value.add(typeId);
		param.add("account");
		value.add(money.getText().toString());
		param.add("content");
		value.add(explain.getText().toString());
		param.add("remark");
		value.add(remark.getText().toString());
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIMIT_BORROW,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result,
								CommonParam.class);
						// Only res_code "1" counts as success: the screen closes and a success
						// hint is shown. Any other code leaves the form as it is and shows the
						// server's res_msg.
						if (json.getRes_code().equals("1")) {
							RapidApplyAct.this.finish();
							AppTools.getToast(context,
									getString(R.string.hint_apply_succe));
						} else {
							AppTools.getToast(context, json.getRes_msg());
						}
					}
				}, param, value, true, false);
	}

	/** 请求借款信息 */
	private void requestType() {
		initArray();
		param.add("type");
		value.add("limitapp");
		HttpApi.generalRequest(BaseParam.URL_COMMON_BORROW_TYPE,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("borrow_type");
							System.out.println(result
									+ getString(R.string.rapid_apply));
							List<BankParam> params = new ArrayList<BankParam>();
							// Each element of the borrow_type array is mapped by Gson into a
							// BankParam. An empty array gives an empty list, which still goes
							// through setData and clears the dialog.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								BankParam param = gson.fromJson(
										object.toString(), BankParam.class);
								params.add(param);
							}
							setData(params);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, param, value, true, false);
	}

	/** 将请求的数据赋值到ui上 */
	private void setData(List<BankParam> params) {
		// listItems is the same list object that initList passed to the adapter, so it is cleared
		// and refilled in place. notifyDataSetChanged then tells the ListView to redraw.
		listItems.clear();
		for (BankParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/** 点击监听 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rapid_ll_dialog:
				dialog.show();
				break;
			case R.id.include_iv_left:
				RapidApplyAct.this.finish();
				break;
			case R.id.include_tv_right:
				// Checks run in order, and only the first failing one is shown: no type, then an
				// empty amount, then the explanation. An explanation of 1 to 5 characters gets the
				// too-short hint and an empty one gets the empty hint, so it needs at least 6
				// characters. For example, "loan" (4) gets the too-short hint. The amount is only
				// checked for being non-empty.
				if (typeId == null) {
					AppTools.getToast(context, getString(R.string.hint_apply_type));
				} else if (money.getText().toString().length() == 0) {
					AppTools.getToast(context, getString(R.string.hint_add_money));
				} else if (explain.getText().toString().length() <=5&&explain.getText().toString().length() >0) {
					AppTools.getToast(context, getString(R.string.hint_content_short));
				} else if (explain.getText().toString().length() == 0) {
					AppTools.getToast(context, getString(R.string.hint_content_empty));
				} else {
					requestApply();
				}
				break;
			default:
				break;
			}
		}
	}
}
