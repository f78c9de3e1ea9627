/*
 * Runs the screen where a user binds a bank card: it loads the bank list and a province, city and
 * district hierarchy from the server, lets the user pick from bottom dialogs, and submits the
 * card. The bank dialog fills listItems through requestBank and setData, and selecting a row
 * stores the bank id in code. The region dialog is a cascade driven by the type field: each
 * province or city tap sets type and calls requestArea, whose reply refills the next list. Every
 * request fills the inherited param and value lists right before its HttpApi call. The step button
 * checks code, area_code and card length before requestAdd posts everything.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.bld.R;
import com.rd.bld.adapter.DialogListAdapter;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.custom.MyActivity.RefreshListener;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.tools.HttpApi.HttpRequestListener;
import com.rd.bld.vo.BankParam;
import com.rd.bld.vo.BankVo;
import com.rd.bld.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 * 
 */
@SuppressLint("ShowToast")
public class AddBankCardAct extends MyActivity
{
	/**
	 * Values for the "type" request parameter; requestArea picks one from the type field: 0 for
	 * provinces, 1 for cities, 2 for districts.
	 */
	private static final String REQUEST_TYPE_AREA = "a";
	private static final String REQUEST_TYPE_CITY = "c";
	private static final String REQUEST_TYPE_PROVINCE = "p";
	private TextView title;
	private ImageView backBtn;
	private TextView bank;
	private EditText cardId;
	private Button step;
	private Dialog dialog;
	private LinearLayout dialogBtn;
	private ListView listView;
	/**
	 * The bank dialog's adapter holds this same list, so it is refilled in place and never
	 * replaced.
	 */
	private List<BankParam> listItems;
	private DialogListAdapter listViewAdapter;
	/**
	 * Id of the chosen bank; it stays null until a bank row is tapped, and the step button checks
	 * for that.
	 */
	private String code;
	private String bankName;
	private android.content.Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * Set only after a bank list reply with res_code 1; until then, tapping the bank row requests
	 * again instead of opening the dialog.
	 */
	private boolean isRequest = false;
	/**
	 * Set once any area reply parses as JSON, so later taps on the region row just show the
	 * dialog.
	 */
	private boolean isRequestArea = false;
	protected static final String TAG = "AddBankCardAct";
	private ListView pListView, cListView, aListView;
	/**
	 * These three lists are handed to the adapters, so replies clear and refill them rather than
	 * assigning new lists.
	 */
	private List<BankVo> provinceList = new ArrayList<BankVo>();
	private List<BankVo> cityList = new ArrayList<BankVo>();
	private List<BankVo> areaList = new ArrayList<BankVo>();
	private String pro = "", city = "", area = "";
	/**
	 * Cities and districts each keep two codes: the nid values (city_code, area_code) drive the
	 * district request and the step check, while the id values (city_code1, area_code1) are what
	 * requestAdd sends. A value of 0 means nothing is chosen yet.
	 */
	private int pro_code = 0, city_code = 0, city_code1 = 0, area_code = 0, area_code1 = 0;
	/**
	 * Level of the next area request: 0 asks for provinces, 1 for cities of pro_code, and 2 for
	 * districts of city_code.
	 */
	private int type = 0;
	private LinearLayout ll_area;
	private View v_divide;
	private Dialog areaDialog;
	private TextView tv_area;
	private BaseAdapter pAdapter, cAdapter, aAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		// initList and initAreaDialog must come before the requests, because the reply handlers
		// notify adapters created there.
		initView();
		initList();
		initAreaDialog();
		requestBank(); // 请求银行列表
		requestArea();
	}

	private void initView()
	{
		dialogBtn = (LinearLayout) findViewById(R.id.bank_ll_dialog_btn);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		bank = (TextView) findViewById(R.id.bank_tv_add_bank);
		cardId = (EditText) findViewById(R.id.bank_et_card_id);
		step = (Button) findViewById(R.id.bank_btn_step);
		title.setText("绑定银行卡");
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		dialogBtn.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		step.setOnClickListener(new MyListener());
		ll_area = (LinearLayout) findViewById(R.id.add_ll_area);
		tv_area = (TextView) findViewById(R.id.add_tv_area);
		ll_area.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog opens at once; if no area reply has arrived yet, the request is
				// retried at whatever level type currently holds.
				areaDialog.show();
				if (!isRequestArea)
				{
					requestArea();
				}

			}
		});

	}

	private void initAreaDialog()
	{
		areaDialog = new Dialog(this, R.style.pic_choose_dialog_progress);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
		pListView = (ListView) view.findViewById(R.id.list_erea_p);
		cListView = (ListView) view.findViewById(R.id.list_erea_c);
		aListView = (ListView) view.findViewById(R.id.list_erea_a);
		v_divide = view.findViewById(R.id.dialog_area_divide);
		pAdapter = new AreaAdapter(provinceList);
		cAdapter = new AreaAdapter(cityList);
		aAdapter = new AreaAdapter(areaList);
		pListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Single selection: every status is reset to 0 and the tapped row is set to 1,
				// which AreaAdapter paints as highlighted.
				for (BankVo vo : provinceList)
				{
					vo.setStatus(0);
				}
				provinceList.get(position).setStatus(1);
				pro_code = provinceList.get(position).getId();
				pro = provinceList.get(position).getName();
				// Resets the district choice, as a city pick does, until a district under the new
				// province is chosen.
				area_code = 0;
				// Switching to type 1 makes requestArea fetch cities for pro_code; that reply also
				// empties the district list.
				type = 1;
				tv_area.setText("");
				pAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		cListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				for (BankVo vo : cityList)
				{
					vo.setStatus(0);
				}
				cityList.get(position).setStatus(1);
				// The city nid feeds the district request, and the city id is sent on submit.
				city_code = cityList.get(position).getNid();
				city_code1 = cityList.get(position).getId();
				city = cityList.get(position).getName();
				area_code = 0;
				// Type 2 makes requestArea fetch the districts of this city.
				type = 2;
				tv_area.setText("");
				cAdapter.notifyDataSetChanged();
				requestArea();
			}
		});
		aListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				for (BankVo vo : areaList)
				{
					vo.setStatus(0);
				}
				areaList.get(position).setStatus(1);
				// A district tap is the only place area_code becomes non-zero, which the step
				// button requires.
				area_code = areaList.get(position).getNid();
				area = areaList.get(position).getName();
				area_code1 = areaList.get(position).getId();
				aAdapter.notifyDataSetChanged();
				// The label joins the three names with no separator, province first, then city,
				// then district.
				tv_area.setText(pro + city + area);
				areaDialog.dismiss();
			}
		});
		pListView.setAdapter(pAdapter);
		cListView.setAdapter(cAdapter);
		aListView.setAdapter(aAdapter);
		final Window window = areaDialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popup_anim_style);
		areaDialog.setCanceledOnTouchOutside(true);
	}

	private void initList()
	{
		dialog = new Dialog(this, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width follows the stored window width, while the height is a fixed 600 pixels.
		lp.width = BaseParam.mWinwidth;
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The bank's id is kept as the code sent in the bank_code field on submit.
				bankName = listItems.get(position).getName();
				bank.setText(bankName);
				code = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}

	/**
	 * 请求银行信息
	 */
	private void requestBank()
	{
		// With no network, the screen shows a toast and closes instead of waiting.
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(this.context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		initArray();
		// Token and uid come from the logged-in user's parameters held by the application object.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		HttpApi.generalRequest(BaseParam.URL_INIT_ADD_BANK, new HttpRequestListener<String>()
		{
			@Override
			public void requestListener(String result)
			{
				System.out.println(result + "银行列表");
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// res_code 1 is success. 3 refreshes the session and retries requestBank, 4
					// shows the expired-login dialog, and 0 shows the server message. Other codes
					// do nothing.
					if (resCode == 1)
					{
						JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
						List<BankParam> params = new ArrayList<BankParam>();
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject object = jsonArray.getJSONObject(i);
							Gson gson = new Gson();
							BankParam param = gson.fromJson(object.toString(), BankParam.class);
							params.add(param);
						}
						// The flag is set before setData so a tap on the bank row from now on
						// opens the dialog.
						isRequest = true;
						setData(params);
					}
					else
					{
						if (resCode == 3)// 掉线
						{
							requestRefresh(context, new RefreshListener()
							{
								@Override
								public void refreshListener()
								{
									requestBank(); // 请求银行信息
								}
							});
						}
						else if (resCode == 4)
						{
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
						else if (resCode == 0)
						{
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						}
					}

				}
				catch (Exception e)
				{
					// Any failure while reading the reply, including a missing bank_list, closes
					// the screen.
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					AddBankCardAct.this.finish();
				}
			}
		}, param, value, true, false);
	}

	/**
	 * 刷新银行信息
	 * 
	 * @param params
	 */
	private void setData(List<BankParam> params)
	{
		// The contents are copied into listItems because the adapter holds that list reference.
		listItems.clear();
		for (BankParam param : params)
		{
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交银行卡资料
	 */
	private void requestAdd()
	{
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(this.context, getString(R.string.network_err), 3000).show();
			finish();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("bank_code");
		// Region codes go out as decimal strings, e.g. a province id of 11 becomes "11".
		value.add(code);
		param.add("bank_account");
		value.add(cardId.getText().toString());
		param.add("pro_code");
		value.add(String.valueOf(pro_code));
		param.add("city_code");
		value.add(String.valueOf(city_code1));
		param.add("area_code");
		value.add(String.valueOf(area_code1));
		// The log prints the nid codes, while the request carries city_code1 and area_code1.
		System.out.println("------------------------" + code + "--" + cardId.getText() + "--" + pro_code + "--" + city_code
				+ "--" + area_code);
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_ADD_BANK, new HttpRequestListener<String>()
		{
			@Override
			public void requestListener(String result)
			{
				// The progress dialog is closed before the result is handled, so it never stays
				// open on any branch.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				System.out.println(result);

				try
				{
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					if (resCode == 1)
					{
						// On success the screen closes and the server message shows as a toast.
						finish();
						AppTools.getToast(context, jsonObject.getString("res_msg"));
					}
					else if (resCode == 3)// 掉线
					{
						requestRefresh(context, new RefreshListener()
						{
							@Override
							public void refreshListener()
							{
								requestAdd();
							}
						});
					}
					else if (resCode == 4) // 重新登陆
					{
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					}
					else
					{
						// Any other code, including 0, shows the server's res_msg.
						AppTools.getToast(context, jsonObject.getString("res_msg"));
					}
				}
				catch (Exception e)
				{
					// A reply that is not valid JSON, or lacks res_msg, closes the screen.
					AppTools.getToast(context, getString(R.string.network_err));
					AddBankCardAct.this.finish();
				}

			}
		}, param, value, true, false);
	}

	/**
	 * Button点击事件
	 * 
	 */
	private class MyListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.include_iv_left:// 返回键
					finish();
					break;
				case R.id.bank_ll_dialog_btn:// 选择银行
					// If the bank list never loaded, this tap retries the request; a successful
					// retry does not open the dialog, so a second tap is needed.
					if (!isRequest)
					{
						requestBank(); // 请求银行列表
					}
					else
					{
						dialog.show();
					}
					break;
				case R.id.bank_btn_step:// 下一步
				{
					System.out.println(cardId.getText().toString().length() + "   jdkjdf ");
					int length = cardId.getText().toString().length();
					// The checks run in order: bank chosen, then district chosen, then length. The
					// length must be 8 to 19 characters, so 16 passes while 7 or 20 fail.
					if (code == null)
					{
						Toast.makeText(context, "请选择开户银行！", 3000).show();
					}
					else if (area_code == 0)
					{
						Toast.makeText(context, getString(R.string.add_bank_area_err), 3000).show();
					}
					else if (length > 7 && length < 20)
					{
						requestAdd();
					}
					else
					{
						Toast.makeText(context, "银行卡错误，请输入正确的银行卡号！", 3000).show();
					}
					break;
				}
			}
		}
	}

	/**
	 * 请求地区列表，type 为 0 时请求省份，1 时请求城市，2 时请求区县
	 */
	private void requestArea()
	{
		initArray();
		if (type == 0)
		{
			param.add("type");
			value.add(REQUEST_TYPE_PROVINCE);
		}
		else if (type == 1)
		{
			param.add("type");
			value.add(REQUEST_TYPE_CITY);
			param.add("id");
			value.add(String.valueOf(pro_code));
		}
		else if (type == 2)
		{
			param.add("type");
			value.add(REQUEST_TYPE_AREA);
			param.add("id");
			value.add(String.valueOf(city_code));
		}
		// type is copied so the reply is read as the level it asked for, even after later taps
		// change type.
		final int requestType = type;

		HttpApi.generalRequest(BaseParam.URL_AREA_LIST, new HttpRequestListener<String>()
		{
			@Override
			public void requestListener(String result)
			{
				AppTools.debug(TAG, "result AREALIST" + result);
				try
				{
					JSONObject rootObject = new JSONObject(result);
					Gson gson = new Gson();
					// The flag is set before the arrays are read, so a reply missing its list
					// still counts as loaded.
					isRequestArea = true;
					// The branch is chosen by type as it stood when the request was sent, so a
					// late reply is read as the level it asked for.
					if (requestType == 0)
					{
						JSONArray array = rootObject.getJSONArray("province_list");
						provinceList.clear();
						for (int i = 0; i < array.length(); i++)
						{
							BankVo vo = gson.fromJson(array.getString(i), BankVo.class);
							provinceList.add(vo);
						}
						pAdapter.notifyDataSetChanged();
					}
					else if (requestType == 1)
					{
						JSONArray array = rootObject.getJSONArray("city_list");
						cityList.clear();
						// A new city list also empties districts, so districts from an earlier
						// city do not stay on screen.
						areaList.clear();
						for (int i = 0; i < array.length(); i++)
						{
							BankVo vo = gson.fromJson(array.getString(i), BankVo.class);
							cityList.add(vo);
						}
						cAdapter.notifyDataSetChanged();
						aAdapter.notifyDataSetChanged();
						// The divider is shown once a city list arrives.
						v_divide.setVisibility(View.VISIBLE);
					}
					else
					{
						JSONArray array = rootObject.getJSONArray("area_list");
						areaList.clear();
						for (int i = 0; i < array.length(); i++)
						{
							BankVo vo = gson.fromJson(array.getString(i), BankVo.class);
							areaList.add(vo);
						}
						aAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					finish();
				}

			}
		}, param, value, true, true);
	}

	/**
	 * Renders one level of the region cascade from a live list reference, highlighting the row
	 * whose status is 1.
	 */
	protected class AreaAdapter extends BaseAdapter
	{
		protected List<BankVo> list;

		private AreaAdapter(List<BankVo> list)
		{
			this.list = list;
		}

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
			// Row ids are positions because the items have no id used for the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// New rows are inflated only when no recycled view is passed in, and their child
				// views are cached in a ViewHolder tag.
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.listitem_area, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.itemlist_area_tv);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.itemlist_area_ll);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against an empty list before reading the item at position.
			if (list.size() > 0)
			{
				holder.tv_name.setText(list.get(position).getName());
				// Status 1 marks the selected row in gray, and all others use the app background.
				if (list.get(position).getStatus() == 1)
				{
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.account_text_gray1));
				}
				else
				{
					holder.ll_item.setBackgroundColor(getResources().getColor(R.color.app_bg));
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's name text and container so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		LinearLayout ll_item;
		TextView tv_name;
	}
}
