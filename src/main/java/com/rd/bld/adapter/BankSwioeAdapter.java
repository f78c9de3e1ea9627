package com.rd.bld.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.activity.center.UnbundlingBankCardAct;
import com.rd.bld.vo.BankListParam;

import java.util.List;

/**
 * Adapter for the bound bank cards. Tapping a row's front layout opens UnbundlingBankCardAct for
 * that card.
 */
public class BankSwioeAdapter extends BaseAdapter {
    private List<BankListParam> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private Context context;
    private LinearLayout bankListAll;
    private ListView mSwipeListView;

    public BankSwioeAdapter(Context context, List<BankListParam> listItems, ListView mSwipeListView) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.mSwipeListView = mSwipeListView;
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

    /**
     * position is final because the click listener below captures it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            // 获取列表项视图
            convertView = listContainer.inflate(R.layout.list_swipe_bank, null);
            // 获取控件对象
            listItemView.name = (TextView) convertView.findViewById(R.id.bank_row_tv_name);
            listItemView.logo = (ImageView) convertView.findViewById(R.id.bank_logo);
            listItemView.cardId = (TextView) convertView.findViewById(R.id.bank_row_tv_card_id);
            listItemView.memo = (TextView) convertView.findViewById(R.id.bank_row_tv_memo);
            listItemView.mBackEdit = (Button) convertView.findViewById(R.id.bank_row_b_action_3);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // 每次绑定都重新设置点击事件，使复用的视图对应当前位置
        bankListAll = (LinearLayout) convertView.findViewById(R.id.front);
        bankListAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card id is read from listItems when the row is tapped, not when it is bound.
                // It reflects the list as it is at click time.
                Intent it = new Intent(context, UnbundlingBankCardAct.class);
                it.putExtra("id", listItems.get(position).getId());
                it.putExtra("position", position);
                context.startActivity(it);
            }
        });
        // bankId is compared as a string and must not be null. Ids with no branch, such as "6" or
        // "9", fall through to the generic account_bank_logo.
        BankListParam info = listItems.get(position);
        listItemView.name.setText(info.getBank_name());
        if (info.getBankId().equals("1")) {        //中国银行
            listItemView.logo.setImageResource(R.drawable.zhongguo1);
        } else if (info.getBankId().equals("2")) {    //工商银行
            listItemView.logo.setImageResource(R.drawable.gongshang2);
        } else if (info.getBankId().equals("3")) {    //农业银行
            listItemView.logo.setImageResource(R.drawable.nongye3);
        } else if (info.getBankId().equals("4")) {    //交通银行
            listItemView.logo.setImageResource(R.drawable.jiaotong4);
        } else if (info.getBankId().equals("5")) {    //广发银行
            listItemView.logo.setImageResource(R.drawable.guangfa5);
        } else if (info.getBankId().equals("7")) {    //建设银行
            listItemView.logo.setImageResource(R.drawable.jianshe7);
        } else if (info.getBankId().equals("8")) {    //浦发银行
            listItemView.logo.setImageResource(R.drawable.pufa8);
        } else if (info.getBankId().equals("10")) {    //招商银行
            listItemView.logo.setImageResource(R.drawable.zhaoshang10);
        } else if (info.getBankId().equals("11")) {    //邮政储蓄
            listItemView.logo.setImageResource(R.drawable.youzheng11);
        } else if (info.getBankId().equals("12")) {    //民生银行
            listItemView.logo.setImageResource(R.drawable.mingsheng12);
        } else if (info.getBankId().equals("13")) {    //兴业银行
            listItemView.logo.setImageResource(R.drawable.xingye13);
        } else if (info.getBankId().equals("14")) {    //发展银行
            listItemView.logo.setImageResource(R.drawable.fazhan14);
        } else if (info.getBankId().equals("17")) {    //中信银行
            listItemView.logo.setImageResource(R.drawable.zhongxin17);
        } else if (info.getBankId().equals("18")) {    //华夏银行
            listItemView.logo.setImageResource(R.drawable.huaxia18);
        } else if (info.getBankId().equals("19")) {    //光大银行
            listItemView.logo.setImageResource(R.drawable.guangda19);
        } else if (info.getBankId().equals("28")) {    //平安银行
            listItemView.logo.setImageResource(R.drawable.pingan28);
        } else if (info.getBankId().equals("29")) {    //浙商银行
            listItemView.logo.setImageResource(R.drawable.zheshang29);
        } else if (info.getBankId().equals("30")) {    //上海农商银行
            listItemView.logo.setImageResource(R.drawable.shanghainongye30);
        } else {
            listItemView.logo.setImageResource(R.drawable.account_bank_logo);
        }
        // Masks the card number to its first and last four characters, e.g. "6222021234567890"
        // becomes "6222 **** **** 7890". bank_account needs at least four characters, otherwise
        // substring throws StringIndexOutOfBoundsException.
        listItemView.cardId.setText(listItems.get(position).getBank_account().substring(0, 4) + " **** **** " + listItems.get(position).getBank_account().substring(listItems.get(position).getBank_account().length() - 4));
        System.out.println(" k    " + listItems.get(position).getMemo());
        return convertView;
    }

    /**
     * Holds the row's views in the convertView tag, so findViewById runs only when a row is first
     * inflated.
     */
    public final class ListItemView { // 自定义控件集合
        public ImageView logo;
        public TextView name;
        public TextView cardId;
        public TextView memo;
        public Button mBackDelete;
        public Button mBackEdit;
    }

}
