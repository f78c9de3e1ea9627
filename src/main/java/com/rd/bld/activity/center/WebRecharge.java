/*
 * Shows the recharge page inside a WebView with JavaScript on. The token, uid and the "money"
 * extra from the launching Intent are turned into a URL by HttpApi.setWebUrl and loaded. Links
 * stay inside the same WebView, a page alert becomes a dialog whose OK closes the screen, and the
 * back key steps through page history before leaving.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.HttpApi;
import com.rd.bld.vo.BaseParam;

/**
 * WEB充值
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebRecharge extends MyActivity  {

	private WebView mWebView;
	private ImageView backIv;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);

		Intent intent = getIntent();

		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);
		titleTv.setText("\u5145\u503c");
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initWeb();

		// Names and values are added in matching order, because setWebUrl receives them as two
		// parallel lists. A missing money extra adds null as the value.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("money");
		value.add(intent.getStringExtra("money"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE, param, value));
		// Loading the URL here and returning true keeps every navigation inside this WebView
		// instead of handing it to an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The dialog cannot be cancelled, so the page stays blocked until OK confirms the
				// alert; confirming also finishes the activity.
				AlertDialog.Builder b = new AlertDialog.Builder(WebRecharge.this);
				b.setTitle("\u63d0\u793a\u5bf9\u8bdd\u6846");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						finish();
					}
				});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through page history first; only when there is no history does the key reach
		// the activity and close it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
