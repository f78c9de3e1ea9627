/*
 * Holds app-wide state shared by activities: login flags, the current user's LandParam and a
 * MainTabAct reference. At start-up it records screen size and version name into BaseParam. When a
 * saved user name and password are both non-empty, it seeds landParam with them before any
 * activity runs.
 */
package com.rd.bld.custom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.rd.bld.activity.MainTabAct;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.LandParam;

/**
 * 程序对象基类
 */
public class MyApplication extends Application {

	/**
	 * Starts false; nothing in this class changes it.
	 */
	public Boolean isLand = false;
	//判断手机是否通过验证可以提现 true允许提现 false不允许提现
	public Boolean checkPhone=false;
	/** 软件信息记录 */
	public SharedPreferences.Editor editor;
	/** 软件信息记录器 */
	public SharedPreferences settings;
	/** 用户信息 */
	private LandParam landParam = null;
	private MainTabAct mainTab=null;

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}
	
	
	public MainTabAct getMainTab() {
		return mainTab;
	}

	public void setMainTab(MainTabAct mainTab) {
		this.mainTab = mainTab;
	}

	public void onCreate() {
		super.onCreate();

		initScreenSize();
		
		// 获取当前版本信息
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// On NameNotFoundException, BaseParam.versionName keeps its previous value and
			// start-up continues.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			BaseParam.versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Same "settings" file and mode that MyActivity opens.
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = settings.edit();

		String userName = settings.getString("userName", "");
		String password = settings.getString("password", "");

		// If either value is empty, landParam stays null, so code that reads its token or uid,
		// such as MyActivity.initWeb, must wait for a login.
		if (!"".equals(userName) && !"".equals(password)) {
			LandParam user = new LandParam();
			user.setUsername(userName);
			user.setPassword(password);
			setLandParam(user);
		}
		
		
	}
	
	private void initScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pixel sizes of the default display, taken once at start-up.
		BaseParam.mWinheight = wm.getDefaultDisplay().getHeight(); // 手机屏幕高度
		BaseParam.mWinwidth = wm.getDefaultDisplay().getWidth();// 手机屏幕宽度
		System.out.println("mWinheight>>"+wm.getDefaultDisplay().getHeight());
		
	}

}
