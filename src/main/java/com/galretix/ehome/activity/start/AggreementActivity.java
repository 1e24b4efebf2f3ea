/*
 * Shows either the user agreement or the privacy agreement in a WebView, chosen by the "type"
 * bundle extra: 0 picks the user agreement and any other value picks privacy. getBundleExtras must
 * set type before initViewsAndEvents. Each branch asks the server for the page address and loads
 * it; if the reply is not a success or carries no data, a fixed address is loaded instead. The
 * nested WebChromeClient drives the progress bar, and the back key steps back through the page
 * history before leaving.
 */
package com.galretix.ehome.activity.start;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.base.RequestBackModel;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class AggreementActivity extends EHomeBaseWithTopBarActivity {

    private int type;
    private WebSettings mWebSettings;


    @ViewInject(R.id.pb_webview)
    ProgressBar mProgressBar;

    @ViewInject(R.id.web)
    WebView mWebView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_aggreement;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt returns 0 when the key is absent, so a missing extra shows the user agreement.
        type = extras.getInt("type");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViewsAndEvents() {
        mWebSettings = mWebView.getSettings();
        // JavaScript is enabled. Pinch zoom works without on-screen zoom buttons. Wide viewport
        // together with overview mode fits the page to the screen width.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // The custom client returns false from shouldOverrideUrlLoading, so links open inside this
        // WebView and add to its history for onBackPressed.
        mWebView.setWebViewClient(new WebViewClient());
        if (type == 0) {
            topbar.setTitle("e家政用户协议");
            getProtocol();
        } else {
            topbar.setTitle("e家政隐私协议");
            getPrivacy();
        }
    }

    /**
     * The request has no parameters. A success result with non-empty data loads that data with
     * every double quote removed, so a value wrapped as "x" loads as x. A null reply only shows a
     * toast, and a network error only shows a toast and logs; neither loads a page.
     */
    private void getProtocol(){
        showLoadingDialog();
        // 先用工具类封装请求参数
        HashMap params = new HashMap<>();

        RequestUtils.makeRequestParamsNew(params, "GetUesrProtocol", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {

                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + (requestBackModel != null ? requestBackModel.getDatas() : null));

                dismissLoadingDialog();

                if (requestBackModel != null) {
                    //操作成功
                    if (requestBackModel.getResultType() == 1) {

                        if (!TextUtils.isEmpty(requestBackModel.getDatas())) {
                            mWebView.loadUrl(requestBackModel.getDatas().replace("\"",""));
                        }else{
                            mWebView.loadUrl("http://www.housekeeping.example:8022/Home/ServiceProtocol");
                        }

                    } else {
                        //操作失败
                        mWebView.loadUrl("http://www.housekeeping.example:8022/Home/ServiceProtocol");
                    }
                } else {

                    showToast("请求失败");

                }

            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());

            }
        });
    }

    /**
     * Same flow as getProtocol but against GetUesrPrivacyProtocol; its fallback loads the same
     * fixed address that getProtocol uses.
     */
    private void getPrivacy(){
        showLoadingDialog();
        // 先用工具类封装请求参数
        HashMap params = new HashMap<>();

        RequestUtils.makeRequestParamsNew(params, "GetUesrPrivacyProtocol", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {

                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + (requestBackModel != null ? requestBackModel.getDatas() : null));

                dismissLoadingDialog();

                if (requestBackModel != null) {
                    //操作成功
                    if (requestBackModel.getResultType() == 1) {

                        if (!TextUtils.isEmpty(requestBackModel.getDatas())) {
                            // Quotes are stripped the same way as in getProtocol.
                            mWebView.loadUrl(requestBackModel.getDatas().replace("\"",""));
                        }else{
                            mWebView.loadUrl("http://www.housekeeping.example:8022/Home/ServiceProtocol");
                        }

                    } else {
                        //操作失败
                        mWebView.loadUrl("http://www.housekeeping.example:8022/Home/ServiceProtocol");
                    }
                } else {

                    showToast("请求失败");

                }

            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());

            }
        });
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }

    /**
     * At 100 the bar is hidden. Any lower value shows it again if hidden and sets its progress, so
     * each new navigation brings the bar back.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override

        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress == 100) {

                mProgressBar.setVisibility(View.GONE);

            } else {

                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);

            }

            super.onProgressChanged(view, newProgress);

        }

    }

    /**
     * Back goes to the previous page in the WebView while it has history, and closes the screen
     * only when it has none.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
