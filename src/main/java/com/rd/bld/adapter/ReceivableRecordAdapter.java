/*
 * Adapter for receivable repayment rows. Each row shows the borrow name with its period number,
 * the amount due and the interest with the yuan unit, the due date, and a status text and icon.
 * The status value picks both the text from the state_refund array and the icon from STATUS_PIC.
 * It must therefore be 0 or 1, and the two arrays must keep the same order.
 */
package com.rd.bld.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.ReceivableRecordParam;

import java.util.List;

/**
 * 应收记录adapter
 */
public class ReceivableRecordAdapter extends BaseAdapter {

	/** 状态图标：0待还、1已还 */
	private static final int[] STATUS_PIC = { R.drawable.log_status_repayment, R.drawable.log_status_succeed };
	private LayoutInflater listContainer;
	private List<ReceivableRecordParam> listItems;
	/**
	 * Used to reach the resources for the unit string and the status array.
	 */
	private Context context;

	public ReceivableRecordAdapter(Context context, List<ReceivableRecordParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_receivable_record, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.list_tv_names);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_receivablemoney);
			listItemView.interest = (TextView) convertView.findViewById(R.id.list_tv_receivablelixi);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_receivabletime);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_tv_receivablestatusimage);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_receivablestatuszhi);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ReceivableRecordParam info = listItems.get(position);
		// The period number is shown in full-width brackets after the name: for borrow name A and
		// order 3 the text is "A（第3期）".
		listItemView.name.setText(info.getBorrow_name() + "（第" + info.getOrder() + "期）");
		// Amounts are formatted by AppTools.textMoney, and the unit_yuan string is then appended.
		listItemView.money.setText(AppTools.textMoney(info.getRepay_account()) + getResources().getString(R.string.unit_yuan));
		listItemView.interest.setText("利息：" + AppTools.textMoney(info.getInterest()) + getResources().getString(R.string.unit_yuan));
		listItemView.time.setText(AppTools.timestampToDate3(info.getRepay_time()));
		// status 0待还 1已还，与state_refund、STATUS_PIC同下标
		int status = info.getStatus();
		// A status of 1 shows entry 1 of state_refund together with STATUS_PIC[1].
		listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_refund)[status]);
		listItemView.statusImage.setBackgroundResource(STATUS_PIC[status]);
		return convertView;
	}

	/**
	 * Lets getView fetch resources through the stored context, the way an Activity would.
	 */
	private Resources getResources() {
		return context.getResources();
	}

	public final class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView money;
		public TextView interest;
		public TextView time;
		public ImageView statusImage;
		public TextView statusZhi;
	}

}
