/*
 * Adapter for recharge records. Each row shows the recharge type as its title, the amount with a
 * leading plus sign and the yuan unit, and the date. It also shows a status as text from
 * state_recharge and as an icon from BaseParam.withdrawal_status_pic, both chosen by the same
 * status index.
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
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.RechargeRecordParam;

import java.util.List;

/**
 * 充值记录adapter
 */
public class RechargeRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<RechargeRecordParam> listItems;
	/**
	 * Kept so the unit string and the status array can be read.
	 */
	private Context context;

	public RechargeRecordAdapter(Context context, List<RechargeRecordParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_recharge_record, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_tv_rechargeTitle);
			listItemView.money = (TextView) convertView.findViewById(R.id.list_tv_rechargeMoney);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_tv_rechargetime);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.list_tv_rechargestatusImage);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.list_tv_rechargestatusZhi);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		RechargeRecordParam info = listItems.get(position);
		// The type is shown as the title text exactly as received.
		listItemView.title.setText(info.getType());
		// The amount is formatted by textMoney, prefixed with "+" and followed by the unit string.
		listItemView.money.setText("+" + AppTools.textMoney(info.getMoney()) + getResources().getString(R.string.unit_yuan));
		listItemView.time.setText(AppTools.timestampToDate3(info.getAddtime()));
		// status 0审核中 1成功 2失败，与state_recharge、withdrawal_status_pic同下标
		int status = info.getStatus();
		listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_recharge)[status]);
		// The icons come from a table shared through BaseParam, so its order must match
		// state_recharge here.
		listItemView.statusImage.setBackgroundResource(BaseParam.withdrawal_status_pic[status]);
		return convertView;
	}

	private Resources getResources() {
		return context.getResources();
	}

	public final class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView money;
		public TextView time;
		public ImageView statusImage;
		public TextView statusZhi;
	}

}
