/*
 * Adapter for repayment records whose rows slide left to reveal a detail button. Each row is a
 * HorizontalScrollView holding content as wide as the screen followed by the button, so the button
 * starts off screen and appears only when the row is scrolled. SwipeListener snaps each row open
 * or closed on release. The shared openView field keeps at most one row open, and closeRight and
 * getView also clear it. Tapping the button closes the open row and shows that period's details in
 * a hint dialog built on tabContext.
 */
package com.rd.bld.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.popup.GetDialog;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.RecordRefundParam;

import java.util.List;

/**
 * 还款记录adapter：行左滑露出“详情”按钮，点击以对话框显示该期明细
 */
public class RefundSwipeAdapter extends BaseAdapter {

	/** 状态图标：0待还、1已还 */
	private static final int[] STATUS_PIC = { R.drawable.log_status_repayment, R.drawable.log_status_succeed };
	private LayoutInflater listContainer;
	private List<RecordRefundParam> listItems;
	/** 对话框所用的上下文（在RecordTabAct中为其TabActivity） */
	private Context tabContext;
	/**
	 * Taken from the activity once, so getView and the click handler need no context of their own.
	 */
	private Resources resources;
	/** 行内容宽度 = 屏幕宽度，按钮在屏幕之外 */
	private int deviceWidth;
	/** 当前滑开的行 */
	private HorizontalScrollView openView;
	/**
	 * Stored in a field so the dialog's own button listener, which is created before the dialog
	 * exists, can dismiss it.
	 */
	private Dialog hintDialog;

	public RefundSwipeAdapter(Context tabContext, Activity activity, List<RecordRefundParam> listItems) {
		this.tabContext = tabContext;
		this.listItems = listItems;
		listContainer = LayoutInflater.from(activity);
		resources = activity.getResources();
		// The screen width is measured once here, and getView gives every row's content this
		// width.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;
	}

	/** 收起滑开的行 */
	public void closeRight() {
		if (openView != null) {
			// Animated back to x 0 and then forgotten, so the next swipe starts with no row open.
			openView.smoothScrollTo(0, 0);
			openView = null;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.listitem_refund, null);
			listItemView.hsrv = (HorizontalScrollView) convertView.findViewById(R.id.item_hsrv);
			listItemView.content = (LinearLayout) convertView.findViewById(R.id.item_content);
			listItemView.action = (TextView) convertView.findViewById(R.id.item_bottom_tv);
			listItemView.title = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunTitle);
			listItemView.money = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunMoney);
			listItemView.interest = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunLixi);
			listItemView.time = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefuntime);
			listItemView.statusImage = (ImageView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusImage);
			listItemView.statusZhi = (TextView) convertView.findViewById(R.id.example_row_tv_recordrefunstatusZhi);
			// Setting the content width to the screen width pushes the button past the right edge.
			// On a 1080-pixel screen the content fills 0 to 1080 and the button starts at 1080.
			listItemView.content.getLayoutParams().width = deviceWidth;
			// Each newly inflated row gets its own listener, and recycled rows keep the one set
			// here.
			listItemView.hsrv.setOnTouchListener(new SwipeListener());
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 复用的行先收起
		if (listItemView.hsrv == openView) {
			openView = null;
		}
		// Jumps without animation, so a recycled row never shows half open for its new item.
		listItemView.hsrv.scrollTo(0, 0);

		final RecordRefundParam info = listItems.get(position);
		// Looked up once and captured, so the row and the dialog show the same status text. The
		// status must be a valid index into both state_refund and STATUS_PIC.
		final String status = resources.getStringArray(R.array.state_refund)[info.getStatus()];
		listItemView.title.setText(info.getBorrow_name() + "（第" + info.getOrder() + "期）");
		listItemView.money.setText(AppTools.textMoney(info.getRepay_account()) + resources.getString(R.string.unit_yuan));
		listItemView.interest.setText("利息：" + AppTools.textMoney(info.getInterest()) + resources.getString(R.string.unit_yuan));
		listItemView.time.setText(AppTools.timestampToDate3(info.getRepay_time()));
		listItemView.statusZhi.setText(status);
		listItemView.statusImage.setBackgroundResource(STATUS_PIC[info.getStatus()]);
		// The listener is replaced on every bind, so the dialog describes the item now at this
		// position, not the one the row held before.
		listItemView.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the open row first, so the list behind the dialog has no row left open.
				closeRight();
				String yuan = resources.getString(R.string.unit_yuan);
				// Builds one line per field: name, period, total due, principal, interest, due
				// date and status, with every amount in yuan.
				String msg = info.getBorrow_name() + "\n第" + info.getOrder() + "期\n应还总额："
						+ AppTools.textMoney(info.getRepay_account()) + yuan + "\n本金："
						+ AppTools.textMoney(info.getCapital()) + yuan + "\n利息："
						+ AppTools.textMoney(info.getInterest()) + yuan + "\n应还时间："
						+ AppTools.timestampToDate3(info.getRepay_time()) + "\n状态：" + status;
				hintDialog = new GetDialog().getHintDialog(tabContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
					}
				}, msg, false);
				hintDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * 松手时滑过按钮一半则滑开，否则收起；滑开一行时收起另一行
	 */
	private class SwipeListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView hsrv = (HorizontalScrollView) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Touching another row closes the open one before this drag starts; touching the
				// open row itself leaves it open. Returning false lets the scroll view track the
				// drag.
				if (openView != null && openView != hsrv) {
					closeRight();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int actionWidth = hsrv.findViewById(R.id.item_bottom_tv).getWidth();
				// Half the button width is the threshold: with a 200-pixel button, releasing at
				// scrollX 120 opens the row to 200, and releasing at 80 closes it to 0.
				if (hsrv.getScrollX() >= actionWidth / 2) {
					hsrv.smoothScrollTo(actionWidth, 0);
					openView = hsrv;
				} else {
					hsrv.smoothScrollTo(0, 0);
					if (openView == hsrv) {
						openView = null;
					}
				}
				// Returning true keeps the scroll view's own release handling from running, so a
				// fling cannot move the row away from the snapped position.
				return true;
			}
			// Other events, including moves, fall through to the scroll view's normal dragging.
			return false;
		}
	}

	public final class ListItemView { // 自定义控件集合
		public HorizontalScrollView hsrv;
		public LinearLayout content;
		public TextView action;
		public TextView title;
		public TextView money;
		public TextView interest;
		public TextView time;
		public ImageView statusImage;
		public TextView statusZhi;
	}

}
