/*
 * Shows a web page in a WebView, with a cancel text that dismisses the dialog and a confirm text
 * the caller wires. The constructor configures the WebView's settings and attaches the two nested
 * clients. loadUrl then starts loading a page.
 */
package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galretix.ehome.R;

public class VipTipDialog extends Dialog {

    private WebView mWebView;
    private TextView confirm_tv;

    @SuppressLint("InflateParams")
    public VipTipDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_tip, null);


        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm_tv = view.findViewById(R.id.confirm_tv);
        mWebView = view.findViewById(R.id.web);

        WebSettings ws = mWebView.getSettings();

        ws.setJavaScriptEnabled(true);      //支持js
        ws.setUseWideViewPort(true);        //将图片调整到适合webview的大小
        ws.setSupportZoom(true);            //设置支持缩放
        ws.setBuiltInZoomControls(true);    //设置内置的缩放控件（出现缩放的图标）
        ws.setDisplayZoomControls(false);   //不显示webview缩放按钮
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);   //调整到适合webview大小

        // Attaching a WebViewClient keeps link navigation inside this WebView; without one,
        // clicked links would be handed to an external browser.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        setContentView(view);
    }

    /**
     * A null or empty url is ignored; any other string goes to the WebView as given.
     */
    public void loadUrl(String url){
        if(!TextUtils.isEmpty(url) && mWebView!=null){
            mWebView.loadUrl(url);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        if(confirm_tv != null && listener!=null){
            confirm_tv.setOnClickListener(listener);
        }
    }

    /**
     * Returning false for every url lets the WebView load each clicked link itself.
     */
    class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * Only forwards progress to the base class, adding nothing beyond having a chrome client
     * attached.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
