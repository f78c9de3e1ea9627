/*
 * Adapter that shows one row per bank card in a picker, built on a list that the caller owns. Each
 * row has the same logo and a label made from the bank name, the tail_number string and the last
 * four characters of the account. Rows are inflated once, and their views are cached in the row
 * tag.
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
import com.rd.bld.vo.BankListParam;

import java.util.List;

/**
 * 提现-选择银行卡adapter
 */
public class ChooseBankCard extends BaseAdapter {
	private List<BankListParam> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	/**
	 * Needed to read the tail_number string inside getView.
	 */
	private Context context;

	public ChooseBankCard(Context context, List<BankListParam> listItems) {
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
			convertView = listContainer.inflate(R.layout.item_bank, null);
			listItemView.logo = (ImageView) convertView.findViewById(R.id.bank_image);
			listItemView.name = (TextView) convertView.findViewById(R.id.bank_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 银行名 + 卡号尾号，如“招商银行 尾号7890”
		BankListParam info = listItems.get(position);
		String account = info.getBank_account();
		// Every row shows the same logo, whatever the bank.
		listItemView.logo.setImageResource(R.drawable.account_bank_logo);
		// Takes the last four characters, so the account must be at least four characters long. An
		// account ending in 1234 shows the bank name, a space, tail_number and then 1234.
		listItemView.name.setText(info.getBankname() + " " + context.getString(R.string.tail_number)
				+ account.substring(account.length() - 4));
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView name;
	}

}
