/*
 * Adapter that lists the names of BankParam items, one TextView per row, for a bottom selection
 * dialog. It reads the caller's list on every call, so the caller edits that list and calls
 * notifyDataSetChanged to refresh the rows. A row is inflated once and its TextView is cached in
 * the row tag for reuse.
 */
package com.rd.bld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.vo.BankParam;

import java.util.List;

/**
 * 底部选择框列表adapter（银行、借款类型）
 */
public class DialogListAdapter extends BaseAdapter {
	private List<BankParam> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器

	public DialogListAdapter(Context context, List<BankParam> listItems) {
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
		// The id is only the position; callers map it back through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_dialog_bank, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.list_dialog_tv_bank);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(listItems.get(position).getName());
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView name;
	}

}
