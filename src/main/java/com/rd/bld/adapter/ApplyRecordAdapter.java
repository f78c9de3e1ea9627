package com.rd.bld.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.BorrowingRecordParam;

import java.util.List;

/**
 * Adapter for the borrowing-record list. It keeps the caller's list reference, so the caller
 * changes that list and then calls notifyDataSetChanged.
 */
public class ApplyRecordAdapter extends BaseAdapter {
	private List<BorrowingRecordParam> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private Context context;

	public ApplyRecordAdapter(Context context, List<BorrowingRecordParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Creates or reuses a row. Each field that varies by status is set in both branches below,
	 * because a recycled view still shows the previous row's values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取列表项视图
			convertView = listContainer.inflate(R.layout.list_borrowing_record, null);
			// 获取控件对象
			listItemView.account = (TextView) convertView.findViewById(R.id.list_borrow_tv_account);
			listItemView.stateTv = (TextView) convertView.findViewById(R.id.list_borrow_tv_state);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_borrow_tv_title);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_borrow_tv_time);
			listItemView.rate = (TextView) convertView.findViewById(R.id.list_borrow_tv_rate);
			listItemView.schedule = (TextView) convertView.findViewById(R.id.list_borrow_tv_schedule);
			listItemView.scheduleRate = (TextView) convertView.findViewById(R.id.list_borrow_tv_ratio);
			listItemView.deposit = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty);
			listItemView.depositRatio = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty_cash);
			listItemView.addTime = (TextView) convertView.findViewById(R.id.list_borrow_tv_addtime);
			listItemView.stateIv = (ImageView) convertView.findViewById(R.id.list_borrow_iv_state);
			listItemView.prgBar = (ProgressBar) convertView.findViewById(R.id.list_borrow_progress_bar);
			listItemView.timeKind = (TextView) convertView.findViewById(R.id.list_borrow_tv_time_kind);
			listItemView.hidden = (LinearLayout) convertView.findViewById(R.id.list_borrow_ll_hidden);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.account.setText(listItems.get(position).getAccount());
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.rate.setText(listItems.get(position).getApr() + "%");
		// verify_time is a numeric string. Long.valueOf throws NumberFormatException on a
		// non-numeric or empty value.
		listItemView.addTime.setText(AppTools.timestampToDate3(Long.valueOf(listItems.get(position).getVerify_time())));
		// scale is a percentage. Multiplying by 100 against a max of 10000 keeps two decimals,
		// e.g. "45.67" gives 4567 of 10000.
		int data = (int) (Double.valueOf(listItems.get(position).getScale()) * 100);
		listItemView.prgBar.setMax(10000);
		listItemView.prgBar.setProgress(data);
		// isday == 1 means the term is counted in days. Any other value shows time_limit in
		// months.
		if (listItems.get(position).getIsday() == 1) {
			listItemView.time.setText(listItems.get(position).getTime_limit_day() + getResources().getString(R.string.unit_day));
		} else {
			listItemView.time.setText(listItems.get(position).getTime_limit() + getResources().getString(R.string.unit_month));
		}
		// status is 1-based, so "1" maps to index 0. It must lie between 1 and the length of
		// state_apply_record, state_apply_record_time and apply_status_pic, which share this
		// index.
		int state = Integer.valueOf(listItems.get(position).getStatus()) - 1;
		listItemView.stateTv.setText(getResources().getStringArray(R.array.state_apply_record)[state]);
		listItemView.timeKind.setText(getResources().getStringArray(R.array.state_apply_record_time)[state]);
		listItemView.stateIv.setBackgroundResource(BaseParam.apply_status_pic[state]);
		// Only status "1" shows the hidden block with the reserve ratio and scale. Every other
		// status hides it again, so a reused row does not keep it.
		if (listItems.get(position).getStatus().equals("1")) {
			listItemView.hidden.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setText(listItems.get(position).getRiskreserve() + "%");
			listItemView.scheduleRate.setText(listItems.get(position).getScale() + "%");
			listItemView.deposit.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setVisibility(View.VISIBLE);
		} else {
			listItemView.deposit.setVisibility(View.GONE);
			listItemView.depositRatio.setVisibility(View.GONE);
			listItemView.hidden.setVisibility(View.GONE);
		}
		return convertView;
	}

	private Resources getResources() {
		return context.getResources();
	}

	public final class ListItemView { // 自定义控件集合
		public TextView account;
		public TextView title;
		public TextView stateTv;
		public TextView time;
		public TextView rate;
		public TextView schedule;
		public TextView scheduleRate;
		public TextView deposit;
		public TextView depositRatio;
		public TextView addTime;
		public ImageView stateIv;
		public ProgressBar prgBar;
		public TextView timeKind;
		public LinearLayout hidden;
	}

}
