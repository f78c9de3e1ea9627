package com.rd.bld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.InvestmentRecordParam;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for the investment-record list, showing title, amount and time per row.
 */
public class InvestmentRecordAdapter extends BaseAdapter {
	private List<InvestmentRecordParam> listItems;//数据集合
	private LayoutInflater listContainer;//视图容器

	public InvestmentRecordAdapter(Context context, List<InvestmentRecordParam> listItems) {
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

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			//获取列表项视图
			convertView = listContainer.inflate(R.layout.listitem_tender, null);
			//获取控件对象
			listItemView.tv_username = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderusername);
			listItemView.tv_account = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderaccount);
			listItemView.tv_addtime = (TextView) convertView.findViewById(R.id.tender_item_tv_tenderaddtime);
			//设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// With an empty list the row is returned without binding any values.
		if(listItems.size() > 0) {
			InvestmentRecordParam vo = listItems.get(position);
			listItemView.tv_username.setText(vo.getTitle());
			// The amount always shows two decimals and at least one integer digit, e.g. "1500"
			// becomes "1500.00" and "0.5" becomes "0.50". account must parse as a double.
			DecimalFormat fnum = new DecimalFormat("##0.00");
			double account = Double.valueOf(vo.getAccount());
			listItemView.tv_account.setText(fnum.format(account));
			listItemView.tv_addtime.setText(AppTools.timestampToDate(vo.getAddtime()));
		}
		return convertView;
	}

	public final class ListItemView{    //自定义控件集合  
		private TextView tv_account;
		private TextView tv_username;
		private TextView tv_addtime;
		public TextView title;
		public TextView time;
		public TextView money;
	}

}
