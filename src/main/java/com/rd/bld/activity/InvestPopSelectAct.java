/*
 * Shows one of two paged product lists, chosen by the integer type from the launching intent,
 * where 1 is the default and any other value means the second list. The user switches lists
 * through a full-screen popup opened from the title. onResume, the pull-to-refresh listener and
 * the popup entries each set the shared page counter, then call requestInvestList or
 * requestLoanList according to type. Each request sends the page to its own endpoint, turns the
 * returned JSON array into ProductVo objects and passes them to setData. setData merges them into
 * the shared list, which the inner adapter draws with a row style picked by the same type; tapping
 * a row opens a detail screen for that item's id.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.view.ProgressWheel;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.ProductVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestPopSelectAct extends MyActivity {

	/**
	 * Log tag passed to AppTools.debug along with each raw response.
	 */
	private static final String TAG = "RechageFragment";

	/**
	 * Refers to this activity and is used for the loading dialog, toasts, intents and the row
	 * inflater.
	 */
	private Context context = InvestPopSelectAct.this;
	private TextView tv_barname;
	private TextView tv_ding;
	private TextView tv_li;
	private PopupWindow popupMenu;

	/**
	 * Filled with the title's measured size in initBarView.
	 */
	private int barnameWidth = 0;
	private int barnameHeight = 0;
	private LinearLayout ll_colse_pop;

	/**
	 * 1-based page for the next request. It is reset to 1 for a fresh load, raised by a pull-up,
	 * and lowered again by setData when a later page comes back empty.
	 */
	private int page = 1;
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	/**
	 * Backs the adapter: every row reads from it, and only setData adds to it.
	 */
	private List<ProductVo> list = new ArrayList<ProductVo>();
	/**
	 * 1 selects the list from requestInvestList and anything else the one from requestLoanList. It
	 * also decides the title text, popup highlight, row layout and which screen a tap opens.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_act_pop_log);
		// Read before any views are built, because initBarView and initPopupwindow both set their
		// starting state from it.
		this.type = this.getIntent().getIntExtra("type", 1);
		initBarView();
		initView();
		initPopupwindow();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on the first start right after onCreate and again every time the screen returns to
		// the foreground, from page 1.
		page = 1;
		if (type == 1) {
			requestInvestList();
		} else {
			requestLoanList();
		}
	}

	/**
	 * 初始化头部标题
	 */
	private void initBarView()
	{
		ImageView btn_left = (ImageView) this.findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_barname = (TextView) this.findViewById(R.id.include_tv_title);
		tv_barname.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_log_pup), null);
		tv_barname.setCompoundDrawablePadding(10);
		// Measures the title with no size limits, so a width and height can be read before layout
		// has run.
		tv_barname.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (type == 1) {
			tv_barname.setText(this.getString(BaseParam.pup_loglist[0]));
		} else {
			tv_barname.setText(this.getString(BaseParam.pup_loglist[1]));
		}
		barnameWidth = tv_barname.getMeasuredWidth();
		barnameHeight = tv_barname.getMeasuredHeight();
		tv_barname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The guard stops a second tap from reopening the popup while it is showing. The
				// popup is created by initPopupwindow, which onCreate calls after this method and
				// before any tap can arrive.
				if (!popupMenu.isShowing()) {
					popupMenu.showAsDropDown(tv_barname, 0, 0);
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.invest_srcl);
		adapter = new InvestPopSelectAdapter();
		// BOTH enables pull-down and pull-up; the listener below reloads page 1 on one and fetches
		// the next page on the other.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l)
			{
				// Asks the list view for the item instead of indexing list directly, so the list
				// view itself resolves the tapped position.
				ProductVo vo = (ProductVo) adapterView.getItemAtPosition(index);
				Intent intent;
				if (type == 1) {
					intent = new Intent(context, InvestDetailAct.class);
				} else {
					intent = new Intent(context, InvestInfoAct.class);
				}
				// The id is sent as a string extra named "id"; for example, an id of 42 travels as
				// "42".
				intent.putExtra("id", String.valueOf(vo.getId()));
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase)
			{
				page = 1;
				if (type == 1) {
					requestInvestList();
				} else {
					requestLoanList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase)
			{
				// Advances before requesting. If that page comes back empty, setData steps the
				// counter back, so the next pull-up asks for the same page again.
				page++;
				if (type == 1) {
					requestInvestList();
				} else {
					requestLoanList();
				}
			}
		});
	}

	/**
	 * 初始化pup
	 */
	private void initPopupwindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.popupmenu_log_new, null);
		tv_ding = (TextView) view.findViewById(R.id.tv_ding);
		tv_li = (TextView) view.findViewById(R.id.tv_li);
		ll_colse_pop = (LinearLayout) view.findViewById(R.id.ll_colse_pop);
		tv_ding.setOnClickListener(new MyClick());
		tv_li.setOnClickListener(new MyClick());
		ll_colse_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				popupMenu.dismiss();
			}
		});
		// Sized to fill the screen. It closes through ll_colse_pop or an entry tap, and being
		// focusable lets it take key input such as back.
		popupMenu = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.investpop_bg));
		popupMenu.setOutsideTouchable(true);
		popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
		popupMenu.update();
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);

		// Highlights the entry that matches the starting type; MyClick applies the same colours
		// when the user picks an entry.
		if (type == 1) {
			tv_ding.setBackgroundColor(getResources().getColor(R.color.app_main_body_bg));
			tv_ding.setTextColor(getResources().getColor(R.color.tv_font_blue));
		} else {
			tv_li.setBackgroundColor(getResources().getColor(R.color.app_main_body_bg));
			tv_li.setTextColor(getResources().getColor(R.color.tv_font_blue));
		}
	}

	/**
	 * 请求定投数据
	 */
	@SuppressLint("ShowToast")
	private void requestInvestList()
	{
		// After initArray, page is the only parameter this method adds, paired by position across
		// the param and value lists.
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		// This list's endpoint. Its response carries the items as an array under "list".
		HttpApi.generalRequest("invest/financeplan/list.html", new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String string)
			{
				AppTools.debug(TAG, "result " + string);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Ends the pull animation when a gesture started the load; loads from onResume or
				// MyClick only use the dialog.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}

				try {
					JSONObject rootJson = new JSONObject(string);
					System.out.println(string);
					// getJSONArray throws when the key is missing, which reaches the catch below:
					// a network-error toast, then the activity closes.
					JSONArray array = rootJson.getJSONArray("list");
					List<ProductVo> vos = new ArrayList<ProductVo>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						// Each array element is turned back into a JSON string and mapped onto
						// ProductVo by Gson field matching.
						ProductVo vo = gson.fromJson(array.get(i).toString(), ProductVo.class);
						vos.add(vo);
					}
					setData(vos);
				}
				catch (JSONException e) {
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					finish();
				}
			}
		}, param, value, true, true);
	}

	/**
	 * 请求散标数据
	 */
	@SuppressLint("ShowToast")
	private void requestLoanList()
	{
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		// Same flow as requestInvestList, but against BaseParam.URL_INVEST_LIST, reading the array
		// under "invest_list".
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String string)
			{
				AppTools.debug(TAG, "result " + string);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(string);
					System.out.println(string);
					JSONArray array = rootJson.getJSONArray("invest_list");
					List<ProductVo> vos = new ArrayList<ProductVo>();
					for (int i = 0; i < array.length(); i++) {
						Gson gson = new Gson();
						ProductVo vo = gson.fromJson(array.get(i).toString(), ProductVo.class);
						vos.add(vo);
					}
					setData(vos);
				}
				catch (JSONException e) {
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					finish();
				}
			}
		}, param, value, true, true);
	}

	/**
	 * 设置数据
	 */
	private void setData(List<ProductVo> vos)
	{
		// A first page replaces the list and later pages append. Example: page 1 with 10 items
		// clears the list and shows 10; page 2 with 10 more shows 20.
		if (page == 1) {
			list.clear();
		}
		// An empty response shows a no-data toast. On page 3 the counter drops back to 2 and the
		// 20 rows stay; on page 1 the list stays empty because it was just cleared.
		if (vos.size() == 0) {
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		for (ProductVo vo : vos) {
			list.add(vo);
		}
		// Makes the list view re-read getCount and redraw its rows from the updated list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles both popup entries. It resets both entries to white and black, highlights the tapped
	 * one, sets type and the title to match, then closes the popup and reloads from page 1.
	 */
	private class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View view)
		{
			tv_ding.setBackgroundColor(getResources().getColor(R.color.app_white));
			tv_li.setBackgroundColor(getResources().getColor(R.color.app_white));
			tv_ding.setTextColor(getResources().getColor(R.color.app_black));
			tv_li.setTextColor(getResources().getColor(R.color.app_black));
			switch (view.getId()) {
			case R.id.tv_ding:
				tv_barname.setText(InvestPopSelectAct.this.getString(BaseParam.pup_loglist[0]));
				tv_ding.setBackgroundColor(getResources().getColor(R.color.app_main_body_bg));
				tv_ding.setTextColor(getResources().getColor(R.color.tv_font_blue));
				type = 1;
				break;
			case R.id.tv_li:
				tv_barname.setText(InvestPopSelectAct.this.getString(BaseParam.pup_loglist[1]));
				tv_li.setBackgroundColor(getResources().getColor(R.color.app_main_body_bg));
				tv_li.setTextColor(getResources().getColor(R.color.tv_font_blue));
				type = 2;
				break;

			}
			popupMenu.dismiss();
			// The new type starts over: page 1, with the previous list's items dropped before the
			// request goes out.
			page = 1;
			list.clear();
			if (type == 1) {
				requestInvestList();
			} else {
				requestLoanList();
			}
		}
	}

	/**
	 * Reads rows straight from the activity's list and its current type, so a change to either
	 * appears after notifyDataSetChanged.
	 */
	private class InvestPopSelectAdapter extends BaseAdapter {

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates and looks up child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_act_log_item, null);
				holder.tv_invest_ding_title = (TextView) convertView.findViewById(R.id.tv_invest_ding_title);
				// Both title fields point at the same TextView, so either branch below writes that
				// one title.
				holder.tv_invest_san_title = holder.tv_invest_ding_title;
				// These three views are found by tag rather than by id.
				holder.ll_ding_tou = (LinearLayout) convertView.findViewWithTag("ll_ding_tou");
				holder.rl_ding_di = (RelativeLayout) convertView.findViewWithTag("rl_ding_di");
				holder.btn_ding_toubiao = (Button) convertView.findViewWithTag("btn_ding_toubiao");
				holder.ll_san_tou = (LinearLayout) convertView.findViewById(R.id.ll_san_tou);
				holder.iv_biaotype = (ImageView) convertView.findViewById(R.id.iv_iv_biaotype1);
				holder.iv_jiangbiao = (ImageView) convertView.findViewById(R.id.iv_jiangbiao);
				holder.iv_tianbiao = (ImageView) convertView.findViewById(R.id.iv_tianbiao);
				holder.iv_mibiao = (ImageView) convertView.findViewById(R.id.iv_mibiao);
				holder.tv_invest_time = (TextView) convertView.findViewById(R.id.tv_invest_time);
				holder.tv_invest_apr = (TextView) convertView.findViewById(R.id.tv_invest_apr);
				holder.tv_invest_memony = (TextView) convertView.findViewById(R.id.tv_invest_memony);
				holder.rl_san_di = (RelativeLayout) convertView.findViewById(R.id.rl_san_di);
				holder.tv_repayment_mode = (TextView) convertView.findViewById(R.id.tv_repayment_mode);
				holder.btn_san_toubiao = (Button) convertView.findViewById(R.id.btn_san_toubiao);
				holder.iv_isrepayment = (ImageView) convertView.findViewById(R.id.iv_isrepayment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				ProductVo vo = list.get(position);
				// Shows the block for the current list type and hides the other, so one row layout
				// serves both lists.
				if (type == 1) {
					holder.ll_ding_tou.setVisibility(View.VISIBLE);
					holder.ll_san_tou.setVisibility(View.GONE);
					holder.tv_invest_ding_title.setText(vo.getTitle());
				} else {
					holder.ll_ding_tou.setVisibility(View.GONE);
					holder.ll_san_tou.setVisibility(View.VISIBLE);
					// Only biao_type 4, 6 and 10 change the type icon here.
					switch (vo.getBiao_type()) {
					case 4:
						holder.iv_biaotype.setBackgroundResource(R.drawable.liu);
						break;
					case 6:
						holder.iv_biaotype.setBackgroundResource(R.drawable.di);
						break;
					case 10:
						holder.iv_biaotype.setBackgroundResource(R.drawable.dan);
						break;
					}
					// Compares award as a string: exactly "0" hides the icon, any other value
					// shows it. getAward must not return null.
					if (vo.getAward().equals("0")) {
						holder.iv_jiangbiao.setVisibility(View.GONE);
					} else {
						holder.iv_jiangbiao.setVisibility(View.VISIBLE);
					}
					if (vo.getIsday() == 1) {
						holder.iv_tianbiao.setVisibility(View.VISIBLE);
					} else {
						holder.iv_tianbiao.setVisibility(View.GONE);
					}
					if (vo.getIs_mb() == 1) {
						holder.iv_mibiao.setVisibility(View.VISIBLE);
					} else {
						holder.iv_mibiao.setVisibility(View.GONE);
					}
					holder.tv_invest_san_title.setText(vo.getTitle());
				}
				// The unit follows isday: isday 1 with time_limit_day 15 gives "15天", and
				// otherwise a time_limit of 3 gives "3个月".
				holder.tv_invest_time.setText(vo.getIsday() == 1 ? vo.getTime_limit_day() + "天" : vo.getTime_limit() + "个月");
				// The rate goes through AppTools.zero_suppression, then gets a percent sign.
				holder.tv_invest_apr.setText(AppTools.zero_suppression(vo.getApr() + "") + "%");

				// Rounded half-up to two decimals before AppTools.textMoney formats it; an account
				// of 1234.5 becomes "1234.50". The account value must be one the BigDecimal
				// constructor accepts.
				BigDecimal account = new BigDecimal(vo.getAccount());
				holder.tv_invest_memony.setText(AppTools.textMoney(account.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

				if (type == 1) {
					holder.rl_ding_di.setVisibility(View.VISIBLE);
					holder.rl_san_di.setVisibility(View.GONE);
					// Each status code gets its own button label. Only status 1 enables the
					// button, and only status 5 shows iv_isrepayment.
					if (vo.getStatus() == 1) {
						holder.btn_ding_toubiao.setEnabled(true);
						holder.btn_ding_toubiao.setText("立即加入");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 2) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("还款中");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 3) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("已经还款");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 4) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("流转中");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 5) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("已满额");// status
																 // ==
																 // 5
																 // 已满额
						holder.iv_isrepayment.setVisibility(View.VISIBLE);
					} else if (vo.getStatus() == 6) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("已经结束");// status
																 // ==
																 // 6
																 // 已经结束
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 7) {
						holder.btn_ding_toubiao.setEnabled(false);
						holder.btn_ding_toubiao.setText("待开放");// status
																 // ==
																 // 7
																 // 待开放
						holder.iv_isrepayment.setVisibility(View.GONE);
					}

				} else {
					holder.rl_ding_di.setVisibility(View.GONE);
					holder.rl_san_di.setVisibility(View.VISIBLE);
					// Picks the label from R.array.repayment_type: biao_type 2 with isday 1 uses
					// entry 1, biao_type 3 uses entry 2, and any other row uses invest_type as the
					// index. That means invest_type must fall inside the array.
					if (vo.getBiao_type() == 2 && vo.getIsday() == 1) {
						holder.tv_repayment_mode.setText("还款方式：" + getResources().getStringArray(R.array.repayment_type)[1]);
					} else if (vo.getBiao_type() == 3) {
						holder.tv_repayment_mode.setText("还款方式：" + getResources().getStringArray(R.array.repayment_type)[2]);
					} else {
						holder.tv_repayment_mode.setText("还款方式：" + getResources().getStringArray(R.array.repayment_type)[vo.getInvest_type()]);
					}
					// Mirrors the other list's button rules for statuses 1 to 6, with this list's
					// labels: only status 1 enables it and only status 5 shows iv_isrepayment.
					if (vo.getStatus() == 1) {
						holder.btn_san_toubiao.setEnabled(true);
						holder.btn_san_toubiao.setText("立即投标");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 2) {
						holder.btn_san_toubiao.setEnabled(false);
						holder.btn_san_toubiao.setText("还款中");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 3) {
						holder.btn_san_toubiao.setEnabled(false);
						holder.btn_san_toubiao.setText("已还款");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 4) {
						holder.btn_san_toubiao.setEnabled(false);
						holder.btn_san_toubiao.setText("流转中");
						holder.iv_isrepayment.setVisibility(View.GONE);
					} else if (vo.getStatus() == 5) {
						holder.btn_san_toubiao.setEnabled(false);
						holder.btn_san_toubiao.setText("满标");
						holder.iv_isrepayment.setVisibility(View.VISIBLE);
					} else if (vo.getStatus() == 6) {
						holder.btn_san_toubiao.setEnabled(false);
						holder.btn_san_toubiao.setText("已经结束");
						holder.iv_isrepayment.setVisibility(View.GONE);
					}
				}

			}
			return convertView;
		}

		/**
		 * Holds a row's child views in the row's tag, so getView can fill a recycled row without
		 * looking them up again.
		 */
		private class ViewHolder {

			private LinearLayout ll_ding_tou;
			private RelativeLayout rl_ding_di;
			private Button btn_ding_toubiao;
			private TextView tv_invest_ding_title;
			private TextView tv_tese;
			private ProgressWheel pw_progress;

			private RelativeLayout rl_san_di;
			private LinearLayout ll_san_tou;
			private TextView tv_invest_san_title;
			private ImageView iv_biaotype;
			private ImageView iv_jiangbiao;
			private ImageView iv_tianbiao;
			private ImageView iv_mibiao;
			private TextView tv_invest_time;
			private TextView tv_invest_apr;
			private TextView tv_invest_memony;
			private TextView tv_repayment_mode;
			private Button btn_san_toubiao;
			private ImageView iv_isrepayment;
		}
	}
}
