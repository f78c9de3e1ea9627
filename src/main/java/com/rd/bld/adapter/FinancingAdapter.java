package com.rd.bld.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.FinancingSucceParam;

import java.util.List;

/**
 * Adapter for the financing product list. Each row has a progress image and a percent label that
 * are positioned by hand from the screen width.
 */
public class FinancingAdapter extends BaseAdapter {
    private List<FinancingSucceParam> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private Context context;

    public FinancingAdapter(Context context, List<FinancingSucceParam> listItems) {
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
            // 获取列表项视图
            convertView = listContainer.inflate(R.layout.list_financing, null);
            // 获取控件对象
            listItemView.title = (TextView) convertView.findViewById(R.id.financing_tv_title);
            listItemView.location = (TextView) convertView.findViewById(R.id.financing_tv_location);
            listItemView.progBa = (ImageView) convertView.findViewById(R.id.list_probar_ratio);
            listItemView.rate = (TextView) convertView.findViewById(R.id.financing_tv_rate);
            listItemView.rateSmall = (TextView) convertView.findViewById(R.id.financing_tv_rate_small);
            listItemView.time = (TextView) convertView.findViewById(R.id.financing_tv_time);
            listItemView.money = (TextView) convertView.findViewById(R.id.financing_tv_money);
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
        // isday 0 means the term is in months and hides the day marker; any
        // other value means days and shows it.
        if (listItems.get(position).getIsday() == 0) {
            listItemView.time.setText(listItems.get(position).getTime_limit() + getResources().getString(R.string.unit_month2));
            listItemView.tian.setVisibility(View.GONE);
        } else {
            listItemView.time.setText(listItems.get(position).getTime_limit_day() + getResources().getString(R.string.unit_day));
            listItemView.tian.setVisibility(View.VISIBLE);
        }
        // An award of "0" hides the reward marker; any other value shows it.
        if (listItems.get(position).getAward().equals("0")) {
            listItemView.jiang.setVisibility(View.GONE);
        } else {
            listItemView.jiang.setVisibility(View.VISIBLE);
        }
        listItemView.money.setText(listItems.get(position).getAccount());
        if (listItems.get(position).getIs_mb() == 1) {
            listItemView.mi.setVisibility(View.VISIBLE);
        } else {
            listItemView.mi.setVisibility(View.GONE);
        }
        // Only the listed biao_type values set a background. Other values show none.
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
            case 12:
                listItemView.type.setBackgroundResource(R.drawable.type__zaiquan);
                break;
            case 13:
                listItemView.type.setBackgroundResource(R.drawable.type_zu);
                break;
            case 14:
                listItemView.type.setBackgroundResource(R.drawable.type_chedai);
                break;
            default:
                listItemView.type.setBackgroundResource(0);
        }
        // A rate longer than two characters is split at the dot into a large integer part and a
        // small ".fraction%", e.g. "12.5" gives "12" and ".5%". Such a rate must contain a dot, or
        // aprParts[1] is out of bounds.
        if (listItems.get(position).getApr().length() > 2) {
            String[] aprParts = listItems.get(position).getApr().split("\\.");
            listItemView.rate.setText(aprParts[0]);
            listItemView.rateSmall.setText("." + aprParts[1] + "%");
        } else {
            listItemView.rate.setText(listItems.get(position).getApr());
            listItemView.rateSmall.setText("%");
        }

        // The int cast truncates the label to a whole percent, e.g. "67.8" shows "67%".
        int ratio = (int) Double.parseDouble(listItems.get(position).getScale());
        listItemView.location.setText(ratio + "%");
        double data = Double.valueOf(listItems.get(position).getScale());
        // The fill width is scale percent of mWinwidth, and the right margin takes the remainder.
        // For example, a width of 1080 at 25 gives a fill of 270 and a right margin of 810.
        int width = (int) (BaseParam.mWinwidth * data / 100);
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        fillParams.setMargins(0, 0, BaseParam.mWinwidth - width, 0);
        listItemView.progBa.setLayoutParams(fillParams);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label starts 4 percentage points before the fill edge. For example, 1080 at 50 gives
        // a left margin of 496. At 4 or below it is pinned to the left, and at 96 or above it is
        // pinned to a fixed offset from the right edge.
        int labelLeft = (int) (BaseParam.mWinwidth * (data - 4) / 100);
        if (data > 4 && data < 96) {
            labelParams.setMargins(labelLeft, 0, 0, 0);
        } else if (data <= 4) {
            labelParams.setMargins(0, 0, 0, 0);
        } else {
            labelParams.setMargins(BaseParam.mWinwidth - 7 * 8, 0, 0, 0);
        }
        listItemView.location.setLayoutParams(labelParams);
        return convertView;
    }

    private Resources getResources() {
        return context.getResources();
    }

    public final class ListItemView { // 自定义控件集合
        public TextView title;
        public TextView time;
        public TextView rate;
        public TextView rateSmall;
        public TextView money;
        public TextView type;
        public TextView location;
        public ImageView progBa;
        public TextView tian;
        public TextView jiang;
        public TextView mi;
    }

}
