package com.rd.bld.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.vo.FinancingSucceParam;

import java.util.List;

/**
 * Adapter for completed financing items. Rows are bound like FinancingAdapter's, without the
 * progress bar and percent label.
 */
public class FinancingSucceAdapter extends BaseAdapter {
	private List<FinancingSucceParam> listItems;//数据集合
	private LayoutInflater listContainer;//视图容器
	private Context context;

	public FinancingSucceAdapter(Context context, List<FinancingSucceParam> listItems) {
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

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_financing_succe, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.financing_success_tv_title);
			listItemView.rate = (TextView) convertView.findViewById(R.id.financing_success_tv_rate);
			listItemView.rateSmall = (TextView) convertView.findViewById(R.id.financing_success_tv_small_rate);
			listItemView.time = (TextView) convertView.findViewById(R.id.financing_success_tv_time);
			listItemView.money = (TextView) convertView.findViewById(R.id.financing_success_tv_money);
			listItemView.type = (TextView) convertView.findViewById(R.id.financing_tv_type);
			listItemView.tian = (TextView) convertView.findViewById(R.id.financing_tv_tian);
			listItemView.jiang = (TextView) convertView.findViewById(R.id.financing_tv_jiang);
			listItemView.mi = (TextView) convertView.findViewById(R.id.financing_tv_mi);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText(listItems.get(position).getTitle());
		// isday 0 shows the term in months; any other value shows days and makes the day marker
		// visible.
		if (listItems.get(position).getIsday() == 0) {
			listItemView.time.setText(listItems.get(position)
					.getTime_limit() + getResources().getString(R.string.unit_month2));
			listItemView.tian.setVisibility(View.GONE);
		} else {
			listItemView.time.setText(listItems.get(position)
					.getTime_limit_day() + getResources().getString(R.string.unit_day));
			listItemView.tian.setVisibility(View.VISIBLE);
		}
		listItemView.money.setText(listItems.get(position).getAccount());
		if (listItems.get(position).getAward().equals("0")) {
			listItemView.jiang.setVisibility(View.GONE);
		} else {
			listItemView.jiang.setVisibility(View.VISIBLE);
		}

		if (listItems.get(position).getIs_mb() == 1) {
			listItemView.mi.setVisibility(View.VISIBLE);
		} else {
			listItemView.mi.setVisibility(View.GONE);
		}
		// Only types 1 to 5, 10, 11 and 13 set a background here. Other types, 12 and 14 among
		// them, which FinancingAdapter handles, show none.
		switch (listItems.get(position).getBiao_type()) {
		case 1:
			listItemView.type.setBackgroundResource(R.drawable.type_ya);
			break;
		case 2:
			listItemView.type.setBackgroundResource(R.drawable.type_jing);
			break;
		case 3:
			listItemView.type.setBackgroundResource(R.drawable.type_miao);
			break;
		case 4:
			listItemView.type.setBackgroundResource(R.drawable.type_liu);
			break;
		case 5:
			listItemView.type.setBackgroundResource(R.drawable.type_xin);
			break;
		case 10:
			listItemView.type.setBackgroundResource(R.drawable.type_dan);
			break;
		case 11:
			listItemView.type.setBackgroundResource(R.drawable.type_piao);
			break;
		case 13:
			listItemView.type.setBackgroundResource(R.drawable.type_zu);
			break;
		default:
			listItemView.type.setBackgroundResource(0);
		}
		// Same rate split as FinancingAdapter. A rate longer than two characters must contain a
		// dot, e.g. "8.75" gives "8" and ".75%".
		if (listItems.get(position).getApr().length() > 2) {
			String[] aprParts = listItems.get(position).getApr().split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("."+aprParts[1]+"%");
		} else {
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("%");
		}
		return convertView;
	}
	private Resources getResources() {
		return context.getResources();
	}
	public final class ListItemView{    //自定义控件集合  
		public TextView title;
		public TextView time;
		public TextView rate;
		public TextView rateSmall;
		public TextView money;
		public TextView type;
		public TextView tian;
		public TextView jiang;
		public TextView mi;
	}

}
