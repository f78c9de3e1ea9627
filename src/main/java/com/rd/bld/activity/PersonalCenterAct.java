/*
 * Shows the signed-in user's account page: name, available balance and avatar, with entries for
 * messages, recharge, withdrawal, real-name account, bank cards, password change and logout. On
 * each resume it sends three requests (assets, real-name info, bank cards). Their callbacks fill
 * the views, the shared BaseParam fields and the isRealInfo, isCard and bankNumber state that the
 * click handler checks before it opens a screen. Changing the avatar runs as a chain of activity
 * results: a gallery pick or camera capture, then CropImageActivity, then an upload whose success
 * swaps the head image. Each request builds its form from the inherited param and value lists and
 * answers res_code 3 by refreshing the token and repeating itself.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.activity.center.AccountAct;
import com.rd.bld.activity.center.AnnouncementAct;
import com.rd.bld.activity.center.BankCardAct;
import com.rd.bld.activity.center.ChangePwdAct;
import com.rd.bld.activity.center.RechargeAct;
import com.rd.bld.activity.center.WithdrawalAct;
import com.rd.bld.crop.CropImageActivity;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.ImageAsyncTask;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.BankListParam;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.RealInfoParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class PersonalCenterAct extends MyActivity {
	private static final String TAG = "PersonalCenterAct";
	private Context context;
	/** 登录过期提示框 */
	private Dialog overdueDialog = null;
	/** 消息列表按钮 */
	private TextView news_list;
	/** 提现按钮 */
	private TextView withdrawal;
	/** 充值按钮 */
	private TextView recharge;
	/**
	 * Set to the length of bank_list by requestCard; while it is zero the withdrawal entry only
	 * shows a prompt.
	 */
	private int bankNumber = 0;// 银行卡数量
	// 请求返回状态判断
	private boolean isAssets = false;
	/**
	 * Becomes true once real_info has been parsed; while false, the account and card entries fetch
	 * real-name info instead of navigating.
	 */
	private boolean isRealInfo = false;
	/**
	 * Becomes true after a successful bank list; it decides whether the card entry opens
	 * BankCardAct or fetches first, and a bank-list res_code 4 shows the overdue dialog only when
	 * it is already true.
	 */
	private boolean isCard = false;
	private Dialog hintDialog = null;
	private Button real_btn_exit;
	/** 选择银行卡布局 */
	private LinearLayout cardLl;
	/** 选择银行卡 */
	private TextView cardNumber;
	private LinearLayout accountLl1;
	private LinearLayout availLl;
	private TextView tv_avail;
	private LinearLayout recordLl;
	private LinearLayout passwordLl;
	private int realname;
	public static final String IMAGE_PATH = "ztcf";
	/** 拍照标示 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	/** 修改完成 */
	private static final int FLAG_MODIFY_FINISH = 7;
	/** 系统根目录 */
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/** 本地根目录 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, BaseParam.IMAGE_PATH);
	/** 拍照完文件存储目录 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	private Dialog picChooseDialog;
	/** 拍照文件名称 */
	private static String localTempImageFileName = "";
	private ImageView pic_head;
	private TextView title;
	private TextView tv_username;
	private TextView tv_email;

	/**
	 * Holds the avatar download tasks started by requestAssetsInfo, one added per successful
	 * assets response.
	 */
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_center);
		context = this;
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("我的账户");
		// Views are looked up and listeners attached only when login data exists; otherwise the
		// page shows just the title.
		if (myApp.getLandParam() != null) {
			initView();
		}
	}

	private void initView() {
		real_btn_exit = (Button) findViewById(R.id.real_btn_exit1);
		news_list = (TextView) findViewById(R.id.news_list);
		accountLl1 = (LinearLayout) findViewById(R.id.personal_ll_account1);
		tv_avail = (TextView) findViewById(R.id.personal_tv_avail);
		cardLl = (LinearLayout) findViewById(R.id.personal_ll_card);
		cardNumber = (TextView) findViewById(R.id.personal_tv_bank_number);
		passwordLl = (LinearLayout) findViewById(R.id.personal_ll_password);
		// Each clickable view gets its own MyListener instance, and they all dispatch on the
		// clicked view's id.
		news_list.setOnClickListener(new MyListener());
		accountLl1.setOnClickListener(new MyListener());
		cardLl.setOnClickListener(new MyListener());
		passwordLl.setOnClickListener(new MyListener());
		real_btn_exit.setOnClickListener(new MyListener());
		title = (TextView) findViewById(R.id.include_tv_title);
		// Overwrites the literal title set in onCreate with the string resource.
		title.setText(getString(R.string.personal_center));
		withdrawal = (TextView) findViewById(R.id.personal_tv_withdrawal);
		recharge = (TextView) findViewById(R.id.personal_tv_recharge);
		pic_head = (ImageView) findViewById(R.id.personal_iv_head);
		pic_head.setOnClickListener(new MyListener());
		tv_username = (TextView) findViewById(R.id.personal_tv_name);
		withdrawal.setOnClickListener(new MyListener());
		recharge.setOnClickListener(new MyListener());
	}
	/** 选择本地图片或拍照 */
	private void showPicChooseDialog() {
		// A new dialog is built on every call, and the field is reassigned, so the dismiss calls
		// in the listeners below act on the dialog just shown.
		picChooseDialog = new Dialog(this, R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(context).inflate(
				R.layout.pic_choose_dialog, null);
		Button mImg = (Button) view.findViewById(R.id.choose_img);
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The picked image comes back through the FLAG_CHOOSE_IMG branch of
				// onActivityResult.
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
			}
		});
		Button mPhone = (Button) view.findViewById(R.id.choose_phone);
		mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
				// 判断是否挂载了SD卡
				String storageState = Environment.getExternalStorageState();
				// If external storage is not mounted, the dialog just closes and the camera is not
				// started.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName = "";
						// The name comes from the current milliseconds, for example 12345 gives
						// "12345.png", so each capture writes a new file.
						localTempImageFileName = String.valueOf((new Date())
								.getTime())
								+ ".png";
						File filePath = FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							// The target directory is created first so the camera app has
							// somewhere to write the file named in EXTRA_OUTPUT.
							filePath.mkdirs();
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						// With EXTRA_OUTPUT set, the camera writes the full image to this file,
						// which is why the capture result branch ignores the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});
		Button mCancel = (Button) view.findViewById(R.id.choose_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picChooseDialog.dismiss();
			}
		});
		Window window = picChooseDialog.getWindow();
		window.setContentView(view);
		// Anchored to the bottom and stretched to full width, so the chooser appears as a bottom
		// sheet using the popup animation.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		picChooseDialog.setCanceledOnTouchOutside(true);
		picChooseDialog.show();
	}
	/** 相册选取标示 */
	private static final int FLAG_CHOOSE_IMG = 5;
	/** 头像地址 */
	private String path;
	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册选取
		if (requestCode == FLAG_CHOOSE_IMG
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through the media DATA
				// column; one without an authority is treated as a file URI and its path is used
				// directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(context,getString(R.string.none_picture), Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						cursor.close();
						Toast.makeText(context,getString(R.string.none_picture), Toast.LENGTH_SHORT).show();
						return;
					}
					String pathPic = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i(TAG, "path=" + pathPic);
					// 裁剪图片
					Intent intent = new Intent(PersonalCenterAct.this,
							CropImageActivity.class);
					intent.putExtra("path", pathPic);
					// Gallery, file and camera sources all end here: CropImageActivity receives
					// the source file under "path" and replies with request code
					// FLAG_MODIFY_FINISH.
					startActivityForResult(intent,
							FLAG_MODIFY_FINISH);
				} else {
					Log.i(TAG, "path=" + uri.getPath());
					// 裁剪图片
					Intent intent = new Intent(PersonalCenterAct.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent,
							FLAG_MODIFY_FINISH);
				}
			}
		}
		// 拍照
		else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// The file is rebuilt from the static name and the screenshot directory, not from the
			// result intent.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// 裁剪图片
			Intent intent = new Intent(PersonalCenterAct.this,CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent,
					FLAG_MODIFY_FINISH);
		}
		// 裁剪完成
		else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 显示图片 保存图片
				path = data.getStringExtra("path"); 
				System.out.println("zuihou " + path);
				requestToImage();
			}
		}
	}
	/**
	 * 上传头像
	 */
	private void requestToImage() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}
		initArray();
		// Names and values are added in lockstep, so each field name lines up with its value by
		// index in param and value.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token()); // 必须

		param.add("uid");
		value.add(myApp.getLandParam().getUid()); // 必须

		param.add("photo");
		value.add(path); // 必须

		// The photo value is a local file path, which generalRequestToImage receives together with
		// the token and uid.
		HttpApi.generalRequestToImage("account/toimage.html",
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// res_code 1 means the upload was accepted; any other code shows the
							// server's res_msg, and an unparsable reply shows the network error
							// toast.
							if (jsonObject.optInt("res_code") == 1) {
								Bitmap bitmap = BitmapFactory.decodeFile(path);
								// The image drawable is cleared so the new bitmap, set as
								// background, is not covered by the old avatar.
								pic_head.setImageDrawable(null);
								pic_head.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}else {
							AppTools.getToast(context,jsonObject.getString("res_msg"));}
						} catch (Exception e) {
							AppTools.getToast(context,getString(R.string.network_err));
							return;
						}
					}
		}, param, value);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (myApp.getLandParam() != null) {
			// Running all three on each resume means balance, real-name and card state are
			// reloaded after returning from any screen opened here.
			requestAssetsInfo(false);
			requestRealInfo(false);
			requestCard(false); // 获取银行卡信息
		}
	}
	/** 获取开户信息 */
	private void requestRealInfo(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token()); // 必须

		param.add("uid");
		value.add(myApp.getLandParam().getUid()); // 必须
		// isShow is true only when a tap triggers the request; the blocking progress dialog it
		// shows is dismissed at the start of the callback.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("RealInfo");
						try {
							JSONObject jsonObject = new JSONObject(result);
							// 刷新令牌后重新请求
							if (jsonObject.optInt("res_code") == 3) {
								// After the token refresh the request is repeated with isShow
								// false, so the retry runs without a progress dialog.
								requestRefresh(context, new MyActivity.RefreshListener() {
									@Override
									public void refreshListener() {
										requestRealInfo(false);
									}
								});
								return;
							}
							// Any reply other than code 3 is expected to carry real_info; if the
							// key is missing, a JSONException leads to the network error toast and
							// isRealInfo stays false.
							JSONObject realInfoObject = (JSONObject) jsonObject
									.get("real_info");
							Gson gson = new Gson();
							RealInfoParam realInfo = gson.fromJson(realInfoObject.toString(), RealInfoParam.class);
							// Stored globally; the recharge and card entries read its name_status
							// to decide whether the account is verified.
							BaseParam.REALINFOPARAM = realInfo;
							isRealInfo = true;
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.network_err), 3000).show();
							return;
						}
					}
				}, param, value, true, true);
	}

	/** 获取银行卡信息 */
	private void requestCard(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token()); // 必须

		param.add("uid");
		value.add(myApp.getLandParam().getUid()); // 必须
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}

		System.out.println("测试post");
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println("Card");
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							String res;
							// When localData is set, the bundled local_bank_list.json replaces the
							// server reply, and the rest of the parsing runs unchanged.
							if (BaseParam.localData) {
								res = getFromAssets("local_bank_list.json");
							} else {
								res = result;
							}
							JSONObject jsonObject = new JSONObject(res);
							int resCode = jsonObject.optInt("res_code");
							// Codes 1 and 5 are both handled as success and must carry bank_list;
							// any other code falls to the branches below.
							if (resCode == 1 || resCode == 5) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("bank_list");
								List<BankListParam> params = new ArrayList<BankListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject bankObject = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									System.out.println(bankObject);
									BankListParam bankListParam = gson
											.fromJson(bankObject.toString(),
													BankListParam.class);
									params.add(bankListParam);
								}
								// For example, a bank_list with two entries sets bankNumber to 2,
								// which lets the withdrawal entry open.
								bankNumber = jsonArray.length();
								BaseParam.PARAM = params;
								isCard = true;
								return;
							}
							// 刷新令牌后重新请求
							else if (resCode == 3) {
								requestRefresh(context,
										new MyActivity.RefreshListener() {

											@Override
											public void refreshListener() {
												requestCard(false);
											}
										});
							}
							// 登录过期
							else if (resCode == 4 && isCard) {
								// Because of the isCard check, a code 4 on the first bank-list
								// load after opening this page shows nothing.
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
							// 失败
							else if (resCode == 0) {
								Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.network_err), 3000).show();
							return;
						}
					}
				}, param, value, true, true);
	}

	/** 获取资产 */
	private void requestAssetsInfo(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}
		initArray();
		param.add("oauth_token");
		// Without login data only a toast appears and no request is sent.
		if (myApp.getLandParam() == null) {
			AppTools.getToast(context, "oauth为空");
		} else {
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			if (isShow) {
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog != null&& progressDialog.isShowing()) {progressDialog.dismiss();}
					try {
						System.out.println("AssetsInfo" + result);
						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							Gson gson = new Gson();
							// Unlike real_info, the whole response is mapped onto BasicVo, which
							// supplies username, usable money and avatar URL.
							BasicVo assetsInfoParam = gson.fromJson(result,BasicVo.class);
							BaseParam.USER_NAME = assetsInfoParam.getUsername();
							tv_username.setText(BaseParam.USER_NAME);
							BaseParam.USER_ACC_USEMONEY = assetsInfoParam.getAcc_usemoney();
							tv_avail.setText(AppTools.textMoney(BaseParam.USER_ACC_USEMONEY));
							// The old image is cleared, then ImageAsyncTask downloads avatar_url
							// into pic_head, receiving both as a single row of arguments.
							pic_head.setImageDrawable(null);
							listAsyncTask.add(new ImageAsyncTask(context)
									.execute(new Object[][] { { pic_head,
											assetsInfoParam.getAvatar_url()}}));
							// Set once the assets reply has been applied to the views.
							isAssets = true;
						} else if (resCode == 3) {
							requestRefresh(context,new MyActivity.RefreshListener() {
												@Override
												public void refreshListener() {
													requestAssetsInfo(false);
												}
											});
						}
						// 登录过期
						else if (resCode == 4) {
							// An expired login shows the overdue dialog built by the inherited
							// dialog helper.
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
						// 失败
						else if (resCode == 0) {
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.network_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}

	}

	/** 控件点击相应事件 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Most branches first check connectivity and return with a toast when offline; the
			// head image branch simply skips opening the chooser.
			switch (v.getId()) {
			/** 消息列表按钮 */
			case R.id.news_list:
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context,getString(R.string.network_err), 3000).show();
					return;
				}
				intent.setClass(context, AnnouncementAct.class);
				startActivity(intent);
				break;
			case R.id.personal_iv_head:
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context,getString(R.string.network_err), 3000).show();
				} else {
					showPicChooseDialog();
				}
				break;
			case R.id.personal_tv_recharge:
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context,getString(R.string.network_err), 3000).show();
					return;
				} else if (BaseParam.REALINFOPARAM == null
						|| BaseParam.REALINFOPARAM.getName_status() != 1) {
					AppTools.getToast(context, getString(R.string.hint_account_attestation));
				} else {
					intent.setClass(context, RechargeAct.class);
					startActivity(intent);
				}
				break;
			case R.id.personal_tv_withdrawal:
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					return;
				} else if (bankNumber == 0) {
					AppTools.getToast(context, getString(R.string.hint_add_bank_card));
				} else {
					intent.setClass(context, WithdrawalAct.class);
					startActivity(intent);
				}
				break;
			case R.id.personal_ll_account1:
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context,
							getString(R.string.network_err), 3000).show();
					return;
				} else if (!isRealInfo) {
					// The first tap before real-name info is loaded only fetches it with a
					// progress dialog; a second tap is needed to open AccountAct.
					requestRealInfo(true);
					return;
				}
				intent.setClass(context, AccountAct.class);
				startActivity(intent);
				break;
				
			case R.id.personal_ll_card:

				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					return;
				} else if (!isRealInfo) {
					requestRealInfo(true);
				} else if (BaseParam.REALINFOPARAM == null
						|| BaseParam.REALINFOPARAM.getName_status() != 1) {
					AppTools.getToast(context, getString(R.string.hint_account_attestation));
				} else {
					if (!isCard) {
						requestCard(true);
					} else {
						intent.setClass(context, BankCardAct.class);
						startActivity(intent);
						break;
					}
				}
				break;
			case R.id.personal_ll_password:

				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context,getString(R.string.network_err), 3000).show();
					return;
				}
				// The password entry needs only connectivity, with no real-name or card checks.
				intent.setClass(context, ChangePwdAct.class);
				startActivity(intent);
				break;

			case R.id.real_btn_exit1:
				// The confirmation dialog runs the listener below only when the user confirms.
				hintDialog = dia.getHintDialog(context,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								hintDialog.dismiss();
								// 清除登录信息并退出
								editor.putString("userName", "");
								editor.putString("password", "");
								editor.putString("gesturepwd", "");
								// The "check" flag lives in a separate preferences file, so it is
								// committed on its own, apart from the inherited editor.
								getSharedPreferences("isChoosed", Context.MODE_PRIVATE).edit().putBoolean("check", false).commit();
								editor.commit();
								myApp.setLandParam(null);
								Intent intent = new Intent(context,
										MainTabAct.class);
								startActivity(intent);
								finish();
							}
						}, "确定要退出吗？", true);
				hintDialog.show();
				break;
			}

		}
	}

}
