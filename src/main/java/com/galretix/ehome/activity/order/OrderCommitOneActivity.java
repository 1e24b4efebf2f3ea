/*
 * Collects everything needed to book one service item (address, time slot, optional waiter,
 * coupons and a comment) and submits it as an order. The item arrives as an intent extra. A
 * default address is then fetched and accepted only if its service city matches the stored city,
 * and that address is used to fetch a repriced copy of the item that fills the page. Picker
 * screens return through onActivityResult, keyed by the request-code constants, and each change of
 * address or time clears the slot, waiter, coupon and price fields that depended on it. A new slot
 * triggers computeTotalPrice, which in turn loads the default coupons and the time-sharing prices.
 * Submitting runs a chain of callbacks: commitOrder(View), CheckMemberIsNonPaymentOrder,
 * checkIsVipAndNoWaiter, commitOrder(String), finalCommit, then SubmitOrder, which opens the
 * payment-mode screen.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.adapter.TimePriceAdapter;
import com.galretix.ehome.event.AddressDelEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.DefaultCouponsModel;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.NewServiceItemModel;
import com.galretix.ehome.model.SelectServerTimemodel;
import com.galretix.ehome.model.TimePriceModel;
import com.galretix.ehome.model.TotalPriceModel;
import com.galretix.ehome.model.WaiterModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.NewPayOrderModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.CustomPopWindow;
import com.galretix.ehome.view.DeLAddressDialog;
import com.galretix.ehome.view.DefaultCityWrongDialog;
import com.galretix.ehome.view.HaveNoPayOrderDialog;
import com.galretix.ehome.view.VipAndNoWaterDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderCommitOneActivity extends EHomeBaseWithTopBarActivity {


    @ViewInject(R.id.service_name_tv)
    TextView service_name_tv;

    @ViewInject(R.id.service_desc_tv)
    TextView service_desc_tv;

    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;

    @ViewInject(R.id.user_phone_tv)
    TextView user_phone_tv;

    @ViewInject(R.id.select_service_time_tv)
    TextView select_service_time_tv;

    @ViewInject(R.id.toPayTv)
    TextView toPayTv;

    /**
     * Its trimmed text becomes the MemberComments order parameter, and an empty comment is
     * replaced by a fixed placeholder before submission.
     */
    @ViewInject(R.id.leve_msg_et)
    EditText leve_msg_et;

    /**
     * Enabled at start; finalCommit disables it while SubmitOrder is pending.
     */
    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;

    /**
     * Shown only when the repriced item reports a full-cut discount; otherwise made INVISIBLE, so
     * it still takes its layout space.
     */
    @ViewInject(R.id.full_cut_ll)
    LinearLayout full_cut_ll;

    @ViewInject(R.id.satisfy_tv)
    TextView satisfy_tv;

    @ViewInject(R.id.subtract_tv)
    TextView subtract_tv;

    @ViewInject(R.id.select_service_peo_tv)
    TextView select_service_peo_tv;

    /**
     * Row that opens waiter selection; goSelectWaiter returns at once for non-VIP members, and its
     * background and arrow are set in initViewsAndEvents to match.
     */
    @ViewInject(R.id.select_service_peo_ll)
    LinearLayout select_service_peo_ll;


    /**
     * Request codes passed to goForResult and matched in onActivityResult; each picker screen's
     * result is read only under its own code.
     */
    private static final int SELECT_ADDRESS = 0;
    private static final int SELECT_SERVER_TIME = 1;
    private static final int SELECT_WAITER = 2;
    private static final int SELECT_GROUPON = 3;


    /**
     * Starts as the item from the intent extras and is replaced by the address-specific copy from
     * GetMemberAddressByItemPrice; its unit price and info cost feed the totals in finalCommit.
     */
    private NewServiceItemModel.ItemListBean itemListEntity = null;
    /**
     * Set only when the address's service city and the stored city_key contain one another;
     * cleared when an AddressDelEvent names its id.
     */
    private MemberAddressInfoModel.AddressesEntity selectedAddress;
    /**
     * The slot returned by the time picker, or null until one is chosen; its start and end times
     * are appended to serviceDateForRequest to build every Plan*Time parameter.
     */
    private SelectServerTimemodel selectedServerTime;

    @ViewInject(R.id.selected_coupon_tv)
    TextView selected_coupon_tv;

    /**
     * Stays "0" unless the item name contains one of the star-level words; it is sent both to the
     * waiter picker and with SubmitOrder.
     */
    private String StarLevel = "0";
    /**
     * The coupon total kept as text; finalCommit parses it with Double.parseDouble, so any value
     * stored here must be numeric text. It is reset to "0" whenever the slot or address changes.
     */
    private String TotalCoupon = "0";
    /**
     * null means the default coupons have not been fetched yet, and goSelectCoupon refuses to open
     * in that state; an empty string means none are available.
     */
    private String defaultCoupons = null;

    /**
     * serviceDate is overwritten from the displayed time label in commitOrder(View) for
     * validation, while serviceDateForRequest keeps the picker's raw date used in request times.
     */
    private String serviceDate;
    private String serviceDateForRequest;
    private String shiftDepict;
    /**
     * null means no waiter was picked; finalCommit then sends Selected "1" with an empty
     * EmployeeId.
     */
    private WaiterModel.ModelListEntity waiterEntity;

    /**
     * These dialogs are created lazily, reused across taps, and dismissed in onDestroy.
     */
    private HaveNoPayOrderDialog mCancelOrderDialog;
    private DeLAddressDialog mCommitConfirmDialog;
    private DefaultCityWrongDialog mDefaultCityWrongDialog;

    /**
     * Arrow on the waiter row, shown only for VIP members.
     */
    @ViewInject(R.id.select_peo_more_iv)
    ImageView select_peo_more_iv;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the extra is missing, the item stays null and initViewsAndEvents stops after showing
        // a toast.
        itemListEntity = (NewServiceItemModel.ItemListBean) extras.getSerializable("item_list_entity");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_commit_one;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("订单提交");


        // Everything below dereferences the item, so a missing extra leaves the page with only its
        // title.
        if (itemListEntity == null) {
            showToast("数据异常");
            return;
        }

        // The first match wins in the order three, four, five, six; for example, an item name
        // containing the four-star word gives StarLevel "4", and a name with none of the words
        // leaves "0".
        if (itemListEntity.getItemName().contains("三星")) {
            StarLevel = "3";
        } else if (itemListEntity.getItemName().contains("四星")) {
            StarLevel = "4";
        } else if (itemListEntity.getItemName().contains("五星")) {
            StarLevel = "5";
        } else if (itemListEntity.getItemName().contains("六星")) {
            StarLevel = "6";
        }

        // Lets the scroll view itself take focus ahead of its children; together with the touch
        // listener, touching anywhere in it pulls focus off the comment box, so the hint comes
        // back.
        scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scroll_view.setFocusable(true);
        scroll_view.setFocusableInTouchMode(true);
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal scrolling still happens
                // after the focus request.
                v.requestFocusFromTouch();
                return false;
            }
        });
        // The hint is cleared while the comment box has focus and restored once focus leaves.
        leve_msg_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leve_msg_et.setHint("");
                } else {
                    leve_msg_et.setHint("小主留言");
                }
            }
        });

        btnOrderCommit.setEnabled(true);

        // 获取默认地址
        service_name_tv.setText(itemListEntity.getItemName());
        // The request is asynchronous; the service description, price text and submit button
        // appear only later, through getMemberAddressByItemPrice and initDataToView.
        requestDefaultAddress();


        // Non-VIP members see a plain white row with no arrow and waiter_name_tv visible; VIP
        // members get the selectable background and arrow, with that label hidden.
        if (!LoginUserBean.getInstance().isVIP()) {
            select_peo_more_iv.setVisibility(View.GONE);
            select_service_peo_ll.setBackgroundColor(Color.WHITE);
            waiter_name_tv.setVisibility(View.VISIBLE);
        } else {
            select_peo_more_iv.setVisibility(View.VISIBLE);
            waiter_name_tv.setVisibility(View.INVISIBLE);
            select_service_peo_ll.setBackgroundResource(R.drawable.custom_ll_item_bg);
        }

    }

    //######################################################## GET DEFAULT ADDRESS ##########################################################################//
    private void requestDefaultAddress() {
        // Only a response with resultType 1 and a parsable body is used; every other outcome
        // leaves the address empty without telling the user.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(params, "GetMemberDefaultAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        MemberAddressInfoModel.AddressesEntity addressesEntity = new Gson().fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.AddressesEntity.class);
                        if (addressesEntity != null) {
                            // Containment is tested both ways; for example, a stored city
                            // "Shanghai" and a service city "Shanghai City" match because the
                            // second contains the first.
                            String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                            if (addressesEntity.getServiceCity().contains(currentCity) || currentCity.contains(addressesEntity.getServiceCity())) {      //包含关系
                                selectedAddress = addressesEntity;
                                user_address_tv.setText(selectedAddress.getDetailedAddress());
                                user_phone_tv.setText(selectedAddress.getContactNumber());
                                user_phone_tv.setVisibility(View.VISIBLE);

                                // Repricing for the accepted address replaces itemListEntity and
                                // redraws the item section.
                                getMemberAddressByItemPrice(selectedAddress.getId());            //获取默认地址费用
                            } else {         //默认地址不在当前定位城市
                                // The dialog is built once; its cancel action opens the address
                                // manager for a new choice, and its confirm action leaves for
                                // HomeActivity through goThenKill.
                                if (mDefaultCityWrongDialog == null) {
                                    mDefaultCityWrongDialog = new DefaultCityWrongDialog(OrderCommitOneActivity.this);
                                    mDefaultCityWrongDialog.setOnCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //改地址
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isFromOrder", true);
                                            goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
                                        }
                                    });
                                    mDefaultCityWrongDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //改定位
                                            goThenKill(HomeActivity.class);
                                        }
                                    });
                                }
                                mDefaultCityWrongDialog.show();
                            }

                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // Failures are only logged, so the address row stays blank and the user must pick
                // an address by hand.
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }


    /**
     * 初始化页面
     */
    private void initDataToView() {
        // 设置各种信息
        service_name_tv.setText(itemListEntity.getItemName());
        // The item name is set first, so a logged-out user still sees it, but the description and
        // submit button stay as they were.
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("数据异常");
            return;
        }
        service_desc_tv.setText(itemListEntity.getUintPriceDepict());
        btnOrderCommit.setVisibility(View.VISIBLE);

        // Example: with satisfy 100 and subtract 20, the labels read the threshold 100 and the
        // reduction 20, both formatted by getFormatDoubleNoPoint.
        if (itemListEntity.isFullCut()) {
            full_cut_ll.setVisibility(View.VISIBLE);
            satisfy_tv.setText("支付满" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSatisfy()));
            subtract_tv.setText("减" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSubtract()));
        } else {
            full_cut_ll.setVisibility(View.INVISIBLE);
        }
    }

    //################################  跳转选择地址 ###################################################//
    @Event(R.id.select_address_ll)
    private void goAddressManager(View v) {
        // isFromOrder tells the address manager it was opened from an order; the chosen address
        // comes back under SELECT_ADDRESS.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrder", true);
        goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
    }


    //################################  跳转选择服务时间 ###################################################//
    @Event(R.id.select_service_time_ll)
    private void goSelectSeviceTime(View v) {
        // The time picker needs the address id, so the row shows a toast until an address is set;
        // is_from_first is false because this page has already opened.
        if (selectedAddress != null) {
            Bundle bundle = new Bundle();
            bundle.putString("MainItemId", itemListEntity.getMainItemId());
            bundle.putString("ServiceItemId", itemListEntity.getId());
            bundle.putString("AddressId", selectedAddress.getId());
            bundle.putBoolean("is_from_first", false);      //不是第一次进入
            goForResult(SelectServerTimeActity.class, SELECT_SERVER_TIME, bundle);
        } else {
            showToast("地址不能为空");
        }
    }

    /**
     * Badge showing how many time-sharing price entries exist for the slot; it is INVISIBLE with
     * "0" when there are none.
     */
    @ViewInject(R.id.time_price_num_tv)
    TextView time_price_num_tv;

    //################################  跳转选择优惠卷 ###################################################//
    @Event(R.id.selected_coupon_ll)
    private void goSelectCoupon(View v) {

        // The checks run in a fixed order: item present, logged in, a date chosen, and default
        // coupons loaded. A null defaultCoupons means the coupon request has not yet succeeded.
        if (itemListEntity == null) {
            return;
        }
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }

        // The tap is blocked only when there is no slot and the time label is also empty.
        if (selectedServerTime == null && TextUtils.isEmpty(select_service_time_tv.getText().toString())) {
            showToast("请先选择服务日期");
            return;
        }

        if (defaultCoupons == null) {
            showToast("优惠券加载中");
            return;
        }

        showLoadingDialog();

        // 计算订单总价
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("PlanStartTime", serviceDateForRequest + " " + selectedServerTime.getStartTime());
        params.put("PlanEndTime", serviceDateForRequest + " " + selectedServerTime.getEndTime());
        params.put("ServiceItemId", itemListEntity.getId());
        params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
        params.put("AddressId", selectedAddress.getId());
        RequestUtils.makeRequestParamsNew(params, "ComputeOrderByServiceTotalPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        TotalPriceModel totalPriceModel = new Gson().fromJson(requestBackModel.getDatas(), TotalPriceModel.class);
                        if (totalPriceModel != null) {
                            toPayTv.setText("订单总额：" + totalPriceModel.getTotalServicePrive());
                            Bundle bundle = new Bundle();
                            // Count is the slot's hour string, or "0" with no slot.
                            bundle.putString("Count", selectedServerTime != null ? selectedServerTime.getHour() : "0");
                            bundle.putString("ItemId", itemListEntity.getId());
                            bundle.putString("defaultCoupons", defaultCoupons);
                            bundle.putString("TotalPrice", totalPriceModel.getTotalServicePrive() + "");
                            bundle.putString("planstarttime", serviceDateForRequest + " " + selectedServerTime.getStartTime());
                            bundle.putString("planendtime", serviceDateForRequest + " " + selectedServerTime.getEndTime());
                            goForResult(UseCouponActivity.class, SELECT_GROUPON, bundle);
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // A network error only closes the loading dialog and shows a toast; the coupon
                // screen is not opened.
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Anchor view for showing the time-price popup.
     */
    @ViewInject(R.id.bottom_ll)
    LinearLayout bottom_ll;

    /**
     * Rebuilt on every tap by showPopListView, so this always refers to the popup last shown.
     */
    private CustomPopWindow timePricePopWindow;
    private TimePriceAdapter mTimePriceAdapter;

    /**
     * This same list is passed to each new TimePriceAdapter; getTimePrice and resetTimePrice
     * change it in place and then notify the adapter, rather than assigning a new list.
     */
    private List<TimePriceModel> mTimePriceModels = new ArrayList<>();

    @Event(R.id.service_price_ll)
    private void clickLeftLl(View v) {
        // The popup opens only when time-price entries exist, anchored at the bottom and raised by
        // 49 dp, converted to pixels for this screen.
        if (!mTimePriceModels.isEmpty()) {
            showPopListView();
            timePricePopWindow.showAtLocation(bottom_ll, Gravity.BOTTOM, 0, ScreenUtils.dp2px(this, 49.0F));
        } else {
            return;
        }
    }


    /**
     * 初始化 pop 弹框
     */
    private void showPopListView() {
        // Each call inflates a fresh view and adapter, so mTimePriceAdapter is replaced as well.
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_pop_view, null);
        handleListView(view);
        timePricePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.mypopwindow_anim_style)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
    }

    private void handleListView(View view) {
        View top_view = view.findViewById(R.id.top_view);

        // Tapping the area above the list or the bottom strip closes the popup.
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });

        View bottom_bottom_ll = view.findViewById(R.id.bottom_bottom_ll);

        bottom_bottom_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.time_price_lv);
        mTimePriceAdapter = new TimePriceAdapter(this, R.layout.item_time_price, mTimePriceModels);
        listView.setAdapter(mTimePriceAdapter);
    }


