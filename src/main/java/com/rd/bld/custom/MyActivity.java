/*
 * Gives activities built on it shared request setup, token refresh and lifecycle bookkeeping.
 * Request parameters live in two index-aligned lists, param for names and value for values, which
 * HttpApi.generalRequest receives together. initArray and initWeb rebuild both lists with an app
 * key, a signature and a timestamp in seconds, and callers append further pairs afterwards. Each
 * instance joins a static list in onCreate and leaves it in onDestroy, so closeAll can finish
 * every open screen. onCreate also binds myApp, the dialog helper and the settings preferences, so
 * those fields are null before it runs.
 */
package com.rd.bld.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.rd.bld.popup.GetDialog;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class MyActivity extends Activity {
	
	private static final String TAG="MyActivity";
	/** 程序对象 */
	public MyApplication myApp;
	
	
	// 上传的参数
	public ArrayList<String> param = new ArrayList<String>();
	/**
	 * Index i of value belongs to the name at index i of param, so both lists must be appended in
	 * step.
	 */
	public ArrayList<String> value = new ArrayList<String>();
	/** 软件信息记录器 */
	public SharedPreferences settings;
	public SharedPreferences.Editor editor;
	public GetDialog dia = null;
	public Dialog progressDialog = null;
	/// 集合
	private static List<Activity> activityList = new ArrayList<Activity>();
	
	private Dialog overdueDialog;

	/**
	 * 加载无需登陆的参数
	 */
	public void initArray() {
		// Fresh lists replace the old ones instead of clearing them, so this method does not
		// modify lists handed to earlier requests.
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();

		System.gc();
		// Seconds since the epoch; the same value feeds the signature and the ts parameter, so
		// within this method the two match.
		long timeLong = System.currentTimeMillis() / 1000;
		String time = String.valueOf(timeLong);
		System.out.println(time + "时间戳");

		// key
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		
		// signa
		param.add("signa");
		value.add(AppTools.httpPermission(timeLong));
		// time
		param.add("ts");
		value.add(String.valueOf(timeLong));

	}
	
	
	/**
	 * 加载登陆应用的参数
	 */
	public void initWeb() {
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();

		System.gc();
		long timeLong = System.currentTimeMillis() / 1000;

		// key
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		// signa
		param.add("signa");
		// Unlike initArray, the signature also covers the user's token and uid, so
		// myApp.getLandParam() must be non-null when this runs.
		value.add(AppTools.httpPermissionWithToken(timeLong,
				myApp.getLandParam().getOauth_token(),
				myApp.getLandParam().getUid()));
		// time
		param.add("ts");
		value.add(String.valueOf(timeLong));

	}

	/**
	 * Finishes this activity; usable as the click handler of any view wired to it.
	 */
	public void onClick(View v) {
		finish();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		addActivity(this);
		dia = new GetDialog();
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = settings.edit();
	}

	/**
	 * Called by requestRefresh once the new LandParam has been stored.
	 */
	public interface RefreshListener {
		public void refreshListener();
	}
	
	public void requestRefresh(final Context context,
			RefreshListener refreshListener) {
		// Uses initArray's three pairs rather than initWeb's token signature and adds the refresh
		// token as a fourth pair.
		initArray();
		//刷新token
		param.add("refresh_token");
		value.add(myApp.getLandParam().getRefresh_token());
		HttpApi.generalRequest(BaseParam.URL_REPLACE,
				new HttpApi.HttpRequestListener<String>() {
					public void requestListener(String result) {
						try {
						
							AppTools.debug(TAG, "result " + result);
							JSONObject rootObject = new JSONObject(
									result);
							// When checkJson reports false for res_code, the whole response is
							// parsed into a new LandParam that replaces the stored one before the
							// listener runs, so the listener sees the refreshed token.
							if (!AppTools.checkJson(rootObject, "res_code")) {
								Gson gson = new Gson();
								LandParam useInfoVo = gson.fromJson(
										rootObject.toString(),
										LandParam.class);
								myApp.setLandParam(useInfoVo);
								
								refreshListener.refreshListener();
							
							}else {
								// Only res_code 4 shows the overdue dialog; other codes, and any
								// exception while parsing, end the callback without calling the
								// listener.
								int errcode = rootObject.optInt("res_code");
								//用户token刷新异常
								if (errcode==4) {
									//用户token刷新异常
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}
							}

						} catch (Exception e) {
						}
					}
				}, param, value, true,false);
	}

	/**
	 * 获取assets目录下指定文件内容
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			// The buffer is sized from available() and filled with a single read; if an exception
			// occurs before decoding, the empty string is returned.
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int length = in.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			in.read(buffer);

			result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	 @Override  
	    protected void onResume() {  
	        super.onResume();  
	        // Resume and pause of each screen are reported to the analytics agent as a pair.
	        MobclickAgent.onResume(this);
	    }

	    @Override  
	    protected void onPause() {  
	        super.onPause();       
	        MobclickAgent.onPause(this);
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Removing the destroyed activity here keeps closeAll from calling finish on it later.
	        activityList.remove(this);
	    }
	    
	    /** 添加Activity到容器中 */  
	    private void addActivity(Activity activity) {  
	        activityList.add(activity);  
	    }  
	    
	    /** finish所有的Activity */
		public static void closeAll() {
			// Finishes every activity registered in onCreate and not yet destroyed, skipping null entries.
			for (int i = 0; i < activityList.size(); i++) {

				if (null != activityList.get(i)) {
					System.out.println(activityList.get(i).getClass());
					activityList.get(i).finish();
				}
			}

		}

}
