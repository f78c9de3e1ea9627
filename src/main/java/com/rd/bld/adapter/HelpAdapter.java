/*
 * Adapter that lists help questions, each title preceded by a running number. It reads the
 * caller's list directly. It caches each row's two TextViews in the row tag, so recycled rows only
 * have their text reset.
 */
package com.rd.bld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.vo.HelpParam;

import java.util.List;

/**
 * 常见问题adapter
 */
public class HelpAdapter extends BaseAdapter {
	private List<HelpParam> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器

	public HelpAdapter(Context context, List<HelpParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.list_help, null);
			listItemView.number = (TextView) convertView.findViewById(R.id.list_tv_no_font);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_tv_help);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Numbers start at 1 and follow the list position, not the item's id: position 0 shows
		// "1." and position 4 shows "5.".
		listItemView.number.setText((position + 1) + ".");
		listItemView.title.setText(listItems.get(position).getTitle());
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView number;
		public TextView title;
	}

}
