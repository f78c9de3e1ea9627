/*
 * Shows the site announcements as a paged list that can be pulled down to reload and pulled up to
 * load more. onCreate builds the title bar and the list, then request fetches the page held in the
 * shared page field. The refresh listener sets page before each request, and setData reads the
 * same value to decide whether the results replace listItems or are added to it. The private
 * adapter reads listItems directly, so every change to that list must be followed by
 * notifyDataSetChanged. Tapping a row opens AnnouncementContentAct with the row's id and type 1.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.HelpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表（网站公告）
 */
@SuppressLint("ShowToast")
public class AnnouncementAct extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private PullToRefreshListView listView;
	private AnnouncementAdapter listViewAdapter;
	private List<HelpParam> listItems;
	private Context context = this;
	/**
	 * Page number sent with every request and read again by setData when the answer arrives. It
	 * starts at 1, is reset to 1 on pull-down and is raised by one on pull-up.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement);
		initView();
		initList();
		request();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.announcement));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<HelpParam>();
		listViewAdapter = new AnnouncementAdapter(this);
		// BOTH enables the pull-down and pull-up gestures that drive the two refresh callbacks
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// 列表有下拉头，position 1 对应下标 0
				Intent intent = new Intent(AnnouncementAct.this, AnnouncementContentAct.class);
				// The id is sent as a String because AnnouncementContentAct reads it with
				// getStringExtra.
				intent.putExtra("id", String.valueOf(listItems.get(position - 1).getId()));
				// Type 1 makes the content screen ask for an announcement and show the
				// announcement title.
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request, so the first pull-up asks for page 2, and setData
				// then appends instead of replacing.
				page++;
				request();
			}
		});
	}

	private void request() {
		// Without a connection the method returns after the toast, and no request is made.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		// type 1 公告，2 常见问题
		param.add("type");
		value.add("1");
		param.add("page");
		value.add(String.valueOf(page));

		HttpApi.generalRequest(BaseParam.URL_NEWS_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// The refresh header stays visible until onRefreshComplete is called, so it is
				// ended first, whatever the parsing outcome.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					AppTools.debug("notice_list", result);
					JSONObject jsonObject = new JSONObject(result);
					int res_code = jsonObject.optInt("res_code");
					// res_code 1 carries notice_list, and Gson turns each element into a
					// HelpParam. Code 5 means there is nothing to show, and any other code shows
					// the server's res_msg.
					if (res_code == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("notice_list");
						List<HelpParam> list = new ArrayList<HelpParam>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), HelpParam.class));
						}
						setData(list);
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

	private void setData(List<HelpParam> list) {
		// An empty list is still processed: on page 1 it clears the old items, so the list ends up
		// empty.
		if (list.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// 第1页替换，之后的页追加
		if (page == 1) {
			listItems.clear();
		}
		listItems.addAll(list);
		// Needed because the adapter reads listItems directly and keeps no copy of its own.
		listViewAdapter.notifyDataSetChanged();
	}

	private class AnnouncementAdapter extends BaseAdapter {
		private LayoutInflater listContainer;

		public AnnouncementAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once and its two TextViews are cached in a ViewHolder tag.
			// Recycled rows reuse the holder and only have their text reset.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.list_announcement, null);
				holder.title = (TextView) convertView.findViewById(R.id.announcement_tv_title);
				holder.time = (TextView) convertView.findViewById(R.id.announcement_tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(listItems.get(position).getTitle());
			holder.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			return convertView;
		}

		private class ViewHolder {
			private TextView title;
			private TextView time;
		}
	}
}
