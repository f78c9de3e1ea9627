/*
 * Binds withdrawal records to rows of list_withdrawal_record, reusing row views through a
 * ListItemView kept in each row's tag. For each position it shows the total as a negative amount
 * with a currency unit, the time and a bank label built from the bank name and the account's last
 * four characters. It also shows a status text and icon picked by the record's numeric status.
 * Strings and arrays come from the Context held since construction, through getResources.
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
import com.rd.bld.vo.WithdrawalRecordParam;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 提现记录adapter
 *
 */
public class WithdrawalRecordAdapter extends BaseAdapter{
	
	private LayoutInflater listContainer;
	private List<WithdrawalRecordParam> listItems;
	/**
	 * Kept so getResources can read strings and arrays while rows are bound.
	 */
	private Context context;
	
	public WithdrawalRecordAdapter(Context context,List<WithdrawalRecordParam> listItems) {
		this.context=context;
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
		ListItemView  listItemView = null;
		// New rows are inflated and their five views looked up once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_withdrawal_record, null);
			// 获取控件对象
			listItemView.withdrawMoney=(TextView)convertView.findViewById(R.id.list_tv_withdrawMoney);
			listItemView.time=(TextView)convertView.findViewById(R.id.list_tv_withdrawtime);
			listItemView.withdrawBank=(TextView)convertView.findViewById(R.id.list_tv_withdrawBank);
			listItemView.statusZhi=(TextView)convertView.findViewById(R.id.list_tv_withdrawstatusZhi);
			listItemView.statusImage=(ImageView)convertView.findViewById(R.id.list_tv_withdrawstatusImage);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
			
		if(listItems.size()>0){
			
			DecimalFormat fnum  = new  DecimalFormat("##0.00");  
			double account=Double.valueOf(listItems.get(position).getTotal());
			// The total gets two decimals and a leading minus sign, e.g. 100 becomes "-100.00"
			// followed by the unit_yuan string.
			listItemView.withdrawMoney.setText("-"+fnum.format(account)+getResources().getString(R.string.unit_yuan));
			Double.valueOf(listItems.get(position).getCredited());
			listItemView.time.setText(AppTools.timestampToDate3(listItems.get(position).getAddtime()));
			// indexOf(...) > 0 holds only when the bank string occurs after the first character.
			// The name is then cut before the first occurrence of the literal in the substring
			// call; otherwise the full name is shown.
			if (listItems.get(position).getBank_name().indexOf(getResources().getString(R.string.bank)) > 0) {
				String bankname = listItems.get(position).getBank_name().substring(0,
						listItems.get(position).getBank_name().indexOf("银行"));
				// The tail is the account's last four characters, e.g. "6222000012345678" gives
				// "5678"; an account shorter than four characters makes substring throw.
				listItemView.withdrawBank.setText(bankname+"("+getResources().getString(R.string.tail_number)+ listItems.get(position).getAccount().substring(
										listItems.get(position).getAccount().length() - 4,
										listItems.get(position).getAccount().length())+")");
				}else {
					String bankname = listItems.get(position).getBank_name();
					listItemView.withdrawBank.setText(bankname+"("+getResources().getString(R.string.tail_number)
							+ listItems.get(position).getAccount().substring(
									listItems.get(position).getAccount().length() - 4,
									listItems.get(position).getAccount().length())+")");
				}
			
			listItems.get(position).getAccount().substring(
					listItems.get(position).getAccount().length() - 4,
					listItems.get(position).getAccount().length());
			// The status string is parsed as an int and used as one index into both
			// state_withdrawal_record and withdrawal_status_pic, so it must lie within both
			// arrays; a non-numeric status throws NumberFormatException.
			int status = Integer.valueOf(listItems.get(position).getStatus());
			listItemView.statusZhi.setText(getResources().getStringArray(R.array.state_withdrawal_record)[status]);
			listItemView.statusImage.setBackgroundResource(BaseParam.withdrawal_status_pic[status]);
			
		
		}
		return convertView;
	}
	
	/**
	 * Reads through the context passed to the constructor.
	 */
	private Resources getResources() {
		return context.getResources();
	}

  public final class ListItemView{					//自定义控件集合
		public TextView withdrawMoney;
		public TextView time;
		public TextView withdrawBank;
		public TextView statusZhi;
		public ImageView statusImage;
		
	}


	
}
