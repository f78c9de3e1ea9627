/*
 * Shows the details of one investment product, whose id comes from the launching intent, and lets
 * the user open related screens, estimate earnings in a calculator dialog, or go on to invest.
 * Each onResume calls request, whose callback parses the response's "content" object into a
 * ProductVo and hands it to setData, which fills the views, picks a status label and starts a
 * countdown. For a logged-in user, requestBasic also loads the available balance into useMoney,
 * which the buy button checks before opening ToinvestAct. onPause cancels the countdown and clears
 * isTimerRun so the next setData can restart it, and turns off the loading dialog for later
 * refreshes.
 */
package com.rd.bld.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.HttpApi.HttpRequestListener;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.BasicVo;
import com.rd.bld.vo.ProductVo;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InvestInfoAct extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_info);
		// Only binds views and listeners here; product data arrives later, when onResume calls
		// request.
		initView();
	}

	private TextView minMoneyTv;// 最小投资金额
	private TextView tv_other;
	private TextView titleTv;
	private ImageView backIv;
	private TextView calculatorTv, buyTv, biao_status1;
	private ImageView iv_jiangbiao, iv_tianbiao, iv_mibiao,
			iv_biaotype;
	private ProgressBar pw_progress;
	private TextView pargressBar_bai;
	private LinearLayout hiddenLl;
	private TextView investTitleTv,tv_biao;// 项目详情
	private TextView tv_isday,tv_isaward,tv_ismb;// 天标 奖标 秒杀
	private TextView tv_id;
	private TextView accountTv;// 总投资金额
	private TextView aprTv,tv_buy_count;// 年化收益
	private TextView investTimeTv;// 投资期限
	private TextView typeTv;// 还款方式
	private RelativeLayout buy_details, contentTv,investcontent_buy_list;
	/**
	 * Created by runTime and cancelled in onPause; null until the first countdown starts.
	 */
	Timer timer = null;
	/**
	 * Refreshed from the "id" extra on every request and passed to ToinvestAct when the user buys.
	 */
	private String strid;
	/* 计算器 */
	private Dialog dialog;
	private EditText moneyEt;
	private TextView moneyTv, aprDgTv, wayTv, timeTv, interestTv;
	private ImageView backDialogIv;
	/**
	 * Calculation mode passed to AppTools.calculate, chosen in afterTextChanged from the repayment
	 * type; starts at 0 and keeps its last value when the repayment type matches none of the
	 * listed codes.
	 */
	private int type;
	private boolean isday;
	private Context context = this;
	/**
	 * Available balance as a string, filled by requestBasic; until that succeeds it stays "0", so
	 * the buy button only shows the recharge prompt.
	 */
	private String useMoney = "0";
	private Dialog overdueDialog = null;
	/**
	 * Null until the first successful response; while null, the calculator and buy buttons start a
	 * new request instead of acting.
	 */
	private ProductVo productVo = null;
	/**
	 * Seconds left for bidding; the timer thread decrements it and the main-thread handler reads
	 * it.
	 */
	private long laveTime;
	/**
	 * True only until the first onPause, so only the first load shows the loading dialog.
	 */
	private boolean isShow = true;
	/**
	 * Guards runTime so repeated setData calls, one per resume, never start a second timer.
	 */
	private boolean isTimerRun = false;
	private static final String TAG = "InvestInfoAct";
	/**
	 * Product title passed to the child screens; null if one of them is opened before data has
	 * loaded.
	 */
	private String title;
	
	private void initView() {
		
		
		iv_jiangbiao = (ImageView) findViewById(R.id.iv_jiangbiao1);
		iv_tianbiao = (ImageView) findViewById(R.id.iv_tianbiao1);
		iv_mibiao = (ImageView) findViewById(R.id.iv_mibiao1);
		pw_progress = (ProgressBar) findViewById(R.id.progressBar1);
		iv_biaotype = (ImageView) findViewById(R.id.iv_iv_biaotype1);
		pargressBar_bai = (TextView) findViewById(R.id.pargressBar_bai1);

		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		backIv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_left_back_style));

		calculatorTv = (TextView) findViewById(R.id.invest_tv_calculator);
		buyTv = (TextView) findViewById(R.id.invest_tv_buy);
		biao_status1 = (TextView) findViewById(R.id.biao_status1);

		hiddenLl = (LinearLayout) findViewById(R.id.invest_detail_ll_calculator);

		investTitleTv = (TextView) findViewById(R.id.content_tv_title);
		tv_biao = (TextView) findViewById(R.id.investlist_item_tv_biao);
		tv_isday = (TextView) findViewById(R.id.content_tv_isday);
		tv_isaward = (TextView) findViewById(R.id.content_tv_isaward);
		tv_ismb = (TextView) findViewById(R.id.content_tv_ismb);
		tv_id = (TextView) findViewById(R.id.content_tv_id);
		accountTv = (TextView) findViewById(R.id.log_text_style);
		aprTv = (TextView) findViewById(R.id.content_tv_apr);
		investTimeTv = (TextView) findViewById(R.id.invest_info_tv_time);
		typeTv = (TextView) findViewById(R.id.invest_info_tv_type);
		minMoneyTv = (TextView) findViewById(R.id.content_tv_subscription);
		tv_other = (TextView) findViewById(R.id.content_tv_residue);// 剩余金额
		tv_buy_count=(TextView) findViewById(R.id.buy_count);
		investcontent_buy_list = (RelativeLayout) findViewById(R.id.investcontent_buy_list);
		// The child screens take the id straight from this activity's intent, so they work before
		// product data arrives.
		investcontent_buy_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DanbaoAct.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("title", title);
				startActivity(intent);			
			}
		});
		buy_details = (RelativeLayout) findViewById(R.id.investcontent_buy_details);
		buy_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InvestTenderRecordAct.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("title", title);
				startActivity(intent);			
			}
		});

		contentTv = (RelativeLayout) findViewById(R.id.content_tv_content);
		contentTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Content.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	

		// A missing "title" extra falls back to the default heading.
		Intent intent = getIntent();
		if (intent.getStringExtra("title") != null) {
			titleTv.setText(intent.getStringExtra("title"));
		} else {
			titleTv.setText("项目详情");
		}
		// A "hidden" extra of 1 hides the calculator area; any other value or no extra leaves it
		// visible.
		if (intent.getIntExtra("hidden", 0) == 1) {
			hiddenLl.setVisibility(View.GONE);
		}

		// Each view gets its own MyListener, which dispatches on the clicked view's id.
		calculatorTv.setOnClickListener(new MyListener());
		backIv.setOnClickListener(new MyListener());
		buyTv.setOnClickListener(new MyListener());
	}
	
	private void request(boolean isShow) {
		Intent intent = getIntent();
		// The param and value lists are prepared again before this request adds its single "id"
		// pair.
		initArray();
		param.add("id");
		System.out.println("id" + "   " + intent.getStringExtra("id"));
		value.add(intent.getStringExtra("id"));
		strid = intent.getStringExtra("id");
		// The dialog is created only when isShow is true, which is why the callback checks it for
		// null before dismissing it.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
				new HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println(result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							// With BaseParam.localData set, the network result is replaced by the
							// bundled asset JSON.
							if (BaseParam.localData) {
								result = getFromAssets("local_invest_list_info.json");
							}
							// Only the "content" object is parsed; a missing key, bad JSON or any
							// exception from setData lands in the catch, which shows the network
							// error and closes the screen.
							JSONObject jo = new JSONObject(result)
									.getJSONObject("content");
							Gson gson = new Gson();
							productVo = gson.fromJson(jo.toString(),
									ProductVo.class);
							setData(productVo);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.network_err), 3000)
									.show();
							finish();
						}
					}
				}, param, value, true, true);
	}

	private void setData(ProductVo productVo) {
		this.productVo = productVo;
		title = productVo.getTitle();
		investTitleTv.setText(productVo.getTitle());
		// The cast truncates, so a scale of 99.6 draws the bar at 99 while the label reads
		// "99.6%".
		int progress = (int) productVo.getScale();
		pw_progress.setProgress(progress);
		pargressBar_bai.setText(String.valueOf(productVo.getScale()) + "%");
		
		System.out.println(pw_progress);
		// Maps biao_type to a badge image; values not listed leave the image unchanged.
		switch (productVo.getBiao_type()) {
		case 1:
			iv_biaotype.setImageResource(R.drawable.liu);
			break;
		case 2:
			iv_biaotype.setImageResource(R.drawable.jing);
			break;
		case 3:
			iv_biaotype.setImageResource(R.drawable.miao);
			break;
		case 4:
			iv_biaotype.setImageResource(R.drawable.liu);

			break;
		case 5:
			iv_biaotype.setImageResource(R.drawable.xin);
			break;
		case 6:
			iv_biaotype.setImageResource(R.drawable.di);
			break;
		case 10:
			iv_biaotype.setImageResource(R.drawable.dan);
			break;
		case 16:
			iv_biaotype.setImageResource(R.drawable.di);
			break;

		}

		// An award value of "0" hides the award badge; any other value shows it.
		if (productVo.getAward().equals("0")) {
			iv_jiangbiao.setVisibility(View.GONE);
			
		} else {
			iv_jiangbiao.setVisibility(View.VISIBLE);
			
		}
		if (productVo.getIsday() == 1) {
			iv_tianbiao.setVisibility(View.VISIBLE);
			
		} else {
			iv_tianbiao.setVisibility(View.GONE);
			
		}
		if (productVo.getIs_mb() == 1) {
			iv_mibiao.setVisibility(View.VISIBLE);
			
		} else {
			iv_mibiao.setVisibility(View.GONE);
		}
		// 期限
		if (productVo.getIsday() == 1) {
			isday = true;
			tv_isday.setVisibility(View.VISIBLE);

			if (productVo.getBiao_type() == 3) {
				investTimeTv.setText("满标即还");
			} else {
				investTimeTv.setText(productVo.getTime_limit_day()
						+ getString(R.string.unit_day));// 天
			}

		} else {
			isday = false;
			tv_isday.setVisibility(View.GONE);
			if (productVo.getBiao_type() == 3) {
				investTimeTv.setText("满标即还");
			} else {
				investTimeTv.setText(productVo.getTime_limit()+getString(R.string.unit_month));// 个月
			}
		}

		// 奖励标
		if (productVo.getAward().equals("0")) {
			tv_isaward.setVisibility(View.GONE);

		} else {
			if(productVo.getAward().equals("gd"))
			{
				tv_isaward.setVisibility(View.VISIBLE);
			}else{
				tv_isaward.setVisibility(View.VISIBLE);
			}

		}
		// 秒杀
		if (productVo.getIs_mb() ==0) {
			tv_ismb.setVisibility(View.GONE);

		} else {
			tv_ismb.setVisibility(View.VISIBLE);
		}
		// Type 4 hides the countdown; status 2 or 3 shows the "ended" text; any other status
		// starts the countdown from lave_time.
		if (productVo.getBiao_type() ==4) {
			  tv_id.setVisibility(View.INVISIBLE);   
		} else {
			if (productVo.getStatus() == 2 || productVo.getStatus() == 3) {
				tv_id.setText("剩余投标时间：已经结束");
			} else {
				laveTime = productVo.getLave_time();
				setLavetime(laveTime);
				if (!isTimerRun) {
					runTime();
				}
			}
		}
		// Always two decimals and at least one integer digit: 5 gives "5.00", 1234.5 gives
		// "1234.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		accountTv.setText("￥" + productVo.getAccount());
		// An award of "gd" appends a yuan amount and "bl" appends a percentage; with apr 12 and
		// award_account 1 this gives "12%+1元" or "12%+1%".
		if(productVo.getAward().equals("gd"))
		{
			aprTv.setText(productVo.getApr() + "%" +"+"+productVo.getAward_account()+"元");
		}else if(productVo.getAward().equals("bl")){
			aprTv.setText(productVo.getApr() + "%" +"+"+productVo.getAward_account()+"%");
		}else{
			aprTv.setText(productVo.getApr() + "%");
		}
		tv_buy_count.setText(productVo.getTender_times() + "笔");
		if(productVo.getBiao_type()==3)
		{
			typeTv.setText("系统自动还款");
		}else{
			// invest_type is used as an index into the repayment_type array, so it must fall
			// within that array.
			typeTv.setText(getResources().getStringArray(R.array.repayment_type)[productVo
					.getInvest_type()]);
		}
		// A non-numeric value throws here, and request's catch turns that into the error toast and
		// finish.
		double Lowest_account = Double.valueOf(productVo.getLowest_account());//最低投标
		if (productVo.getBiao_type() ==4) {
			minMoneyTv.setText(fnum.format(Lowest_account)
					+ getString(R.string.unit_yuan));	   
		} else {		
			minMoneyTv.setText(fnum.format(Lowest_account)
					+ getString(R.string.unit_yuan));	
		}
		
		double Other=Double.valueOf(productVo.getOther());//剩余金额
		tv_other.setText(fnum.format(Other) + getString(R.string.unit_yuan));

		// For type 4 the label follows lave_flow and status: positive flow means open, zero means
		// flowing, status 3 means stopped. A negative flow with status other than 3 leaves the
		// label unchanged.
		if (productVo.getBiao_type() == 4) {
			System.out.println(productVo.getStatus() + "status"+productVo.getLave_flow()+"Lave_flow"+productVo.getBiao_type()+"Biao_type");
			if (productVo.getLave_flow() > 0&&productVo.getStatus()!=3) {
				  buyTv.setText("立即投标");
				  biao_status1.setText("立即投标");
			} else if(productVo.getLave_flow()==0&&productVo.getStatus()!=3){
				  buyTv.setText("流转中");
				  biao_status1.setText("流转中");
			}else if(productVo.getStatus()==3){
				  buyTv.setText("停止流转");
				  biao_status1.setText("停止流转");
			}
		} else {
			// Conditions are tested in order and the first match wins: status 1 with scale 100
			// gives "awaiting review"; status 1, scale 50 and lave_time -5 skips the first two and
			// reads "expired"; status 2 with scale 100 reads "repaying".
			if (productVo.getStatus() == 1 && productVo.getScale() != 100
					&& productVo.getStatus() != 2 && productVo.getLave_time() >= 0) {
				// 开启状态
				buyTv.setText("立即投标");
				biao_status1.setText("立即投标");
			} else if (productVo.getStatus() == 1
					&& productVo.getScale() == 100 && productVo.getStatus() != 2) {
				// 满标，等待复审
				buyTv.setText("等待复审");
				biao_status1.setText("等待复审");
			} else if (productVo.getLave_time() < 0
					&& productVo.getScale() != 100) {
				buyTv.setText("标已过期");
				biao_status1.setText("标已过期");
			} else if (productVo.getStatus() == 2
					&& productVo.getScale() == 100) {
				buyTv.setText("还款中");
				biao_status1.setText("还款中");
			} else if (productVo.getStatus() == 3) {
				buyTv.setText("已还款");
				biao_status1.setText("已还款");
			}
		}
	}

	/**
	 * Counts laveTime down once a second, starting after a one second delay. It stops
	 * decrementing at 0 but the timer keeps firing. isTimerRun keeps repeated setData calls from
	 * starting a second timer.
	 */
	private void runTime() {
		timer = new Timer();
		isTimerRun = true;
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (laveTime > 0) {
					laveTime--;
					// The task runs on the Timer's own thread, so the view update is handed to the
					// main thread through the handler.
					iniTime.sendEmptyMessage(0);
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	Handler iniTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(laveTime);
		}
	};

	/**
	 * mss is in seconds: 90061 gives 1 day, 1 hour, 1 minute and 1 second.
	 */
	private void setLavetime(long mss) {
		long days = mss / (60 * 60 * 24);
		long hours = (mss % (60 * 60 * 24)) / (60 * 60);
		long minutes = (mss % (60 * 60)) / 60;
		long seconds = mss % 60;
		// Java's remainder keeps the sign, so a negative input gives negative parts, and the
		// all-zero text is shown instead.
		if (seconds >= 0 && minutes >= 0 && days >= 0 && hours >= 0) {
			tv_id.setText("剩余投标时间：" + days + "天" + hours + "小时" + minutes
					+ "分" + seconds + "秒");
		} else {
			tv_id.setText("剩余投标时间：0天0小时0分0秒");
		}
	}

	private class MyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.invest_tv_calculator:
				// Without loaded data, clicking the calculator reloads the product instead of
				// opening the dialog.
				if (productVo == null) {
					request(isShow);
					break;
				}
				dialog = new Dialog(context, R.style.dialogStyle);
				dialog.setContentView(R.layout.dialog_calculator);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// The dialog width is taken from BaseParam.mWinwidth.
				lp.width = BaseParam.mWinwidth;
				dialog.show();
				moneyEt = (EditText) dialog.findViewById(R.id.calculator_et_money);
				moneyTv = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);
				aprDgTv = (TextView) dialog.findViewById(R.id.caulator_tv_apr);
				wayTv = (TextView) dialog.findViewById(R.id.caulator_tv_way);
				timeTv = (TextView) dialog.findViewById(R.id.caulator_tv_time);
				interestTv = (TextView) dialog.findViewById(R.id.caulator_tv_interest);
				backDialogIv = (ImageView) dialog.findViewById(R.id.calculator_iv_close);
				aprDgTv.setText("利率:" + productVo.getApr() + "%");
				wayTv.setText("还款方式:"
						+ getResources().getStringArray(R.array.repayment_type)[productVo
								.getInvest_type()]);
				System.out.println("还款方式:------" + productVo.getInvest_type());
				System.out.println("还款方式:......." + productVo.getInvest_type());
				if (productVo.getIsday() == 1) {
					timeTv.setText("借款期限:" + productVo.getTime_limit_day()
							+ getString(R.string.unit_day));
					isday = true;
				} else {
					timeTv.setText("借款期限:" + productVo.getTime_limit()
							+ getString(R.string.unit_month));
					isday = false;
				}
				// Each opening builds a new dialog, so the watcher is attached to that dialog's
				// own EditText.
				moneyEt.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					public void afterTextChanged(Editable s) {
						String time;
						boolean isDay;
						if (productVo.getIsday() == 1) {
							timeTv.setText("借款期限:" + productVo.getTime_limit_day()
									+ getString(R.string.unit_day));
							time = String.valueOf(productVo.getTime_limit_day());
							isDay = true;
						} else {
							time = String.valueOf(productVo.getTime_limit());
							isDay = false;
						}

						// 按还款方式确定计算类型
						if (productVo.getInvest_type() == 1
								|| productVo.getInvest_type() == 2
								|| productVo.getInvest_type() == 5
								|| productVo.getInvest_type() == 7) {
							type = 3;
						} else if (productVo.getInvest_type() == 3 || productVo.getInvest_type() == 6) {
							type = 0;
						} else if (productVo.getInvest_type() == 4) {
							type = 2;
						}


						// Empty input shows 0 without calling calculate.
						if (s.toString().equals("")) {
							moneyTv.setText("0" + getString(R.string.unit_yuan));
						} else {
							String money = moneyEt.getText().toString();

							// 金额计算
							double award;
							if (productVo.getAward().equals("0")) {
								award = 0.00;
							} else if (productVo.getAward().equals("gd")) {
								award = 0.00;
							} else {
								award = 0;
							}
							double num = AppTools.calculate(
									String.valueOf(productVo.getApr()), time, money,
									type, isDay, award);
							moneyTv.setText(String.valueOf(num)
									+ getString(R.string.unit_yuan));
						}
					}
				});
				backDialogIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.invest_tv_buy:
				// The checks run in order: login, then a zero balance, then missing product data,
				// which triggers a reload.
				if(myApp.getLandParam()==null){
					 Toast.makeText(InvestInfoAct.this,"请先登录", Toast.LENGTH_SHORT).show();
					 Intent intent = new Intent(InvestInfoAct.this, LoginAct.class);
					 startActivity(intent);
				}else{
					if (Double.valueOf(useMoney)==0) 
					{
						 Toast.makeText(InvestInfoAct.this,"请先去充值！", Toast.LENGTH_SHORT).show();
					}else if (productVo == null) {
						request(isShow);
					}else{
						// A break here leaves the whole switch and skips navigation. Types that
						// pass their own checks still go through the scale and status checks
						// below.
						if (productVo.getBiao_type() == 4) {
							if((productVo.getLave_flow()==0)&&productVo.getStatus()!=3){
								 Toast.makeText(context, "此标正在流转中，不可购买", Toast.LENGTH_SHORT).show();
								 break;
							}else if(productVo.getStatus()==3){
								 Toast.makeText(context, "此标已停止流转，不可购买", Toast.LENGTH_SHORT).show();
								 break;
							} 
						} else {
							if (productVo.getLave_time() < 0
									&& productVo.getScale() != 100 
									&& productVo.getBiao_type() != 4) {
								 Toast.makeText(context, "此标已过期，不可购买", Toast.LENGTH_SHORT).show();
								 break;
							 } 
							}  
						     if (productVo.getScale() == 100&&productVo.getStatus() != 2 && productVo.getStatus() != 3) {
						    	 Toast.makeText(context, "此标已满等待复审，不可购买", Toast.LENGTH_SHORT).show();
					         } else if (productVo.getScale() == 100 && productVo.getStatus()==2) {
					        	 Toast.makeText(context, "此标还款中，不可购买", Toast.LENGTH_SHORT).show();
					         } else if (productVo.getScale() == 100 && productVo.getStatus() != 2
					    		    	&& productVo.getStatus() == 3) {
					          		Toast.makeText(context, "此标已还款，不可购买", Toast.LENGTH_SHORT).show();					         							        	  
								}else{
								// The target is switched to ToinvestAct before launch, carrying
								// the id, the whole product and isDing set to true.
								Intent intent = new Intent();
								intent = new Intent(context, InvestInfoAct.class);
								 intent.putExtra("id", strid);
								 intent.setClass(InvestInfoAct.this, ToinvestAct.class);
								 intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT,
								 productVo);
								 intent.putExtra("isDing", true);
								 startActivity(intent);
							}
					}
			}
				break;
			}
		}
	}

	private void requestBasic() {
		// When offline, the screen's controls are disabled but the request below is still sent.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
			contentTv.setEnabled(false);
			buy_details.setEnabled(false);
			investcontent_buy_list.setEnabled(false);
			calculatorTv.setEnabled(false);
			buyTv.setEnabled(false);
		}
		initArray();
		param.add("oauth_token");
		// Requires a logged-in user; onResume calls this only when getLandParam is non-null.
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_BASIC,
				new HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug(TAG, "result " + result);
						try {
							JSONObject rootObject = new JSONObject(result);
							// res_code 1 stores the balance; 3 refreshes the token and then
							// retries this method; 4 shows the overdue dialog; 0 shows res_msg, or
							// the error text and finish if res_msg is empty. Other codes are
							// ignored.
							int resCode = rootObject.optInt("res_code");
							if (resCode == 1) {
								Gson gson = new Gson();
								BasicVo vo = gson.fromJson(result, BasicVo.class);
								useMoney = vo.getAcc_usemoney();
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {
									@Override
									public void refreshListener() {
										requestBasic();
									}
								});
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								String resMsg = rootObject.getString("res_msg");
								if (!AppTools.checkStringNoNull(resMsg)) {
									Toast.makeText(context, getString(R.string.network_err),
											3000).show();
									finish();
								} else {
									Toast.makeText(context, resMsg, 3000).show();
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, getString(R.string.network_err), 3000)
									.show();
							finish();
						}
					}
				}, param, value, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求数据
		request(isShow);
		// 请求用户可用余额
		if (myApp.getLandParam() != null) {
			requestBasic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Later resumes refresh without the loading dialog.
		isShow = false;
		// 倒计时停止，onResume重新请求后由setData再启动
		if (timer != null) {
			timer.cancel();
			isTimerRun = false;
		}
	}

}
