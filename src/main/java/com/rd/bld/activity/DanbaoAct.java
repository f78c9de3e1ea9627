/*
 * Shows the guarantee note for one item. onCreate sets up the title bar with a back button, then
 * request() sends the intent's "id" to URL_INVEST_INFO. The callback puts the top-level
 * "guarantee" string into the text view. Any parse failure shows a network-error toast and closes
 * the screen.
 */
package com.rd.bld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

import org.json.JSONObject;

/** 担保情况说明* */
public class DanbaoAct extends MyActivity {
	private TextView danbao_conent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.danbao);
		initView();
		request();
	}

	private void initView() {
		danbao_conent = (TextView) findViewById(R.id.danbao_conent);

		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		// Uses the same back-button drawable as the other detail screens, and finish() below
		// returns to the caller.
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText("担保情况说明");

		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void request() {
		Intent intent = getIntent();
		// 发起请求获取信息
		initArray();
		param.add("id");
		value.add(intent.getStringExtra("id"));
		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println(result);
						// Dismisses a loading dialog only if one is showing. This screen itself
						// never opens one.
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject object = new JSONObject(result);
							// Reads "guarantee" from the top level of the response, not from a
							// nested "content" object. getString throws if the key is missing,
							// which leads to the toast and finish() below.
							String danbao = object.getString("guarantee");
							danbao_conent.setText(danbao);
						} catch (Exception e) {
							Toast.makeText(DanbaoAct.this,
									getString(R.string.network_err), 3000).show();
							finish();
						}
					}
				}, param, value, true, false);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
