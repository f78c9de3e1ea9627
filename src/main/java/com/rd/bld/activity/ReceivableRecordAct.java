/*
 * Shows a paged, pull-to-refresh list of collection records fetched from the receivable-record
 * endpoint. onCreate sets up the title bar, sends the request for page 1, then builds the list and
 * its adapter. Pulling down resets to page 1, pulling up moves to the next page, and both call
 * request. The reply's collection_list is turned into ReceivableRecordParam objects with Gson and
 * passed to setData, which replaces the rows on page 1 and appends them on later pages. When a
 * later page fails, the shared page counter is stepped back so the same page is asked for again.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.bld.R;
import com.rd.bld.adapter.ReceivableRecordAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.ReceivableRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**我的-应收记录
 */
@SuppressLint("ShowToast")
public class ReceivableRecordAct extends MyActivity{

	private PullToRefreshListView listView;
	private ReceivableRecordAdapter listViewAdapter;
	private List<ReceivableRecordParam> listItems;
	
	private TextView titleTv;//标题
    private ImageView backBtn;//返回
    private RelativeLayout barRl;//titlebar
	private Context context=this;
	private Dialog  overdueDialog=null;
	/**
	 * Page number sent to the server, starting at 1. The pull handlers change it before each
	 * request, and request lowers it again when a later page fails.
	 */
	private int page=1;
	/**
	 * Context the overdue dialog is built on. initView sets it to this screen or to the hosting
	 * parent activity.
	 */
	private Context tabContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.act_receivable_record);   
	        initView();
	        // request runs before initList, so listView and listItems are still null at this
	        // point. The response handler uses both, so it must not run before initList returns.
	        request();
	        initList();
	    }
		 private void initView()
		    {
			 barRl=(RelativeLayout)findViewById(R.id.include_rl_bar);
		     titleTv=(TextView)findViewById(R.id.include_tv_title);
		     backBtn=(ImageView)findViewById(R.id.include_iv_left);
		    	
		     titleTv.setText(getString(R.string.receivable_record));
		     backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		     Intent intent =getIntent();
		     intent.getIntExtra("value", 0);
		     // RecordTabAct starts this screen with no value extra, so the default 0 applies: the
		     // title bar is hidden and tabContext is the tab host activity. A caller that passes
		     // value=1 gets the bar, and this screen becomes the context.
		     if(intent.getIntExtra("value", 0)==1)
		     {
		    	 barRl.setVisibility(View.VISIBLE);
		    	 tabContext=context;
		     }else {
		    	 barRl.setVisibility(View.GONE);
		    	 tabContext=this.getParent();
		     }
		     backBtn.setOnClickListener(new View.OnClickListener()
			        {
			            @Override
			            public void onClick(View arg0)
			            {
			            	finish();
			            }
			        });
		    }
		 
		 
		 private void initList(){
			 listView=(PullToRefreshListView)findViewById(R.id.listview);
			 listView.setMode(PullToRefreshBase.Mode.BOTH);
			 listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				   @Override
				   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				    // 下拉刷新操作
					   page=1;
					   // With page back at 1, setData clears the old rows before it adds the fresh
					   // ones.
					   request();
				   }

				   @Override
				   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				    // 上拉加载操作
					   page++;
					   // The page is moved forward before the request is sent; if the request
					   // fails, request moves it back.
					   request();
				   }

				  });
			 listItems=new ArrayList<ReceivableRecordParam>();
			 listViewAdapter=new ReceivableRecordAdapter(this, listItems);
			 listView.setAdapter(listViewAdapter);
			
	}
		 private void request(){
				if (!AppTools.hasInternet(context))
				{
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					// This null check is needed because the first call comes from onCreate, before
					// initList has created listView.
					if(listView != null && listView.isRefreshing()){
						listView.onRefreshComplete();
					}
					// 上拉没有加载到的页下次再请求
					if(page>1){
						page--;
					}
				} else
				{        
					// initArray and the param and value lists come from MyActivity. Names and
					// values are appended in matching order and passed together to generalRequest.
					initArray();
					param.add("oauth_token");
					value.add(myApp.getLandParam().getOauth_token());
					param.add("uid");
					value.add(myApp.getLandParam().getUid());
					param.add("page");
					value.add(String.valueOf(page));
					HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>(){
						public void requestListener(String result)
						{
							List<ReceivableRecordParam> params=null;
							try{
								// The pull animation is stopped first, so the list is released
								// whatever the reply turns out to be.
								if(listView.isRefreshing()){
									listView.onRefreshComplete();
								}
								// When BaseParam.localData is set, the server reply is replaced by
								// a bundled asset file, and the parsing below runs on that file.
								if(BaseParam.localData){
									result=getFromAssets("local_foundsReturn_list.json");
								}
								AppTools.debug("collection_list", result);
								JSONObject jsonObject=new JSONObject(result);
								int res_code=jsonObject.optInt("res_code");
								// Code 1: each element of collection_list becomes one
								// ReceivableRecordParam. An empty array still reaches setData,
								// which on page 1 leaves the list empty.
								if(res_code==1){
									JSONArray jsonArray=jsonObject.getJSONArray("collection_list");
									params=new ArrayList<ReceivableRecordParam>();
									for(int i=0;i<jsonArray.length();i++){
										JSONObject temp = jsonArray.getJSONObject(i);
										Gson gson = new Gson();
										ReceivableRecordParam param = gson.fromJson(temp.toString(), ReceivableRecordParam.class);
										 params.add(param);
									}
									setData(params);	 
								}
								else if(res_code==3)
								{
									// Code 3: requestRefresh is given a callback that calls
									// request again with the current page.
									requestRefresh(context, new RefreshListener() {
										
										@Override
										public void refreshListener() {
											request();
										}
									});
								}else if(res_code==4){
									// Code 4 builds the dialog on tabContext, so inside the tab
									// host it belongs to the parent activity.
									overdueDialog=dia.getOverdueDialog(tabContext);
									overdueDialog.show();
								}
								else if(res_code==5){
									Toast.makeText(context, getString(R.string.no_data), 3000).show();
									// Example: a pull-up from page 2 asks for page 3; if that
									// returns code 5, page goes back to 2, and the next pull-up
									// asks for 3 again. Page 1 is never lowered.
									if(page>1){
										page--;
									}
								}else if(res_code==0){
									if(page>1){
										page--;
									}
									Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
								}
							}catch (Exception e)
							{
								// Any failure ends up here, such as a reply that is not JSON or
								// lacks collection_list or res_msg. The page is rolled back here
								// just as on the error codes.
								e.printStackTrace();
								Toast.makeText(context, getString(R.string.network_err), 3000).show();
								if(page>1){
									page--;
								}
							}
						}
					}, param, value, true, true);
				}
			}
			
			
			
			
			
			
			private void setData(List<ReceivableRecordParam> params) {
				// On page 1 the earlier rows are dropped; on any later page the new rows are added
				// after the ones already shown.
				if(page==1){
				listItems.clear();
				}
				for(ReceivableRecordParam param:params){
				listItems.add(param);
				}
				listViewAdapter.notifyDataSetChanged();
			}

}
