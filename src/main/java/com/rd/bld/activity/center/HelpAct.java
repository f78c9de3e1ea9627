/*
 * Paged help list. onCreate sets up the title, the list and its adapter over listItems, then
 * requests page 1. Pulling down resets page to 1, and pulling up increments it. Each request posts
 * the page to URL_NEWS_LIST, parses notice_list into HelpParam objects with Gson and hands them to
 * setData. setData replaces listItems on page 1 and appends on later pages. Tapping a row opens
 * AnnouncementContentAct with the row's id and type 2.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.HelpAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.HelpParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助页面
 */
@SuppressLint("ShowToast")
public class HelpAct extends MyActivity {

	private ImageView backBtn;
	private TextView title;
	private PullToRefreshListView listView;
	private HelpAdapter listViewAdapter;
	private List<HelpParam> listItems;
	private Context context = this;
	/**
	 * Current page, shared by the refresh listener, request and setData; it starts at 1.
	 */
	private int page =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		initView();
		// initList must run before request, because the response callback uses listView, listItems
		// and the adapter.
		initList();
		request();
	}

	
	private void initView() {
		//标题
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText("常见问题");
		
		backBtn.setOnClickListener(new MyListener());
	}
	
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.help_listview);
		listItems = new ArrayList<HelpParam>();
		listViewAdapter = new HelpAdapter(this, listItems);
		// BOTH turns on pull-down refresh and pull-up loading, which map to the two Listener
		// methods.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The row position is one more than the list index, so position 1 maps to
				// listItems.get(0).
				String id = String.valueOf(listItems.get(position-1).getId());
				Intent intent = new Intent();
				// The Intent that started this screen is reused: its id and type extras are set,
				// then it is retargeted at AnnouncementContentAct.
				intent =getIntent();
				intent.putExtra("id", id);
				intent.putExtra("type", 2);
				intent.setClass(HelpAct.this, AnnouncementContentAct.class);
				startActivity(intent);
			}
		});
		
		listView.setOnRefreshListener(new Listener());
	}
	
	private void request(){
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		
		HttpApi.generalRequest(BaseParam.URL_NEWS_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				System.out.println("sdasdas   "+result);
				try {
					// The refresh indicator is stopped before parsing, so it stops even if the
					// reply fails to parse.
					if(listView.isRefreshing()){
						listView.onRefreshComplete();
					}
					JSONObject jsonObject = new JSONObject(result);
					// getJSONArray throws when notice_list is missing; the catch only prints, and
					// listItems stays as it was.
					JSONArray jsonArray = jsonObject.getJSONArray("notice_list");
					List<HelpParam> list = new ArrayList<HelpParam>();
					for(int i =0;i<jsonArray.length();i++){
						JSONObject object = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						HelpParam helpParam = gson.fromJson(object.toString(), HelpParam.class);
						list.add(helpParam);
					}
					setData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, param, value, true, true);
	}
	
	private void setData(List<HelpParam> list){
		// An empty page still goes through: on page 1 the list is cleared. On page 3, for example,
		// nothing is added and page stays 3, so the next pull up asks for page 4.
		if(list.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if(page ==1){
			listItems.clear();
		}
		for (HelpParam param : list) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
	
	private class Listener implements PullToRefreshBase.OnRefreshListener2{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Resetting to 1 makes setData clear listItems before adding the fresh rows.
				page = 1;
				request();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			page++;
			request();
		}
		
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.include_iv_left:
					finish();
					break;
			}
		}
		
	}
}
