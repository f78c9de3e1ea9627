/*
 * Shows the automatic bidding page in a WebView whose URL is built from the token, the uid and,
 * when non-zero, an "id" extra. Pages can call back into the app through a JavaScript object named
 * webReturn, and page alerts become blocking dialogs. Both paths step the WebView back one page
 * instead of closing the screen. The back key also walks page history before it leaves the
 * activity.
 */
package com.rd.bld.activity.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
 * 自动投标
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebTender extends MyActivity {

    private WebView mWebView;
    private ImageView backIv;
    private TextView titleTv;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_webview);
        backIv = (ImageView) findViewById(R.id.include_iv_left);
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        mWebView = (WebView) findViewById(R.id.include_web_view);
        titleTv.setText("\u81ea\u52a8\u6295\u6807");
        backIv.setBackgroundResource(R.drawable.btn_left_back_style);

        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra yields 0, which is treated as no id, so the id parameter is sent only
        // for a non-zero value.
        int id = getIntent().getIntExtra("id", 0);

        initWeb();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        if (id != 0) {
            param.add("id");
            value.add(String.valueOf(id));
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value));
        // Registered under the name "webReturn", so page scripts call webReturn.webReturn(status,
        // remsg).
        mWebView.addJavascriptInterface(new WebReturn(), "webReturn");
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
                AlertDialog.Builder b = new AlertDialog.Builder(WebTender.this);
                b.setTitle("\u63d0\u793a\u5bf9\u8bdd\u6846");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        result.confirm();
                        // Here OK goes back one page in history and keeps the activity open,
                        // unlike the recharge page, which closes.
                        mWebView.goBack();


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
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class WebReturn {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void webReturn(final String status, final String remsg) {
            // 注意：即使不需要更新UI操作，如插入View等。
            // 当前函数是在后台线程操作，也建议实用mHandler.post()来执行一个Runnable
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The status and message are only logged. The visible effect of any callback
                    // is a single step back in page history.
                    System.out.println("status" + status);
                    System.out.println("remsg" + remsg);
                    mWebView.goBack();
                }
            });
        }

    }

    /**
     * Created while the activity is being built on the main thread, so posted work runs on the UI
     * thread, where WebView calls must be made.
     */
    Handler mHandler = new Handler();

}