//###################################### 选择服务人员 #####################################################//

    @ViewInject(R.id.waiter_name_tv)
    TextView waiter_name_tv;

    @Event(R.id.select_service_peo_ll)
    private void goSelectWaiter(View v) {

        // Only VIP members can choose a waiter; for everyone else the tap does nothing.
        if (!LoginUserBean.getInstance().isVIP()) {
            return;
        }

        if (TextUtils.isEmpty(user_address_tv.getText().toString().trim()) || null == selectedAddress) {
            showToast("请选择服务地址!");
            return;
        }
        // Proceeds when either a slot object exists or the time label has text, matching the date
        // check in goSelectCoupon.
        if (!(selectedServerTime != null || !TextUtils.isEmpty(select_service_time_tv.getText().toString()))) {
            showToast("请先选择服务日期");
            return;
        }

        // The picker receives the slot, date, address and star level, so any waiter it returns
        // belongs to that slot; onActivityResult clears the waiter when the slot changes.
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_server_time", selectedServerTime);
        bundle.putString("item_id", itemListEntity.getId());
        bundle.putString("mainItemId", itemListEntity.getMainItemId());
        bundle.putString("addressId", selectedAddress.getId());
        bundle.putString("StarLevel", StarLevel);
        bundle.putString("selected_server_date", serviceDateForRequest);
        bundle.putSerializable("addressesEntity", selectedAddress);
        goForResult(SelectWaiterActivity.class, SELECT_WAITER, bundle);
    }

    /**
     * 提交订单
     */
    @Event(R.id.btnOrderCommit)
    private void commitOrder(View v) {

        // The label text goes into serviceDate here, so the checks below test what the user sees,
        // not the picker's raw date.
        serviceDate = select_service_time_tv.getText().toString().trim();             // 获取服务时间
        final String memberComments = leve_msg_et.getText().toString().trim();        // 用户留言

        if (TextUtils.isEmpty(user_address_tv.getText().toString().trim()) || null == selectedAddress) {
            showToast("请选择服务地址!");
            return;
        }

        // Besides an empty label, the placeholder prompt text also counts as no date chosen.
        if (TextUtils.isEmpty(serviceDate) || TextUtils.equals(serviceDate, "请选择服务日期")) {
            showToast("请选择服务日期!");
            return;
        }

        // The loading dialog stays up through the first asynchronous step; each later step
        // dismisses it on its own branches.
        showLoadingDialog();

        CheckMemberIsNonPaymentOrder(memberComments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity ends are dismissed so their windows do not
        // outlive it.
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
        if (mCommitConfirmDialog != null) {
            mCommitConfirmDialog.dismiss();
        }
        if (mDefaultCityWrongDialog != null) {
            mDefaultCityWrongDialog.dismiss();
        }
        if (mVipAndNoWaterDialog != null) {
            mVipAndNoWaterDialog.dismiss();
        }
    }


    /**
     * First submission step: asks the server whether the member has an unpaid order. A body of
     * exactly "true" shows a warning dialog whose click continues; any other body, or any
     * resultType other than 1, continues directly.
     */
    private void CheckMemberIsNonPaymentOrder(final String memberComments) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(params, "CheckMemberIsNonPaymentOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        if (TextUtils.equals(requestBackModel.getDatas(), "true")) {

                            dismissLoadingDialog();
                            // 创建 弹框
                            if (mCancelOrderDialog == null) {
                                // The listener is reset on every call, so its click always carries
                                // the comment captured for this submission.
                                mCancelOrderDialog = new HaveNoPayOrderDialog(OrderCommitOneActivity.this);
                            }
                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkIsVipAndNoWaiter(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                                }
                            });
                            mCancelOrderDialog.show();
                        } else {
                            checkIsVipAndNoWaiter(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                        }
                    } else {
                        // 下单
                        checkIsVipAndNoWaiter(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                    }
                } else {
                    // Only a null response stops the chain here; network errors are handled in
                    // errorData.
                    dismissLoadingDialog();
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    private VipAndNoWaterDialog mVipAndNoWaterDialog;

    /**
     * A VIP member with no waiter chosen must confirm through a dialog before the order goes on;
     * everyone else proceeds directly.
     */
    private void checkIsVipAndNoWaiter(final String memberComments) {
        if (LoginUserBean.getInstance().isVIP() && waiterEntity == null) {
            dismissLoadingDialog();
            if (mVipAndNoWaterDialog == null) {
                mVipAndNoWaterDialog = new VipAndNoWaterDialog(OrderCommitOneActivity.this);
            }
            mVipAndNoWaterDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVipAndNoWaterDialog.dismiss();
                    commitOrder(memberComments);
                }
            });
            mVipAndNoWaterDialog.show();
        } else {
            commitOrder(memberComments);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void commitOrder(final String memberComments) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("AddressId", selectedAddress.getId());
        params.put("ItemId", itemListEntity.getId());
        RequestUtils.makeRequestParamsNew(params, "ValidateMemberOrderIsVIPAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        if (TextUtils.equals(requestBackModel.getDatas(), "false")) {
                            finalCommit(memberComments);
                        } else {
                            if (mCommitConfirmDialog == null) {
                                mCommitConfirmDialog = new DeLAddressDialog(OrderCommitOneActivity.this);
                            }
                            mCommitConfirmDialog.setDesc(requestBackModel.getMessage());
                            mCommitConfirmDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCommitConfirmDialog.dismiss();
                                    finalCommit(memberComments);
                                }
                            });
                            mCommitConfirmDialog.show();
                        }
                    } else {
                        // A resultType other than 1 stops the chain with the server's message.
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }


    private void finalCommit(final String memberComments) {
        showLoadingDialog();
        // Disabling the button stops a second tap from submitting the same order while SubmitOrder
        // is in flight. Both callbacks, the catch block and the way to login turn it back on.
        btnOrderCommit.setEnabled(false);
        try {
            if (!LoginUserBean.getInstance().isLogin()) {
                dismissLoadingDialog();
                btnOrderCommit.setEnabled(true);
                go(LoginActivity.class);
                return;
            }

            // 提交订单
            HashMap<String, Object> params = new HashMap<>();

            // With no slot, both plan times fall back to midnight on the chosen date.
            if (null == selectedServerTime) {
                params.put("PlanStartTime", serviceDateForRequest + " 00:00:00");
                params.put("PlanEndTime", serviceDateForRequest + " 00:00:00");
            } else {
                params.put("PlanStartTime", serviceDateForRequest + " " + selectedServerTime.getStartTime());
                params.put("PlanEndTime", serviceDateForRequest + " " + selectedServerTime.getEndTime());
            }
            // 需要用到最新请求到的定位信息

            EHomeLocationModel eHomeLocationModel = EHomeApplication.getInstance().geteHomeLocationModel();
            // A valid current location fix is preferred; otherwise the selected address's stored
            // coordinates are sent.
            if (eHomeLocationModel != null && eHomeLocationModel.isOk()) {
                params.put("OrderIat", eHomeLocationModel.getLatitude());
                params.put("OrderIng", eHomeLocationModel.getLongtitude());
            } else {
                params.put("OrderIat", selectedAddress.getIat() + "");
                params.put("OrderIng", selectedAddress.getIng() + "");
            }

            params.put("ServiceItemId", itemListEntity.getId());

            // Example: hour "3", info cost 5 and unit price 40 give totalInfoCost 15, price 120
            // and sum 135; with TotalCoupon "20", totalPay is 115. An empty hour string counts as
            // 0.
            String hour = "0";
            if (selectedServerTime != null) {
                hour = selectedServerTime.getHour();
            }

            double localHour = 0;
            if (!TextUtils.isEmpty(hour)) {
                // A non-numeric hour string throws here; the catch below then closes the dialog
                // and re-enables the button.
                localHour = Double.parseDouble(hour);
            }
            double totalInfoCost = 0;
            double price = 0;
            if (LoginUserBean.getInstance().isVIP()) {
                totalInfoCost = itemListEntity.getInfoCost() * localHour;
                price = localHour * itemListEntity.getUnitPrice();
            } else {
                totalInfoCost = itemListEntity.getInfoCost() * localHour;
                price = localHour * itemListEntity.getUnitPrice();
            }

            double sum = totalInfoCost + price;
            double totalPay = sum - Double.parseDouble(TotalCoupon);
            // String concatenation sends the double's text form, for example "135.0", while
            // TotalInfoCost and TotalPay go in as doubles.
            params.put("TotalServicePrive", sum + "");
            params.put("TotalSale", "0");
            params.put("TotalCoupon", TotalCoupon);
            params.put("StarLevel", StarLevel);
            params.put("Count", selectedServerTime != null ? selectedServerTime.getHour() : "0");
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("MemberComments", memberComments);
            params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
            params.put("SourceOfOrder", "2");

            // 指定服务人员的ID(指定不能为空，未指定为空字符串)
            if (waiterEntity != null) {
                params.put("EmployeeId", waiterEntity.getEmployeeId());     // 员工Id
                params.put("Selected", "0");        //是否随机指派
            } else {
                params.put("Selected", "1");
                params.put("EmployeeId", "");
            }
            params.put("TotalInfoCost", totalInfoCost);     //信息服务总费用
            params.put("TotalPay", totalPay);
            params.put("MemberAddressId", selectedAddress.getId());//当前选择的地址数据
            // Sends the coupon codes chosen on the coupon screen, or the default ones fetched with
            // the total.
            params.put("CouponCodes", defaultCoupons);//使用的优惠券
            params.put("DilyLongWeekJson", "");
            LogUtils.e(TAG_LOG, "json==>" + params.toString());
            RequestUtils.makeRequestParamsNew(params, "SubmitOrder", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    btnOrderCommit.setEnabled(true);
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            // The StringConverter adapter handles every String field while
                            // NewPayOrderModel is parsed.
                            GsonBuilder gsonb = new GsonBuilder();
                            gsonb.registerTypeAdapter(
                                    String.class, new StringConverter());
                            Gson gson = gsonb.create();
                            NewPayOrderModel payOrderModel = gson.fromJson(requestBackModel.getDatas(), NewPayOrderModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serviceName", itemListEntity.getItemName() + "服务费");
                            bundle.putString("pay_order", payOrderModel.getOrderId());
                            bundle.putBoolean("isSelectEmployee", waiterEntity != null);
                            // The event is posted on the default EventBus before the page switches
                            // to payment-mode selection, carrying the new order id and whether a
                            // waiter was chosen.
                            EventBus.getDefault().post(new PaySuccessEvent(0));
                            goThenKill(SelectPayModeActivity.class, bundle);
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError volleyError) {
                    btnOrderCommit.setEnabled(true);
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            btnOrderCommit.setEnabled(true);
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results without extras, are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (null == data || null == data.getExtras()) {
                return;
            }
            if (requestCode == SELECT_ADDRESS) {        //选择地址
                MemberAddressInfoModel.AddressesEntity addressesEntity = (MemberAddressInfoModel.AddressesEntity) data.getSerializableExtra("AddressesEntity");
                if (null == addressesEntity) {
                    return;
                }
                // The same city rule as for the default address: an address in another city is
                // silently ignored, and any open city dialog stays up.
                String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                if (!(addressesEntity.getServiceCity().contains(currentCity) || currentCity.contains(addressesEntity.getServiceCity()))) {      //包含关系
                    return;
                }
                if (mDefaultCityWrongDialog != null) {
                    mDefaultCityWrongDialog.dismiss();
                }
                // When no address was set before, there is nothing to reset, so the address is
                // shown and repriced straight away.
                if (selectedAddress == null) {
                    selectedAddress = addressesEntity;
                    user_address_tv.setText(selectedAddress.getDetailedAddress());
                    user_phone_tv.setText(selectedAddress.getContactNumber());
                    user_phone_tv.setVisibility(View.VISIBLE);
                    getMemberAddressByItemPrice(selectedAddress.getId());
                    return;
                }
                // A different address invalidates the slot, waiter, coupons, time prices and
                // total, so all of them are cleared before repricing. Picking the same address
                // again changes nothing.
                if (!TextUtils.equals(addressesEntity.getId(), selectedAddress.getId())) {     // 地址变更
                    resetTimePrice();
                    selectedAddress = addressesEntity;
                    user_address_tv.setText(selectedAddress.getDetailedAddress());
                    user_phone_tv.setText(selectedAddress.getContactNumber());
                    user_phone_tv.setVisibility(View.VISIBLE);

                    selectedServerTime = null;
                    serviceDate = "";
                    serviceDateForRequest = "";
                    shiftDepict = "";
                    select_service_time_tv.setText("");

                    waiterEntity = null;
                    select_service_peo_tv.setText("");
                    if (!LoginUserBean.getInstance().isVIP()) {
                        waiter_name_tv.setVisibility(View.VISIBLE);
                    } else {
                        waiter_name_tv.setVisibility(View.INVISIBLE);
                    }
                    TotalCoupon = "0";
                    defaultCoupons = "";
                    selected_coupon_tv.setText("");
                    toPayTv.setText("订单总额：0.00");
                    getMemberAddressByItemPrice(selectedAddress.getId());
                }
            } else if (requestCode == SELECT_SERVER_TIME) {
                // A new slot invalidates the previous time prices and coupons.
                resetTimePrice();
                selectedServerTime = (SelectServerTimemodel) data.getSerializableExtra("selected_server_time");
                serviceDate = data.getStringExtra("selected_server_date");
                serviceDateForRequest = data.getStringExtra("selected_server_date");
                shiftDepict = data.getStringExtra("shiftDepict");
                select_service_time_tv.setText(serviceDate + " " + shiftDepict);
                defaultCoupons = "";
                TotalCoupon = "0";
                // defaultCoupons was just set to empty, so this always shows the no-coupon state
                // until requestDefaultCoupons, reached through computeTotalPrice, fills it in.
                if (TextUtils.isEmpty(defaultCoupons)) {
                    coupon_status_tv.setText("无可用优惠卷");
                    selected_coupon_tv.setText("");
                } else {
                    coupon_status_tv.setText("");
                }
                computeTotalPrice();     //服务时间改变，立即计算总价

                // 更改时间，服务员信息置空
                waiterEntity = null;
                select_service_peo_tv.setText("");
                if (!LoginUserBean.getInstance().isVIP()) {
                    waiter_name_tv.setVisibility(View.VISIBLE);
                } else {
                    waiter_name_tv.setVisibility(View.INVISIBLE);
                }
            } else if (requestCode == SELECT_WAITER) {
                // A result with no waiter clears the selection and restores the label visibility
                // used for this member type.
                waiterEntity = (WaiterModel.ModelListEntity) data.getSerializableExtra("waiter");
                if (waiterEntity != null) {
                    select_service_peo_tv.setText(waiterEntity.getEmployeeName());
                    waiter_name_tv.setVisibility(View.INVISIBLE);
                } else {
                    select_service_peo_tv.setText("");
                    if (!LoginUserBean.getInstance().isVIP()) {
                        waiter_name_tv.setVisibility(View.VISIBLE);
                    } else {
                        waiter_name_tv.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (requestCode == SELECT_GROUPON) {

                // Both values come from the coupon screen and replace the defaults; TotalCoupon
                // must still parse as a number in finalCommit.
                TotalCoupon = data.getStringExtra("total_coupon");
                defaultCoupons = data.getStringExtra("coupons");
                selected_coupon_tv.setText("优惠券总额：￥" + CustomStringUtils.getFormatDouble(TotalCoupon));
            }
        }
    }

    /**
     * Empties the shared time-price list, notifies the adapter if a popup was built, and hides the
     * count badge.
     */
    private void resetTimePrice() {
        mTimePriceModels.clear();
        if (mTimePriceAdapter != null) {
            mTimePriceAdapter.notifyDataSetChanged();
        }
        time_price_num_tv.setVisibility(View.INVISIBLE);
        time_price_num_tv.setText("0");
    }

    /**
     * Asks the server for the order total of the current slot. Callers must have set selectedServerTime and
     * serviceDateForRequest first.
     */
    private void computeTotalPrice() {
        // Logged-out users are sent to login and no total is requested.
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("PlanStartTime", serviceDateForRequest + " " + selectedServerTime.getStartTime());
        params.put("PlanEndTime", serviceDateForRequest + " " + selectedServerTime.getEndTime());
        params.put("ServiceItemId", itemListEntity.getId());

        params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));

        // AddressId is optional here; the request is still sent without it.
        if (selectedAddress != null) {
            params.put("AddressId", selectedAddress.getId());
        }

        RequestUtils.makeRequestParamsNew(params, "ComputeOrderByServiceTotalPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();

                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        TotalPriceModel totalPriceModel = new Gson().fromJson(requestBackModel.getDatas(), TotalPriceModel.class);
                        if (totalPriceModel != null) {
                            toPayTv.setText("订单总额：" + CustomStringUtils.getFormatDouble(totalPriceModel.getTotalServicePrive()));
                            //  请求优惠卷
                            requestDefaultCoupons(totalPriceModel.getTotalServicePrive() + "");
                            getTimePrice();
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Fetches the time-sharing price entries for the current slot, using the same plan times and
     * address as the total request.
     */
    private void getTimePrice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PlanStartTime", serviceDateForRequest + " " + selectedServerTime.getStartTime());
        params.put("PlanEndTime", serviceDateForRequest + " " + selectedServerTime.getEndTime());

        if (selectedAddress != null) {
            params.put("AddressId", selectedAddress.getId());
        }
        params.put("ServiceItemId", itemListEntity.getId());
        RequestUtils.makeRequestParamsNew(params, "GetOrderTimeSharingPricings", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "GET_ORDER_TIME_SHARING_PRICINGS" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    try {
                        if (requestBackModel.getResultType() == 1) {
                            GsonBuilder gsonb = new GsonBuilder();
                            gsonb.registerTypeAdapter(
                                    String.class, new StringConverter());
                            Gson gson = gsonb.create();
                            Type type = new TypeToken<List<TimePriceModel>>() {
                            }.getType();
                            List<TimePriceModel> timePriceModels = gson.fromJson(requestBackModel.getDatas(), type);
                            // A non-empty reply replaces the shared list and updates the badge
                            // count; an empty reply only hides the badge.
                            if (timePriceModels != null && timePriceModels.size() > 0) {
                                mTimePriceModels.clear();
                                mTimePriceModels.addAll(timePriceModels);
                                if (mTimePriceAdapter != null) {
                                    mTimePriceAdapter.notifyDataSetChanged();
                                }
                                time_price_num_tv.setVisibility(View.VISIBLE);
                                time_price_num_tv.setText("" + timePriceModels.size());
                            } else {
                                time_price_num_tv.setVisibility(View.INVISIBLE);
                                time_price_num_tv.setText("0");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Shows the no-coupon text when defaultCoupons is empty, and is blank otherwise.
     */
    @ViewInject(R.id.coupon_status_tv)
    TextView coupon_status_tv;

    // 获取默认优惠卷
    private void requestDefaultCoupons(String totalPrice) {
        // Without a slot there are no service dates to price coupons against.
        if (selectedServerTime == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("TotalPrice", totalPrice);
        // Sent empty here and in SubmitOrder alike.
        params.put("DilyLongWeekJson", "");
        if (selectedAddress != null) {
            params.put("addressId", selectedAddress.getId());
        }
        params.put("ItemId", itemListEntity.getId());

        params.put("startservicedate", serviceDateForRequest + " " + selectedServerTime.getStartTime());
        params.put("endservicedate", serviceDateForRequest + " " + selectedServerTime.getEndTime());
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        RequestUtils.makeRequestParamsNew(params, "GetOrderByDefaultCouponPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());
                        try {
                            DefaultCouponsModel defaultCouponsModel = new Gson().fromJson(requestBackModel.getDatas(), DefaultCouponsModel.class);
                            if (defaultCouponsModel != null) {
                                defaultCoupons = defaultCouponsModel.getConponCodes();
                                TotalCoupon = defaultCouponsModel.getTotalConponPrice();
                                selected_coupon_tv.setText("优惠券总额：￥" + CustomStringUtils.getFormatDouble(TotalCoupon));
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG_LOG, "请求出错==》" + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        // A server-side refusal marks coupons as unavailable rather than still
                        // loading, which lets goSelectCoupon open.
                        defaultCoupons = "";     //有错误，置空-无可用优惠卷
                        showToast(requestBackModel.getMessage());
                    }
                } else {           //请求失败
                    showToast("请求失败");
                }
                // This runs after every response branch above, so the coupon labels always match
                // defaultCoupons; a null or unparsable body leaves defaultCoupons as it was.
                if (TextUtils.isEmpty(defaultCoupons)) {
                    coupon_status_tv.setText("无可用优惠卷");
                    selected_coupon_tv.setText("");
                } else {
                    coupon_status_tv.setText("");
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // Network failures are only logged; defaultCoupons keeps its earlier value, which
                // stays null if it was never set.
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Replaces itemListEntity with the server's copy for this address and region, then redraws the
     * item section, so the description, full-cut figures and prices used in finalCommit all come
     * from this reply.
     */
    private void getMemberAddressByItemPrice(String addressId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("ItemId", itemListEntity.getId());
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        params.put("AddressId", addressId);
        RequestUtils.makeRequestParamsNew(params, "GetMemberAddressByItemPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        NewServiceItemModel.ItemListBean pricedItem = new Gson().fromJson(requestBackModel.getDatas(), NewServiceItemModel.ItemListBean.class);
                        if (pricedItem != null) {
                            itemListEntity = pricedItem;
                            initDataToView();
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * The de.greenrobot EventBus delivers events on the main thread to methods named
     * onEventMainThread. If the deleted address is the selected one, every field derived from it
     * is cleared, down to the coupons, total and time prices.
     */
    public void onEventMainThread(AddressDelEvent addressDelEvent) {
        if (null == selectedAddress) {
            return;
        }
        if (TextUtils.equals(addressDelEvent.getAddressID(), selectedAddress.getId())) {
            selectedAddress = null;          // 删除了当前选择的地址
            // The item description is cleared as well, although itemListEntity keeps its last
            // repriced values.
            service_desc_tv.setText("");
            user_address_tv.setText("");
            user_phone_tv.setText("");
            user_phone_tv.setVisibility(View.INVISIBLE);

            selectedServerTime = null;
            serviceDate = "";
            serviceDateForRequest = "";
            shiftDepict = "";
            select_service_time_tv.setText("");

            waiterEntity = null;
            select_service_peo_tv.setText("");
            if (!LoginUserBean.getInstance().isVIP()) {
                waiter_name_tv.setVisibility(View.VISIBLE);
            } else {
                waiter_name_tv.setVisibility(View.INVISIBLE);
            }
            TotalCoupon = "0";
            defaultCoupons = "";
            toPayTv.setText("订单总额：0.00");
            selected_coupon_tv.setText("");
            resetTimePrice();

        }
    }

    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
}
