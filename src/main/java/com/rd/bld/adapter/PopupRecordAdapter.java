/*
 * Adapter for a fixed menu of six record types, each with a title and an icon, with a check mark
 * on the current one. TITLES and ICONS are parallel arrays: position i uses both TITLES[i] and
 * ICONS[i], so a new type must be added to both at the same index. setCheck stores the chosen
 * index and redraws the list, and getView shows the mark only on that row.
 */
package com.rd.bld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;

/**
 * 资金记录弹出框adapter：六种记录，顺序与RecordTabAct的标签一致
 */
public class PopupRecordAdapter extends BaseAdapter {
	private static final int[] TITLES = { R.string.money_water, R.string.investment_record,
			R.string.receivable_record, R.string.record_refund, R.string.recharge_record,
			R.string.withdrawal_record };
	private static final int[] ICONS = { R.drawable.log_pup_fund, R.drawable.log_pup_invest,
			R.drawable.log_pup_repayment, R.drawable.log_pup_refund, R.drawable.log_pup_rechage,
			R.drawable.log_pup_withdraw };
	private LayoutInflater listContainer;// 视图容器
	private Context context;
	/** 当前选中的标签 */
	private int check = 0;

	public PopupRecordAdapter(Context context) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
	}

	/** 标记当前标签 */
	public void setCheck(int check) {
		this.check = check;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resolved title string rather than a data object.
		return context.getString(TITLES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_popup_record, null);
			listItemView.icon = (ImageView) convertView.findViewById(R.id.list_popup_iv_log);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_popup_tv_item);
			listItemView.checked = (ImageView) convertView.findViewById(R.id.list_popup_iv_check);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.icon.setImageResource(ICONS[position]);
		listItemView.title.setText(TITLES[position]);
		// INVISIBLE keeps the mark's space, so titles stay aligned whether or not a row is
		// checked. After setCheck(2), only the third row shows its mark.
		listItemView.checked.setVisibility(position == check ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public ImageView icon;
		public TextView title;
		public ImageView checked;
	}

}
