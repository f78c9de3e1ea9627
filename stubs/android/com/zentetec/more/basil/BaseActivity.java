// Stand-in for the payment platform SDK's base screen (a billing service, not rebuilt): title bar, back dialog, result.
package com.zentetec.more.basil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;

import java.util.Map;

public class BaseActivity extends Activity {

	/** 标题栏(base_title)：返回 {左按钮, 标题, 右按钮}；rightText 为空时右按钮保留默认文字 */
	protected View[] initTitle(View titleRoot, String title, String rightText) {
		View[] views = { titleRoot.findViewById(R.id.left_btn),
				titleRoot.findViewById(R.id.title_text),
				titleRoot.findViewById(R.id.right_btn) };
		((TextView) views[1]).setText(title);
		if (rightText != null) {
			((TextView) views[2]).setText(rightText);
		}
		return views;
	}

	/** 确认退出后带着 code 与 message 返回 */
	protected void showBackDialog(final int resultCode, Activity context,
			final int code, final Map<String, Object> args) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定放弃本次操作吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						back(resultCode, code, args);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 把结果(code, message)交回调用方并关闭 */
	public void back(int resultCode, int code, Map<String, Object> args) {
		Intent intent = new Intent();
		intent.putExtra("code", code);
		intent.putExtra("message", String.valueOf(args.get("message")));
		setResult(resultCode, intent);
		finish();
	}

	public void showToastString(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
