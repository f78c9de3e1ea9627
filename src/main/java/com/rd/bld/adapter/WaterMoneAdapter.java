/*
 * Binds a list of fund records to rows of the list_water_money layout, one row per
 * WaterMoneyParam. getView inflates a row once and caches its views in a ListItemView held in the
 * row's tag. On every call it refills date, time, formatted amount and type from the item at that
 * position, stripes the row background and hides the divider under the last row. The constructor
 * keeps the list by reference, so the count and contents follow whatever that list holds when the
 * list view asks.
 */
package com.rd.bld.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.WaterMoneyParam;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 资金记录adapter
 *
 */
public class WaterMoneAdapter extends BaseAdapter{
	
	private LayoutInflater listContainer;
	private List<WaterMoneyParam> listItems;
	
	public WaterMoneAdapter(Context context,List<WaterMoneyParam> listItems) {
		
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
		// The position doubles as the row id, so an id names a slot in the list rather than a
		// particular record.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		// Only a fresh row is inflated and looked up; a recycled convertView already carries its
		// ListItemView in the tag, which skips the findViewById calls.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_water_money, null);
			// 获取控件对象
			listItemView.date=(TextView)convertView.findViewById(R.id.listitem_tv_time1);
			listItemView.time=(TextView)convertView.findViewById(R.id.listitem_tv_time2);
			listItemView.money=(TextView)convertView.findViewById(R.id.listitem_tv_money);
			listItemView.type=(TextView)convertView.findViewById(R.id.listitem_tv_type);
			listItemView.layout = (LinearLayout)convertView.findViewById(R.id.listview_bg);
			listItemView.endDivide=(TextView)convertView.findViewById(R.id.listitem_tv_enddivide); 
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// Positions come from getCount, so this check only matters for an empty list, where
		// nothing is filled.
		if(listItems.size()>0){
			listItemView.date.setText(AppTools.timestampToDate5(listItems.get(position).getAddtime()));
			System.out.println(AppTools.timestampToDate3(listItems.get(position).getAddtime()));	
			listItemView.time.setText(AppTools.timestampToTime(listItems.get(position).getAddtime()));
			// The pattern keeps at least one integer digit and exactly two decimals, e.g. 12.3
			// becomes "12.30" and 0.5 becomes "0.50".
			DecimalFormat fnum  = new  DecimalFormat("##0.00");  
			double account=Double.valueOf(listItems.get(position).getMoney());
			listItemView.money.setText(fnum.format(account));
			listItemView.type.setText(listItems.get(position).getType());
			// Even positions get app_bg1 and odd ones white; both branches set a colour because a
			// recycled row still has the one from its former position.
			if(position%2 ==0){
				listItemView.layout.setBackgroundResource(R.color.app_bg1);
			}else {
				listItemView.layout.setBackgroundResource(android.R.color.white);
			}
			
			// Only the last row hides its divider; INVISIBLE keeps the divider's space, and the
			// else branch restores it on a row recycled from a former last position.
			if(position==listItems.size()-1){ 
				
				listItemView.endDivide.setVisibility(View.INVISIBLE); 
				}else {
					
					listItemView.endDivide.setVisibility(View.VISIBLE); 
		}
		   
		}
		return convertView;
	}
	
	
  public final class ListItemView{					//自定义控件集合
		public TextView date;						//日期
		public TextView time;						//时间
		public TextView money;						//金额
		public TextView type;						//类型
		public LinearLayout layout;					//包含该项的layout
		public TextView endDivide;
	}


	
}
