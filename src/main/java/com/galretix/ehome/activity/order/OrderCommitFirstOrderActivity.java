/*
 * Drives a first-order booking screen for the FirstOrderModel passed in the "data" extra. It loads
 * the user's default address, then lets the user pick an address, a service slot and, for VIP
 * users, a worker through child activities whose results come back in onActivityResult. A slot
 * result applies any first-order discount whose count equals the slot duration, then asks the
 * server for the order total and the time-sharing price list shown in a bottom popup. Submitting
 * chains three server calls (unpaid-order check, address check, SubmitOrder), and the fields
 * selectedAddress, model, serviceDateForRequest, waiterEntity and TotalCoupon carry the user's
 * choices between those steps.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.FirstOrderModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单提交
 */
public class OrderCommitFirstOrderActivity extends EHomeBaseWithTopBarActivity {
    /**
     * Request codes passed to goForResult and matched again in onActivityResult, so each must stay
     * distinct.
     */
    private static final int SELECT_ADDRESS = 0;
    private static final int SELECT_SERVER_TIME = 1;
    private static final int SELECT_WAITER = 2;
    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;
    @ViewInject(R.id.user_phone_tv)
    TextView user_phone_tv;
    @ViewInject(R.id.select_service_time_tv)
    TextView select_service_time_tv;
    @ViewInject(R.id.leve_msg_et)
    EditText leve_msg_et;
    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;
    @ViewInject(R.id.toPayTv)
    TextView toPayTv;
    @ViewInject(R.id.service_name_tv)
    TextView service_name_tv;
    @ViewInject(R.id.service_desc_tv)
    TextView service_desc_tv;
    @ViewInject(R.id.coupon_status_tv)
    TextView coupon_status_tv;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.select_service_peo_tv)
    TextView select_service_peo_tv;
    @ViewInject(R.id.select_service_peo_ll)
    LinearLayout select_service_peo_ll;
    @ViewInject(R.id.waiter_name_tv)
    TextView waiter_name_tv;
    @ViewInject(R.id.time_price_num_tv)
    TextView time_price_num_tv;
    @ViewInject(R.id.select_peo_more_iv)
    ImageView select_peo_more_iv;
    @ViewInject(R.id.selected_coupon_tv)
    TextView selected_coupon_tv;
    @ViewInject(R.id.bottom_ll)
    LinearLayout bottom_ll;
    /**
     * Star level sent to worker selection and SubmitOrder. It stays "0" unless initViewsAndEvents
     * matches the item name exactly with one of four names, which map to "3" through "6".
     */
    private String StarLevel = "0";
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Slot picked in the time selector. It is null until a slot result arrives and again after the
     * address changes or is deleted. finalCommit then falls back to midnight times and a Count of
     * "0".
     */
    private SelectServerTimemodel model;
    /**
     * Both date fields are filled from the same result extra. serviceDate is refreshed from the
     * slot text on commit, while serviceDateForRequest is what the request times are built from.
     */
    private String serviceDate;
    private String serviceDateForRequest;
    private String shiftDepict;
    private DeLAddressDialog mCommitConfirmDialog;
    private HaveNoPayOrderDialog mCancelOrderDialog;
    private DefaultCityWrongDialog mDefaultCityWrongDialog;
    private MemberAddressInfoModel.AddressesEntity selectedAddress;
    /**
     * Slot length from the time-selector result, compared with each discount count to pick the
     * coupon.
     */
    private double duration;
    /**
     * Discount amount kept as text and parsed in finalCommit to reduce the total. It is set back
     * to "0" at each slot result and when the selected address is deleted.
     */
    private String TotalCoupon = "0";

    private CustomPopWindow timePricePopWindow;
    private TimePriceAdapter mTimePriceAdapter;
    /**
     * Backing list shared with mTimePriceAdapter. It is changed in place (clear, addAll), so the
     * adapter sees new contents once notifyDataSetChanged is called.
     */
    private List<TimePriceModel> mTimePriceModels = new ArrayList<>();
    /**
     * Chosen worker. Null means none was chosen, and finalCommit then sends Selected "1" with an
     * empty EmployeeId.
     */
    private WaiterModel.ModelListEntity waiterEntity;//阿姨

    /**
     * Item being booked. Most methods read it without a null check, relying on initViewsAndEvents
     * having found it set.
     */
    private FirstOrderModel itemListEntity = null;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the extra is missing or not a FirstOrderModel, the field stays null or the cast
        // throws. initViewsAndEvents checks for null.
        itemListEntity = (FirstOrderModel) extras.getSerializable("data");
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

        // With no item, setup stops here, so no price text is shown and no default address is
        // requested.
        if (itemListEntity == null) {
            showToast("数据异常");
            return;
        }

        if (itemListEntity.getItemName().equals("三星保洁")) {
            StarLevel = "3";
        } else if (itemListEntity.getItemName().equals("四星保洁")) {
            StarLevel = "4";
        } else if (itemListEntity.getItemName().equals("五星保洁")) {
            StarLevel = "5";
        } else if (itemListEntity.getItemName().equals("六星保洁")) {
            StarLevel = "6";
        }

        // Lets the ScrollView take focus before its children, and requests focus on every touch.
        // Tapping outside the message box therefore pulls focus away from it. Returning false
        // keeps normal scrolling and clicks working.
        scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scroll_view.setFocusable(true);
        scroll_view.setFocusableInTouchMode(true);
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });

        // Clears the hint while the message box has focus and puts it back when focus leaves.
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

        coupon_status_tv.setText("");

        // Price text is set before the default-address request is sent. The address arrives later
        // through the callback.
        initDataToView();

        requestDefaultAddress();
        // Only VIP users see the arrow and item background that mark worker selection as tappable.
        // goSelectWaiter also ignores taps from other users.
        if (!LoginUserBean.getInstance().isVIP()) {//非VIP用户
            select_peo_more_iv.setVisibility(View.GONE);

            // Opaque white as an ARGB int, replacing the clickable item background.
            select_service_peo_ll.setBackgroundColor(0xffffffff);
            waiter_name_tv.setVisibility(View.VISIBLE);
        } else {
            select_peo_more_iv.setVisibility(View.VISIBLE);
            waiter_name_tv.setVisibility(View.INVISIBLE);
            select_service_peo_ll.setBackgroundResource(R.drawable.custom_ll_item_bg);
        }
    }

    /**
     * Bound through the xUtils Event annotation. The popup only opens once getTimePrice has filled
     * the shared list.
     */
    @Event(R.id.left_view)
    private void clickLeftLl(View view) {
        if (mTimePriceModels.isEmpty()) {
            return;
        }
        // A new popup and adapter are built on each tap, so mTimePriceAdapter always refers to the
        // latest list view. The popup sits 49 dp above the bottom edge, with dp converted to
        // pixels.
        showPopListView();
        timePricePopWindow.showAtLocation(bottom_ll, Gravity.BOTTOM, 0, ScreenUtils.dp2px(this, 49));
    }

    /**
     * Inflates the content and wires its listeners before the window exists. The dismiss listeners
     * read timePricePopWindow only when clicked, after create() has assigned it.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_pop_view, null);
        handleListView(contentView);
        //创建popWindow
        timePricePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setAnimationStyle(R.style.mypopwindow_anim_style)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
    }

    private void handleListView(View view) {
        // Both the area above the list and the bottom strip close the popup, so tapping outside
        // the list dismisses it.
        view.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });

        view.findViewById(R.id.bottom_bottom_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });

        ListView timePriceListView = (ListView) view.findViewById(R.id.time_price_lv);

        // The adapter wraps the shared list itself, not a copy, so later changes to
        // mTimePriceModels reach it.
        mTimePriceAdapter = new TimePriceAdapter(this, R.layout.item_time_price, mTimePriceModels);
        timePriceListView.setAdapter(mTimePriceAdapter);

    }

    /**
     * Fetches the user's default address and accepts it only when its service city and the stored
     * "city_key" contain one another. Otherwise a dialog offers either the address manager or a
     * return to HomeActivity.
     */
    private void requestDefaultAddress() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(map, "GetMemberDefaultAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // Datas holds a single address object, parsed straight into
                        // AddressesEntity.
                        MemberAddressInfoModel.AddressesEntity mAddressesEntity = new Gson().fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.AddressesEntity.class);
                        if (mAddressesEntity != null) {
                            String cityKey = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                            // Example: a service city "Wuhan" and a stored key "Wuhan City" pass,
                            // because the key contains the city.
                            if (mAddressesEntity.getServiceCity().contains(cityKey) || cityKey.contains(mAddressesEntity.getServiceCity())) {
                                selectedAddress = mAddressesEntity;
                                user_address_tv.setText(selectedAddress.getDetailedAddress());
                                user_phone_tv.setText(selectedAddress.getContactNumber());
                                user_phone_tv.setVisibility(View.VISIBLE);
                            } else {
                                // The dialog and its two listeners are created once and reused on
                                // later mismatches.
                                if (mDefaultCityWrongDialog == null) {
                                    mDefaultCityWrongDialog = new DefaultCityWrongDialog(OrderCommitFirstOrderActivity.this);
                                    mDefaultCityWrongDialog.setOnCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the address manager without the isFromOrder
                                            // flag. Its result is still handled under
                                            // SELECT_ADDRESS.
                                            goForResult(AddressManagerActivity.class, SELECT_ADDRESS);
                                        }
                                    });

                                    mDefaultCityWrongDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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

            // Failures are only logged. The address stays unset, so the user has to pick one by
            // hand.
            @Override
            public void errorData(VolleyError volleyError) {
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Shows the item name, then, for logged-in users, the per-unit fee: unit price plus info cost,
     * formatted and followed by the item's unit. Example: unit price 40 and info cost 5 show 45.
     * VIP only changes the label prefix.
     */
    private void initDataToView() {
        service_name_tv.setText(itemListEntity.getItemName());
        // When not logged in, the fee text is never set and the commit button keeps its layout
        // visibility.
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("数据异常");
            return;
        }

        if (LoginUserBean.getInstance().isVIP()) {
            service_desc_tv.setText("VIP服务费" + CustomStringUtils.getFormatDouble(itemListEntity.getUnitPrice() + itemListEntity.getInfoCost()) + itemListEntity.getUnit());
        } else {
            service_desc_tv.setText("服务费" + CustomStringUtils.getFormatDouble(itemListEntity.getUnitPrice() + itemListEntity.getInfoCost()) + itemListEntity.getUnit());
        }

        btnOrderCommit.setVisibility(View.VISIBLE);
    }

    @Event(R.id.user_address_rl)
    private void goAddressManager(View v) {
        //从订单传来的标识
        Bundle bundle = new Bundle();
        // Tells the address manager it was opened from an order. The chosen address comes back
        // under SELECT_ADDRESS.
        bundle.putBoolean("isFromOrder", true);
        goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
    }

    @Event(R.id.select_service_time)
    private void goSelectSeviceTime(View v) {
        // The slot picker needs an address because AddressId is one of its inputs.
        if (selectedAddress != null) {
            String allTimes = "";
            // Joins the discount counts with commas and no trailing comma. Counts 2, 3 and 4 give
            // "2,3,4", and an empty discount list gives an empty string.
            for (int i = 0; i < itemListEntity.getFirstOrderDiscountList().size(); i++) {
                if (i == itemListEntity.getFirstOrderDiscountList().size() - 1) {
                    allTimes += itemListEntity.getFirstOrderDiscountList().get(i).getCount();
                } else {
                    allTimes += itemListEntity.getFirstOrderDiscountList().get(i).getCount() + ",";
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("only_two", false);
            bundle.putString("MainItemId", itemListEntity.getMainItemId());
            bundle.putString("ServiceItemId", itemListEntity.getId());
            bundle.putString("AddressId", selectedAddress.getId());
            bundle.putBoolean("is_from_first", true);
            bundle.putString("times", allTimes);
            goForResult(SelectServerTimeActity.class, SELECT_SERVER_TIME, bundle);
        } else {
            showToast("地址不能为空");
        }
    }

    @Event(R.id.select_service_peo_rl)
    private void goSelectWaiter(View v) {
        // Taps from non-VIP users are ignored, matching the hidden arrow set up in
        // initViewsAndEvents.
        if (!LoginUserBean.getInstance().isVIP()) {//非VIP用户
            return;
        }

        // Needs both the shown address text and the address object.
        if (TextUtils.isEmpty(user_address_tv.getText().toString().trim()) || selectedAddress == null) {
            showToast("请选择服务地址!");
        } else if (model == null && (TextUtils.isEmpty(select_service_time_tv.getText().toString()))) {
            showToast("请先选择服务日期");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_server_time", model);
            bundle.putString("item_id", itemListEntity.getId());
            bundle.putString("StarLevel", StarLevel);
            bundle.putString("selected_server_date", serviceDateForRequest);
            bundle.putSerializable("addressesEntity", selectedAddress);
            goForResult(SelectWaiterActivity.class, SELECT_WAITER, bundle);
        }
    }

    @Event(R.id.btnOrderCommit)
    private void commitOrder(View view) {
        // Re-reads the shown slot text and comment. The validation below works on these strings
        // plus selectedAddress.
        serviceDate = select_service_time_tv.getText().toString().trim();
        final String memberComments = leve_msg_et.getText().toString().trim();
        final String addressText = user_address_tv.getText().toString().trim();
        // Rejects both empty text and text equal to the placeholder prompt.
        if (TextUtils.isEmpty(serviceDate) || TextUtils.equals(serviceDate, "请选择服务日期")) {
            showToast("请选择服务日期!");
        } else if (TextUtils.isEmpty(addressText) || selectedAddress == null) {
            showToast("请选择服务地址!");
        } else {
            //检查是否有未支付订单
            showLoadingDialog();
            CheckMemberIsNonPaymentOrder(memberComments);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is created lazily, so any of them may still be null here.
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }

        if (mDefaultCityWrongDialog != null) {
            mDefaultCityWrongDialog.dismiss();
        }

        if (mCommitConfirmDialog != null) {
            mCommitConfirmDialog.dismiss();
        }
    }

    /**
     * First server step. Datas "true" means the member has an unpaid order, and a dialog asks
     * before continuing. Any other datas, or a result type other than 1, goes straight to the
     * address check. A null response or a network error ends the flow. An empty comment is
     * replaced by a placeholder before it is passed on.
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
                            if (mCancelOrderDialog == null) {
                                mCancelOrderDialog = new HaveNoPayOrderDialog(OrderCommitFirstOrderActivity.this);
                            }
                            // The listener is replaced on each run so it captures the current
                            // comment text.
                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loading dialog was dismissed before the prompt, so it is
                                    // shown again for the next request.
                                    showLoadingDialog();
                                    commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                                }
                            });
                            mCancelOrderDialog.show();
                        } else {
                            commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                        }

                    } else {
                        // A result type other than 1 does not stop the order; it still proceeds to
                        // the address check.
                        commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                    }
                } else {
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

    /**
     * The address check is the second server step. "false" means the address passes and the order
     * is submitted. Any other value shows the server message, and confirming still submits. A
     * result type other than 1 ends the flow with the server's message.
     */
    @SuppressLint("SimpleDateFormat")
    private void commitOrder(final String memberComments) {

        // selectedAddress is non-null here because commitOrder(View) checked it before the chain
        // began.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("AddressId", selectedAddress.getId());
        params.put("ItemId", itemListEntity.getId());

        RequestUtils.makeRequestParamsNew(params, "ValidateMemberOrderIsVIPAddress", new NetDataBackListener() {
            @Override
            public void successData(final RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        if (TextUtils.equals(requestBackModel.getDatas(), "false")) {//符合条件
                            finalCommit(memberComments);
                        } else {//显示不符合条件的地址
                            dismissLoadingDialog();
                            if (mCommitConfirmDialog == null) {
                                mCommitConfirmDialog = new DeLAddressDialog(OrderCommitFirstOrderActivity.this);
                            }
                            mCommitConfirmDialog.setDesc(requestBackModel.getMessage());
                            // The listener is set again on each call so confirming submits with
                            // the current comment text.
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
                        dismissLoadingDialog();
                        showToast(requestBackModel.getMessage());
                    }
                } else {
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

    @SuppressLint("SimpleDateFormat")
    private void finalCommit(final String memberComments) {
        // The loading dialog, shown from the tap on, and the disabled button keep repeated taps
        // from submitting twice. The response callbacks, the catch block and the way to login
        // enable it again.
        showLoadingDialog();
        btnOrderCommit.setEnabled(false);
        // Everything up to the SubmitOrder call runs synchronously inside this try, so a failure
        // while building the parameters lands in the catch below.
        try {
            // A session that ended mid-flow sends the user to login and restores the button.
            if (!LoginUserBean.getInstance().isLogin()) {
                dismissLoadingDialog();
                btnOrderCommit.setEnabled(true);
                go(LoginActivity.class);
                return;
            }
            HashMap<String, Object> paramsMap = new HashMap<>();
            // Plan times are the request date plus the slot's start and end. Without a slot, both
            // become midnight of that date.
            if (model != null) {
                paramsMap.put("PlanStartTime", serviceDateForRequest + " " + model.getStartTime());
                paramsMap.put("PlanEndTime", serviceDateForRequest + " " + model.getEndTime());
            } else {
                paramsMap.put("PlanStartTime", serviceDateForRequest + " " + "00:00:00");
                paramsMap.put("PlanEndTime", serviceDateForRequest + " " + "00:00:00");
            }

            EHomeLocationModel locationModel = EHomeApplication.getInstance().geteHomeLocationModel();
            // Uses the device location when it is available and marked ok. Otherwise it uses the
            // selected address's coordinates, sent as strings.
            if (locationModel != null && locationModel.isOk()) {
                paramsMap.put("OrderIat", locationModel.getLatitude());
                paramsMap.put("OrderIng", locationModel.getLongtitude());
            } else {
                paramsMap.put("OrderIat", "" + selectedAddress.getIat());
                paramsMap.put("OrderIng", "" + selectedAddress.getIng());
            }

            paramsMap.put("ServiceItemId", itemListEntity.getId());

            // Hours come from the slot's hour text. Null or empty text keeps them at 0, and
            // non-numeric text throws into the catch block.
            String hourText = "0";
            if (model != null) {
                hourText = model.getHour();
            }
            double hours = 0f;
            if (!TextUtils.isEmpty(hourText)) {
                hours = Double.parseDouble(hourText);
            }

            double totalInfoCost = 0;
            double servicePrice = 0;

            // Both fee parts scale with hours: info cost and unit price are each multiplied by the
            // slot hours.
            if (LoginUserBean.getInstance().isVIP()) {
                totalInfoCost = hours * itemListEntity.getInfoCost();
                servicePrice = hours * itemListEntity.getUnitPrice();
            } else {
                totalInfoCost = hours * itemListEntity.getInfoCost();
                servicePrice = hours * itemListEntity.getUnitPrice();
            }
            // Example: 3 hours at unit price 40 and info cost 5 gives servicePrice 120,
            // totalInfoCost 15 and totalServicePrice 135. A coupon of 20 then makes totalPay 115.
            double totalServicePrice = servicePrice + totalInfoCost;
            // TotalCoupon holds text built from a double, such as "20.0", so it parses back
            // directly.
            double totalPay = totalServicePrice - Double.parseDouble(TotalCoupon);

            // TotalServicePrive goes into the map as a string, while TotalInfoCost and TotalPay
            // below go in as Double objects.
            paramsMap.put("TotalServicePrive", "" + totalServicePrice);//服务费用（信息费+服务单价）
            paramsMap.put("TotalSale", "0");//优惠金额
            paramsMap.put("TotalCoupon", TotalCoupon);//优惠劵金额
            paramsMap.put("StarLevel", StarLevel);
            // Count repeats the slot's hour text, or "0" without a slot.
            paramsMap.put("Count", model != null ? model.getHour() : "0");
            paramsMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
            paramsMap.put("MemberComments", memberComments);
            // RegionId is read from shared preferences with an empty default.
            paramsMap.put("RegionId", SPUtils.get(OrderCommitFirstOrderActivity.this, "RegionId_key", ""));
            paramsMap.put("SourceOfOrder", "2");

            // Selected is "0" with the worker's id when one was chosen, and "1" with an empty
            // EmployeeId otherwise.
            if (waiterEntity != null) {
                paramsMap.put("EmployeeId", waiterEntity.getEmployeeId());
                paramsMap.put("Selected", "0");
            } else {
                paramsMap.put("Selected", "1");
                paramsMap.put("EmployeeId", "");
            }

            paramsMap.put("TotalInfoCost", totalInfoCost);//信息费
            paramsMap.put("TotalPay", totalPay);//实付金额

            paramsMap.put("MemberAddressId", selectedAddress.getId());//会员地址ID
            paramsMap.put("CouponCodes", "");//优惠券代码
            paramsMap.put("DilyLongWeekJson", "");


            LogUtils.e(TAG_LOG, "json==>" + paramsMap.toString());
            RequestUtils.makeRequestParamsNew(paramsMap, "SubmitOrder", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Every response path first dismisses the loading dialog and re-enables the
                    // button, so failures leave the screen usable.
                    dismissLoadingDialog();
                    btnOrderCommit.setEnabled(true);
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            // StringConverter is registered for String fields. The parsed order id
                            // is passed on as pay_order.
                            NewPayOrderModel model = gsonBuilder.create().fromJson(requestBackModel.getDatas(), NewPayOrderModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serviceName", itemListEntity.getItemName() + "服务费");
                            bundle.putString("pay_order", model.getOrderId());
                            bundle.putBoolean("isSelectEmployee", waiterEntity != null);
                            // Posted to EventBus before switching screens, so subscribers hear of
                            // the new order before SelectPayModeActivity opens.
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
        // Only successful results that carry extras are handled. A cancelled child screen leaves
        // the current state as it was.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (requestCode == SELECT_ADDRESS) {
                MemberAddressInfoModel.AddressesEntity addressesEntity = (MemberAddressInfoModel.AddressesEntity) data.getSerializableExtra("AddressesEntity");
                if (addressesEntity == null) return;
                // Applies the same city rule as requestDefaultAddress. An address in another city
                // is ignored, and the city dialog, if shown, stays open.
                String cityKey = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                if (addressesEntity.getServiceCity().contains(cityKey) || cityKey.contains(addressesEntity.getServiceCity())) {
                    if (mDefaultCityWrongDialog != null) {
                        mDefaultCityWrongDialog.dismiss();
                    }
                } else {
                    return;
                }

                // The first address is simply taken. A different id clears the slot, worker, total
                // and time prices, because they were priced for the old address. The same id
                // changes nothing.
                if (selectedAddress == null) {//初始化地址
                    selectedAddress = addressesEntity;
                    user_address_tv.setText(selectedAddress.getDetailedAddress());
                    user_phone_tv.setText(selectedAddress.getContactNumber());
                    user_phone_tv.setVisibility(View.VISIBLE);
                } else if (!TextUtils.equals(addressesEntity.getId(), selectedAddress.getId())) {
                    resetTimePrice();
                    selectedAddress = addressesEntity;
                    user_address_tv.setText(selectedAddress.getDetailedAddress());
                    user_phone_tv.setText(selectedAddress.getContactNumber());
                    user_phone_tv.setVisibility(View.VISIBLE);

                    model = null;
                    serviceDate = "";
                    serviceDateForRequest = "";
                    shiftDepict = "";
                    select_service_time_tv.setText("");
                    waiterEntity = null;
                    select_service_peo_tv.setText("");
                    if (!LoginUserBean.getInstance().isVIP()) {//非VIP用户
                        waiter_name_tv.setVisibility(View.VISIBLE);
                    } else {
                        waiter_name_tv.setVisibility(View.INVISIBLE);
                    }

                    toPayTv.setText("订单总额：0.00");
                    selected_coupon_tv.setText("");
                }
            } else if (requestCode == SELECT_SERVER_TIME) {
                // The total is cleared until computeTotalPrice returns the new figure.
                toPayTv.setText("订单总额：0.00");
                // The duration is compared exactly with each discount count, so 3.0 matches a
                // count of 3. If several entries match, the last one wins. If none matches, the
                // coupon text and TotalCoupon are cleared.
                duration = data.getDoubleExtra("duration", 0);
                model = (SelectServerTimemodel) data.getSerializableExtra("selected_server_time");
                serviceDate = data.getStringExtra("selected_server_date");
                serviceDateForRequest = data.getStringExtra("selected_server_date");
                shiftDepict = data.getStringExtra("shiftDepict");
                select_service_time_tv.setText(serviceDate + " " + shiftDepict);

                selected_coupon_tv.setText("");
                TotalCoupon = "0";
                for (int i = 0; i < itemListEntity.getFirstOrderDiscountList().size(); i++) {
                    if (duration == itemListEntity.getFirstOrderDiscountList().get(i).getCount()) {
                        selected_coupon_tv.setText("优惠总额" + CustomStringUtils.getFormatDouble(itemListEntity.getFirstOrderDiscountList().get(i).getPrice()) + "元");
                        TotalCoupon = itemListEntity.getFirstOrderDiscountList().get(i).getPrice() + "";
                    }
                }
                // Runs after the coupon is set. computeTotalPrice reads the model and date just
                // stored.
                computeTotalPrice();
            } else if (requestCode == SELECT_WAITER) {//选择阿姨
                // A result without a worker clears any earlier choice.
                waiterEntity = (WaiterModel.ModelListEntity) data.getSerializableExtra("waiter");

                if (waiterEntity != null) {
                    select_service_peo_tv.setText(waiterEntity.getEmployeeName());
                    waiter_name_tv.setVisibility(View.INVISIBLE);
                } else {
                    select_service_peo_tv.setText("");
                    if (!LoginUserBean.getInstance().isVIP()) {//非VIP用户
                        waiter_name_tv.setVisibility(View.VISIBLE);
                    } else {
                        waiter_name_tv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * This needs model and selectedAddress to be set, because their fields are read directly. It is only
     * called after a slot result, and a slot can only be chosen after an address is set.
     */
    private void computeTotalPrice() {
        // A missing login sends the user to login and skips pricing. On success, the total is
        // shown from TotalServicePrive without subtracting the coupon, and getTimePrice runs next,
        // only after a parsed total.
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("PlanStartTime", serviceDateForRequest + " " + model.getStartTime());
        params.put("PlanEndTime", serviceDateForRequest + " " + model.getEndTime());
        params.put("ServiceItemId", itemListEntity.getId());
        params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
        params.put("AddressId", selectedAddress.getId());


        RequestUtils.makeRequestParamsNew(params, "ComputeOrderByServiceTotalPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // A result type other than 1 leaves the total at 0.00 with no message.
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        TotalPriceModel totalPriceModel = new Gson().fromJson(requestBackModel.getDatas(), TotalPriceModel.class);
                        if (totalPriceModel != null) {
                            toPayTv.setText("订单总额：" + CustomStringUtils.getFormatDouble(totalPriceModel.getTotalServicePrive()));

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
     * Clears the shared list in place so an adapter already built sees it empty, and hides the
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
     * Asks for the time-sharing prices of the same window and address. A non-empty list replaces
     * mTimePriceModels and shows its size on the badge. A null or empty list only hides the badge
     * and leaves mTimePriceModels as it was.
     */
    private void getTimePrice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("PlanStartTime", serviceDateForRequest + " " + model.getStartTime());
        params.put("PlanEndTime", serviceDateForRequest + " " + model.getEndTime());
        params.put("AddressId", selectedAddress.getId());
        params.put("ServiceItemId", itemListEntity.getId());

        RequestUtils.makeRequestParamsNew(params, "GetOrderTimeSharingPricings", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    LogUtils.e(TAG_LOG, "GET_ORDER_TIME_SHARING_PRICINGS" + requestBackModel.getDatas());
                    if (requestBackModel.getResultType() == 1) {
                        try {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            // A TypeToken is needed so Gson builds a List of TimePriceModel rather
                            // than raw maps.
                            List<TimePriceModel> models = gsonBuilder.create().fromJson(requestBackModel.getDatas(), new TypeToken<List<TimePriceModel>>() {
                            }.getType());
                            if (models != null && models.size() > 0) {
                                mTimePriceModels.clear();
                                mTimePriceModels.addAll(models);
                                if (mTimePriceAdapter != null) {
                                    mTimePriceAdapter.notifyDataSetChanged();
                                }

                                time_price_num_tv.setVisibility(View.VISIBLE);
                                time_price_num_tv.setText(models.size() + "");
                            } else {
                                time_price_num_tv.setVisibility(View.INVISIBLE);
                                time_price_num_tv.setText("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * Delivered on the main thread by EventBus, which this screen binds through isBindEventBus.
     * Only the deletion of the currently selected address matters. It resets address, slot,
     * worker, coupon, total and time prices, and also clears the fee description text.
     */
    public void onEventMainThread(AddressDelEvent addressDelEvent) {
        if (selectedAddress != null && TextUtils.equals(addressDelEvent.getAddressID(), selectedAddress.getId())) {
            selectedAddress = null;
            service_desc_tv.setText("");
            user_address_tv.setText("");
            user_phone_tv.setText("");
            user_phone_tv.setVisibility(View.INVISIBLE);

            model = null;
            serviceDate = "";
            serviceDateForRequest = "";
            shiftDepict = "";
            select_service_time_tv.setText("");
            waiterEntity = null;
            select_service_peo_tv.setText("");
            if (!LoginUserBean.getInstance().isVIP()) {//非VIP用户
                waiter_name_tv.setVisibility(View.VISIBLE);
            } else {
                waiter_name_tv.setVisibility(View.INVISIBLE);
            }


            TotalCoupon = "0";
            toPayTv.setText("订单总额：0.00");
            selected_coupon_tv.setText("");

            resetTimePrice();
        }
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
