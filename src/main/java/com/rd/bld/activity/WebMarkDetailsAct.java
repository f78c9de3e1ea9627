/*
 * Shows a web page named by the "url" and "title" extras. The page is posted when "postDate" is
 * present and loaded normally otherwise, and "size" chooses the scaling. Links under BaseParam.URL
 * stay in the WebView, and all others open through an ACTION_VIEW intent. Page scripts report a
 * bid result through the "webReturn" bridge: status "1" shows a success toast and closes the
 * screen, and any other status shows the returned message. JavaScript alerts become non-cancelable
 * native dialogs.
 */
package com.rd.bld.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.BaseParam;

import org.apache.http.util.EncodingUtils;

/**
 * WebView实现页面Act
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebMarkDetailsAct extends MyActivity {

    private Context context = this;
    private ImageView backIv;
    private TextView titleTv;
    private WebView mWebView;
    // Created with the activity, so posted work runs on the thread that runs onCreate. The bridge
    // uses it to move its UI work there.
    Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_webview);
        
        Intent intent = getIntent();
        // Defaults to 0; only the value 1 skips the wide-viewport and zoom settings.
        int size = intent.getIntExtra("size", 0);
        backIv = (ImageView) findViewById(R.id.include_iv_left);
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        mWebView = (WebView) findViewById(R.id.include_web_view);
        
        titleTv.setText(intent.getStringExtra("title"));
        
        // 设置返回event
        backIv.setBackgroundResource(R.drawable.btn_left_back_style);
        backIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        
        System.out.println(intent.getStringExtra("url")+"地址");
        // Whether a "postDate" extra exists picks between a POST of that body and a plain load of
        // the URL.
        if (intent.getStringExtra("postDate") == null ) {
            mWebView.loadUrl(intent.getStringExtra("url"));
            
            System.out.println("跳转的url"+intent.getStringExtra("url"));
        } else {
            System.out.println("PostData : " + intent.getStringExtra("postDate"));
            // Every "?" is removed from the body before it is turned into bytes.
            mWebView.postUrl(intent.getStringExtra("url"), EncodingUtils.getBytes(
                     intent.getStringExtra("postDate").replace("?", ""),// 去掉postDate中的"?"
                    "BASE64"));
        }
       
        mWebView.getUrl();
        // 给WebView添加JavaScript支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes a WebReturn instance to page scripts under the name "webReturn".
        mWebView.addJavascriptInterface(new WebReturn(),"webReturn");
        // Any size other than 1 starts at the smallest initial scale with a wide viewport and zoom
        // controls; size 1 keeps the WebView defaults.
        if (size != 1) {
            // 设定缩放默认原始大小
            mWebView.setInitialScale(1);
            // 设定web view自尺寸
            mWebView.getSettings().setUseWideViewPort(true);
            // 设定Zoom可Zoom
            mWebView.getSettings().setBuiltInZoomControls(true);
        }

        // 为WebView设定WebViewClient()
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result)
            {
                // Returning true means the alert is handled here. The page script waits until
                // result.confirm() runs from the OK button, and since the dialog cannot be
                // cancelled, OK is the only way to close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WebMarkDetailsAct.this);
                builder.setTitle(getString(R.string.hint_dialog));
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                        System.out.println(which+"什么 ");
                    }
                });

                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });

       
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no history does the default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 平台以外的页面交给浏览器打开
            if (url.startsWith(BaseParam.URL)) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }
    // Only methods marked @JavascriptInterface can be called from the page on current Android
    // versions.
    class WebReturn{
        @JavascriptInterface
        public void webReturn(final String status,final String remsg)
        {
            // Bridge calls arrive off the UI thread, so the toast and finish() are posted through
            // mHandler.
            mHandler.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    System.out.println("status"+status);
                    System.out.println("remsg"+remsg);
                    // Only the exact string "1" counts as success; any other status shows remsg
                    // and keeps the page open.
                    if(status.equals("1"))
                    {
                        AppTools.getToast(context, "投标成功");
                       finish();
                    }
                    else
                    {
                        AppTools.getToast(context, remsg);
                        System.out.println("Toinvest result : " + remsg);
                    }
                    
                }
            });
        }
    }
    
}
