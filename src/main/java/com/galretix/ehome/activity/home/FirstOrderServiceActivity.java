/*
 * Shows a web page in a WebView, with the page address, top-bar title and bottom-bar visibility
 * all taken from the launch extras, and a progress bar that follows page loading. The optional
 * bottom bar holds an order button. Tapping it sends a guest to login; otherwise it requests the
 * first-order service item for the stored region and member and opens the order commit screen with
 * the first item returned. The activity is bound to the event bus, and receiving a PaySuccessEvent
 * closes it.
 */
package com.galretix.ehome.activity.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.order.OrderCommitFirstOrderActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.FirstOrderModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FirstOrderServiceActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottom_ll;

    /**
     * Filled from the launch extras in getBundleExtras and read by initViewsAndEvents when it sets
     * the title, loads the page and shows or hides the bottom bar.
     */
    private String title;
    private String url;
    private boolean isShowBtn;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_banjia_service_new;
    }


    @ViewInject(R.id.pb_webview)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.web_view)
    private WebView mWebView;

    private WebSettings mWebSettings;

    @Override
    protected void getBundleExtras(Bundle extras) {
        url=extras.getString("url");
        title=extras.getString("title");
        // getBoolean yields false when the extra is absent, so callers that omit it get no order
        // button.
        isShowBtn=extras.getBoolean("isShowBtn");
    }

    @Override
    protected void initViewsAndEvents() {

        topbar.setTitle(title);
        mWebSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行JavaScript脚本
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true); // 将图片调整到适合屏幕的大小
        // 设置WebView可触摸放大缩小
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // 隐藏原声缩放控件
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this lays the page out at its own viewport width and
        // then zooms out so the whole width fits on screen.
        mWebSettings.setLoadWithOverviewMode(true);

        // 设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient());

        // 设置WebView的显示内容
        mWebView.loadUrl(url);

        // GONE rather than INVISIBLE, so the hidden bar takes no space and the WebView can use it.
        if(isShowBtn){
            bottom_ll.setVisibility(View.VISIBLE);
        }else{
            bottom_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // True so that onEventMainThread below receives PaySuccessEvent.
        return true;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Event(R.id.btn_order_commit)
    private void btnOrderCommit(View v) {

        // A guest is sent to login, and no request or loading dialog is started.
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }

        showLoadingDialog();

        HashMap<String, Object> requestParams = new HashMap<String, Object>();

        // Region id saved by the city picker under "RegionId_key"; it falls back to an empty
        // string if no city was ever chosen.
        requestParams.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        requestParams.put("MemberId", LoginUserBean.getInstance().getMemberId());

        RequestUtils.makeRequestParamsNew(requestParams, "GetFirstOrderServiceItem", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {

                    // Result type 1 means success; any other value shows the server's message as a
                    // toast.
                    if (requestBackModel.getResultType() == 1) {
                        dismissLoadingDialog();

                        // The data field is a JSON array string, and the TypeToken keeps the
                        // List<FirstOrderModel> element type for Gson.
                        List<FirstOrderModel> firstOrderModels = new Gson().fromJson(requestBackModel.getDatas(),new TypeToken<List<FirstOrderModel>>() {}.getType());

                        // Only the first item is passed on; an empty or null list does nothing
                        // more, since the loading dialog is already dismissed.
                        if(firstOrderModels!=null && firstOrderModels.size()>0){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", firstOrderModels.get(0));
                            go(OrderCommitFirstOrderActivity.class, bundle);
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // Network failures are only logged and show the user no message.
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());


            }
        });
    }

    /**
     * Non-static inner class, so it can reach the activity's progress bar.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0–100. For example, 40 makes the bar visible again if it was hidden
            // and sets it to 40, and 100 hides it.
            if (newProgress == 100)
                mProgressBar.setVisibility(View.GONE);
            else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

    }
    /**
     * Called on the main thread for each PaySuccessEvent and closes this page once a payment
     * succeeds.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        finish();
    }
}
