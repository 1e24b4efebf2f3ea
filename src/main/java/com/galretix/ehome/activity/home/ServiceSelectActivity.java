/*
 * Shows one service's HTML5 page in a WebView, loads the service items that can be booked from the
 * "ServiceItem" request, and lets the user pick one before booking. The launch extras supply the
 * page URL, item ids, home setting id, title and an order style; the style decides whether a
 * second booking button appears and which order screen opens. Both booking buttons check login,
 * then ask "CheckMemberUnclearedOrder": an unpaid order leads to payment, otherwise a single
 * booking goes by style and a long booking needs VIP. A login event reloads the items and a
 * payment event closes the screen.
 */
package com.galretix.ehome.activity.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.ehome.baselibrary.view.FlowLayout;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.order.OrderCommitCycleActivity;
import com.galretix.ehome.activity.order.OrderCommitFourActivity;
import com.galretix.ehome.activity.order.OrderCommitOneActivity;
import com.galretix.ehome.activity.order.OrderCommitThreeActivity;
import com.galretix.ehome.activity.order.SelectPayModeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.event.LoginSuccessEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewServiceItemModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.NoPayOrderDialog;
import com.galretix.ehome.view.VipNoticeDialog;
import com.galretix.ehome.view.VipSingServiceDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ServiceSelectActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.top_iv)
    private ImageView top_iv;
    @ViewInject(R.id.flow_layout)
    private FlowLayout flow_layout;

    @ViewInject(R.id.one_menu_btn)
    private Button one_menu_btn;
    @ViewInject(R.id.long_item_btn)
    private Button long_item_btn;
    @ViewInject(R.id.confirm_item_btn)
    private Button confirm_item_btn;

    @ViewInject(R.id.web_view)
    private WebView mWebView;
    @ViewInject(R.id.pb_webview)
    private ProgressBar mProgressBar;
    //WebSetting
    private WebSettings mWebSettings;

    /**
     * Kept sorted by display order, so a RadioButton's id from makeButtons is also its index here
     * and menus.get(checkedId) finds the picked item.
     */
    private List<NewServiceItemModel.ItemListBean> menus = new ArrayList<>();

    /**
     * 自定义的比较方法，实现排序
     **/
    private Comparator<NewServiceItemModel.ItemListBean> comparator = new Comparator<NewServiceItemModel.ItemListBean>() {
        @Override
        public int compare(NewServiceItemModel.ItemListBean object1, NewServiceItemModel.ItemListBean object2) {
            try {
                // Sorts by display order, lowest first: orders 3 and 1 give 2, so the item with 1
                // comes first; an exception while comparing is printed and the pair counts as
                // equal.
                if (object1.getDisplayOrder() != object2.getDisplayOrder()) {
                    return object1.getDisplayOrder() - object2.getDisplayOrder();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    //传递的参数
    private String ServiceItemIds;
    private String HomeSettingId;
    private String ServiceItemHtml5Url;
    private String ServiceItemName;
    /**
     * Defaults to 1 when the extra is absent; 1 and 2 show the long booking button and open the
     * single order screen, 3 and 4 open their own screens, and any other value gives an error
     * toast on confirm.
     */
    private int OrderStyle;

    private VipSingServiceDialog mVipSingServiceDialog;
    private VipNoticeDialog mVipNoticeDialog;
    private NoPayOrderDialog mNoPayOrderDialog;

    //选中的
    private NewServiceItemModel.ItemListBean selectedEntity = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_richangbaojie;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing string extras become empty strings; an empty URL makes initViewsAndEvents finish
        // the screen at once.
        ServiceItemIds = extras.getString("ServiceItemIds", "");
        HomeSettingId = extras.getString("HomeSettingId", "");
        ServiceItemHtml5Url = extras.getString("ServiceItemHtml5Url", "");
        ServiceItemName = extras.getString("ServiceItemName", "");
        OrderStyle = extras.getInt("OrderStyle", 1);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        // The return keeps the WebView and request setup from running on a screen that is already
        // finishing.
        if (TextUtils.isEmpty(ServiceItemHtml5Url)) {
            finish();
            return;
        }

        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setSupportZoom(true); //支持缩放，默认为true,安卓有放大缩小按键
        mWebSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        //缩放至屏幕的大小
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // The "{0}" placeholder in the URL is replaced by the home setting id, so a URL ending
        // "?id={0}" with id "7" loads "?id=7".
        String url = ServiceItemHtml5Url.replace("{0}", HomeSettingId);
        mWebView.loadUrl(url);
        topbar.setTitle(ServiceItemName);

        flow_layout.setHorizontalSpacing(ScreenUtils.dp2px(this, 15));
        flow_layout.setVerticalSpacing(ScreenUtils.dp2px(this, 15));

        // The request is asynchronous, so the button setup below runs before any item arrives.
        requestItems();

        // Styles 1 and 2 offer both a single booking and a long booking; other styles keep only
        // one confirm button.
        if (OrderStyle == 1 || OrderStyle == 2) {
            long_item_btn.setVisibility(View.VISIBLE);
            confirm_item_btn.setText("单次预约");
        } else {
            long_item_btn.setVisibility(View.GONE);
            confirm_item_btn.setText("确认");
        }

    }

    private void requestItems() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The region id comes from shared preferences, with an empty string when none is stored.
        hashMap.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        hashMap.put("HomePageSettingID", HomeSettingId);
        hashMap.put("ItemIds", ServiceItemIds);
        hashMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(hashMap, "ServiceItem", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // The loading dialog is shown only by the login event path, and both callbacks
                // dismiss it.
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        NewServiceItemModel newServiceItemModel = new Gson().fromJson(requestBackModel.getDatas(), NewServiceItemModel.class);
                        // An empty or missing list leaves menus and the selection as they were, so
                        // on the first load the buttons keep showing the waiting toast.
                        if (newServiceItemModel == null ||
                                newServiceItemModel.getItemList() == null ||
                                newServiceItemModel.getItemList().isEmpty()) {
                            return;
                        }
                        menus.clear();
                        menus.addAll(newServiceItemModel.getItemList());
                        Collections.sort(menus, comparator);
                        // The first item after sorting is the default choice, matching the
                        // RadioButton that makeButtons checks at index 0.
                        selectedEntity = menus.get(0);
                        // With one item a plain button shows its name and no radio group is built,
                        // so the default choice is the only choice.
                        if (newServiceItemModel.getItemList().size() == 1) {
                            one_menu_btn.setVisibility(View.VISIBLE);
                            flow_layout.setVisibility(View.GONE);
                            one_menu_btn.setText(newServiceItemModel.getItemList().get(0).getItemName());
                        } else {
                            one_menu_btn.setVisibility(View.GONE);
                            flow_layout.setVisibility(View.VISIBLE);
                            makeButtons();
                        }
                        // Only the first ad image is used, sized to the screen width by 185dp and
                        // center-cropped into the header image.
                        if (newServiceItemModel.getItemADList() != null && !newServiceItemModel.getItemADList().isEmpty()) {
                            Glide.with(ServiceSelectActivity.this)
                                    .load(newServiceItemModel.getItemADList().get(0).getImageUrl())
                                    .apply(new RequestOptions()
                                            .override(ScreenUtils.getScreenWidth(ServiceSelectActivity.this), ScreenUtils.dp2px(ServiceSelectActivity.this, 185))
                                            .centerCrop())
                                    .into(top_iv);
                        }

                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // Failures are only logged; no toast shows and the earlier list stays.
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "errorData==>" + error.toString());
            }
        });
    }

    //初始化Button
    protected void makeButtons() {
        // Clearing first keeps a reload after login from adding a second set of buttons.
        flow_layout.removeAllViews();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            list.add(menus.get(i).getItemName());
        }

        for (int i = 0; i < list.size(); i++) {
            RadioButton button = new RadioButton(getApplicationContext());
            // The id is the item's index in menus, and it is the checkedId the listener below
            // receives.
            button.setId(i);
            button.setGravity(Gravity.CENTER);
            // Two buttons fit per row: on a screen 1080px wide at density 3, 45dp is 135px, so
            // each button is (1080 - 135) / 2 = 472px wide.
            button.setWidth((ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 45)) / 2);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setText(list.get(i));
            // A transparent drawable hides the radio circle, so only the background shows which
            // item is checked.
            Drawable cd = new ColorDrawable(Color.TRANSPARENT);
            button.setButtonDrawable(cd);
            button.setBackgroundResource(R.drawable.child_button_bg);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setTextSize(14);
            button.setPadding(ScreenUtils.dp2px(this, 5), 0, ScreenUtils.dp2px(this, 5), 0);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(this, 35));
            button.setLayoutParams(params);
            // Checking index 0 matches selectedEntity, which requestItems has already set to
            // menus.get(0).
            if (i == 0) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            flow_layout.addView(button);
        }
        // The listener is attached after the buttons are added and checked, and it keeps
        // selectedEntity in step with the checked button.
        flow_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedEntity = menus.get(checkedId);
            }
        });
    }

    /**
     * 确认
     */
    @Event(R.id.confirm_item_btn)
    private void confirmItemBtn(View view) {
        if (selectedEntity == null) {
            showToast("等待数据加载");
            return;
        }
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        // Type 1 is the single booking path, resolved after the unpaid order check.
        getNoPayOrder(1);
    }


    @Event(R.id.long_item_btn)
    private void longItemBtn(View view) {
        if (selectedEntity == null) {
            showToast("等待数据加载");
            return;
        }
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        // Type 2 is the long booking path, which needs VIP once no unpaid order is found.
        getNoPayOrder(2);
    }


    /**
     * 获取未支付订单信息
     */
    private void getNoPayOrder(final int type) {
        // The type is only used when no unpaid order exists; an unpaid order blocks both paths the
        // same way.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(params, "CheckMemberUnclearedOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonb = new GsonBuilder();
                        // String fields in the response are read through StringConverter.
                        gsonb.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonb.create();
                        final OrderModel.ModelListEntity modelListEntity = gson.fromJson(requestBackModel.getDatas(), OrderModel.ModelListEntity.class);
                        // A non-null result means an unpaid order exists; the dialog is made once
                        // and reused, but its listener is set again each time so it pays for the
                        // latest order.
                        if (modelListEntity != null) {
                            if (mNoPayOrderDialog == null) {
                                mNoPayOrderDialog = new NoPayOrderDialog(ServiceSelectActivity.this);
                            }
                            mNoPayOrderDialog.setOnPayClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mNoPayOrderDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("pay_order", modelListEntity.getOrderId());
                                    bundle.putString("serviceName", modelListEntity.getItemName());
                                    // isCycle is true when the order type is 2, and OrderDivision
                                    // is always passed as 2 from here.
                                    bundle.putBoolean("isCycle", modelListEntity.getOrderType() == 2);
                                    bundle.putInt("OrderDivision", 2);
                                    go(SelectPayModeActivity.class, bundle);
                                }
                            });
                            mNoPayOrderDialog.show();
                        } else {
                            // Gson yields null for empty or JSON null data, so this branch runs
                            // when no unpaid order is reported.
                            if (type == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("item_list_entity", selectedEntity);
                                selectGoActivity(bundle);
                            } else if (type == 2) {
                                checkIsVip();
                            }
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                // Failures are only logged, so no screen opens.
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * VIP members go straight to the cycle order screen with the chosen item; others get a notice
     * whose button opens member recharge with pay_type 1 and from 1, and a new notice dialog
     * replaces the field on each call.
     */
    private void checkIsVip() {
        if (LoginUserBean.getInstance().isVIP()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item_list_entity", selectedEntity);
            go(OrderCommitCycleActivity.class, bundle);
        } else {
            mVipNoticeDialog = new VipNoticeDialog(this);
            mVipNoticeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVipNoticeDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("pay_type", 1);
                    bundle.putInt("from", 1);
                    go(SelectPayModeForMemberRechargeActivity.class, bundle);
                }
            });
            mVipNoticeDialog.show();
        }
    }

    private void selectGoActivity(Bundle bundle) {
        // Login and selection are checked again because this runs in a network callback, some time
        // after the click.
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        if (selectedEntity == null) {
            showToast("数据出错");
            return;
        }
        // For example, style 3 opens OrderCommitThreeActivity, while styles 1 and 2 both go
        // through vipSingleServiceCheck to OrderCommitOneActivity.
        switch (OrderStyle) {
            case 1:
                vipSingleServiceCheck(bundle);
                break;
            case 2:
                vipSingleServiceCheck(bundle);
                break;
            case 3:
                go(OrderCommitThreeActivity.class, bundle);
                break;
            case 4:
                go(OrderCommitFourActivity.class, bundle);
                break;
            default:
                showToast("数据出错");
                break;
        }
    }

    private void vipSingleServiceCheck(Bundle bundle) {
            // Opens the single order screen with the bundle that carries the chosen item, with no
            // VIP check on this path.
            go(OrderCommitOneActivity.class, bundle);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog that was created is dismissed so it does not outlive the activity window.
        if (mVipNoticeDialog != null) {
            mVipNoticeDialog.dismiss();
        }
        if (mNoPayOrderDialog != null) {
            mNoPayOrderDialog.dismiss();
        }
        if (mVipSingServiceDialog != null) {
            mVipSingServiceDialog.dismiss();
        }
    }

    //登录
    public void onEventMainThread(LoginSuccessEvent event) {
        // After a login the items are loaded again for the new member id, and the loading dialog
        // is closed by either request callback.
        showLoadingDialog();
        requestItems();
    }

    //支付结果
    public void onEventMainThread(PaySuccessEvent event) {
        // A payment success event, from this screen's flows or any other, closes the screen.
        finish();
    }

    /**
     * WebView辅助类
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; below that it is shown again if hidden and set to the current
            // progress.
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
}
