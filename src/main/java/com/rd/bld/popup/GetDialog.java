/*
 * Builds the app's styled dialogs: a loading dialog reused per context, a login-expired notice
 * that opens LoginAct, a hint dialog with caller-supplied confirm handling and an optional
 * self-dismissing cancel button, and a list chooser. Each method returns the dialog without
 * showing it, so the caller decides when to show and dismiss it.
 */
package com.rd.bld.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.activity.LoginAct;

/**
 * 对话框
 */
public class GetDialog {

	/**
	 * Cached loading dialog and the context it was built for. A new dialog is built whenever a
	 * different context asks.
	 */
	private Dialog loginDialog;
	private Context loginContext;

	/**
	 * 加载中对话框：同一页面(同一context)共用一个，调用方只关闭最后取得的那个
	 */
	public Dialog getLoginDialog(Context context, String msg) {
		if (loginDialog == null || loginContext != context) {
			loginDialog = new Dialog(context, R.style.CustomProgressDialog);
			loginDialog.setContentView(R.layout.loading_dialog);
			loginContext = context;
		}
		Dialog dialog = loginDialog;
		TextView msgTv = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
		// The message is replaced on every call, including when the cached dialog is reused.
		msgTv.setText(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 登录已过期，确定后重新登录
	 */
	public Dialog getOverdueDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(R.string.login_overdue);
		dialog.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, LoginAct.class);
				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// context that is not an Activity.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return dialog;
	}

	/**
	 * 提示对话框
	 * 
	 * @param listener 确定按钮的点击事件
	 * @param msg 提示内容
	 * @param showCancel 是否显示取消按钮
	 */
	public Dialog getHintDialog(Context context, View.OnClickListener listener, String msg, boolean showCancel) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(msg);
		// The confirm listener belongs to the caller. Nothing here dismisses the dialog on
		// confirm, so the listener must do it.
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(listener);
		View cancel = dialog.findViewById(R.id.dialog_btn_cancel);
		if (showCancel) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancel.setVisibility(View.GONE);
		}
		return dialog;
	}

	/**
	 * 列表选择对话框
	 */
	public Dialog getRePaymentDialog(Context context, AdapterView.OnItemClickListener listener, String title,
			String[] items) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_repayment);
		((TextView) dialog.findViewById(R.id.repayment_dialog_title)).setText(title);
		ListView listView = (ListView) dialog.findViewById(R.id.repayment_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_repayment, R.id.tv_repayment, items));
		// The item listener must likewise dismiss the dialog itself. The clicked position indexes
		// into items.
		listView.setOnItemClickListener(listener);
		return dialog;
	}
}
