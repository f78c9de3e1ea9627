/*
 * Shows one announcement or help answer, fetched from the server by id. onCreate reads the id and
 * type extras first because initView (for the title) and request (for the parameters) both depend
 * on them. request shows a progress dialog and posts id and type. The callback dismisses the
 * dialog before filling in the title, the time and the HTML body.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;

/**
 * 公告、常见问题内容；Intent参数 id（String），type（1公告，2常见问题）
 */
@SuppressLint("ShowToast")
public class AnnouncementContentAct extends MyActivity {

	private ImageView backBtn;
	private TextView title, noticeTitle, addtime, content;
	private Context context = this;
	private String id;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement_content);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// A missing type defaults to 1, the announcement case; only 2 switches the title to help.
		type = intent.getIntExtra("type", 1);
		initView();
		request();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		noticeTitle = (TextView) findViewById(R.id.noticecontent_tv_title);
		addtime = (TextView) findViewById(R.id.noticecontent_tv_addtime);
		content = (TextView) findViewById(R.id.noticecontent_tv_content);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setVisibility(View.VISIBLE);
		title.setText(type == 2 ? getString(R.string.help) : getString(R.string.announcement));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// With no network the screen closes at once, since it has nothing to show without the
			// server data.
			finish();
			return;
		}
		initArray();
		param.add("id");
		value.add(id);
		param.add("type");
		value.add(String.valueOf(type));

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_NEWS_CONTENT, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Dismissed before parsing, so the dialog never stays up when parsing fails.
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					AppTools.debug("notice", result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("res_code") == 1) {
						noticeTitle.setText(jsonObject.getString("title"));
						addtime.setText(AppTools.timestampToDate(jsonObject.getLong("addtime")));
						// The body is HTML and is rendered through Html.fromHtml, so its tags
						// become styled text instead of appearing as raw markup.
						content.setText(Html.fromHtml(jsonObject.getString("content")));
					} else {
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
					// Any parse failure, such as a missing title, addtime or content field, closes
					// the screen after the toast. A res_code other than 1 keeps the screen open
					// and shows the server message.
					finish();
				}
			}
		}, param, value, true, true);
	}
}
