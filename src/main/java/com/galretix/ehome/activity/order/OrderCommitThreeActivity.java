/*
 * Collects one service order (address, quantity, service time, coupons and a note), prices it on
 * the device, and submits it through a chain of server calls before handing off to the payment
 * screen. On start it loads the member's default address. If that address's service city matches
 * the stored city, it fetches the item as priced for that address, which replaces itemListEntity
 * and redraws the unit labels. Quantity edits and time picks recompute the shown total in
 * getTotalPrice and, once a time exists, ask the server for default coupons, kept in
 * defaultCoupons and TotalCoupon. Submitting runs commitOrder(View), CheckMemberIsNonPaymentOrder,
 * commitOrder(String) and finalCommit in turn, each later stage starting from the previous
 * response callback, and dialogs can pause the chain until a confirming tap.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.activity.start.LoginActivity;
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
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.NewPayOrderModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.CustomTextNoticeDialog;
import com.galretix.ehome.view.DeLAddressDialog;
import com.galretix.ehome.view.DefaultCityWrongDialog;
import com.galretix.ehome.view.HaveNoPayOrderDialog;
import com.galretix.ehome.view.SelectCleaningCookingTimeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderCommitThreeActivity extends EHomeBaseWithTopBarActivity {
    /**
     * Request codes for goForResult; onActivityResult uses these values to tell the address-list
     * result (SELECT_ADDRESS) from the coupon-screen result (SELECT_GROUPON).
     */
    private static final int SELECT_ADDRESS = 0;
    private static final int SELECT_GROUPON = 1;
    private static final int VER_INPUT_CODE = 2;
    /**
     * Enabled only while checkBtn passes, and also switched off for the span of the SubmitOrder
     * request in finalCommit.
     */
    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;
    @ViewInject(R.id.service_desc_tv)
    TextView service_desc_tv;
    @ViewInject(R.id.service_name_tv)
    TextView service_name_tv;

    @ViewInject(R.id.coupon_status_tv)
    TextView coupon_status_tv;
    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;
    @ViewInject(R.id.satisfy_tv)
    TextView satisfy_tv;
    @ViewInject(R.id.subtract_tv)
    TextView subtract_tv;
    @ViewInject(R.id.service_unit_tv)
    TextView service_unit_tv;
    @ViewInject(R.id.user_phone_tv)
    TextView user_phone_tv;
    /**
     * Quantity typed by the user; every price calculation parses its trimmed text as a double, and
     * each change fires the watcher set up in initViewsAndEvents.
     */
    @ViewInject(R.id.service_count_et)
    EditText service_count_et;
    /**
     * Shows the chosen time in display form; an empty text, or the placeholder prompt that
     * goSelectCoupon and commitOrder compare against, counts as no date.
     */
    @ViewInject(R.id.select_service_time_tv)
    TextView select_service_time_tv;
    @ViewInject(R.id.selected_coupon_tv)
    TextView selected_coupon_tv;
    @ViewInject(R.id.full_cut_ll)
    LinearLayout full_cut_ll;
    @ViewInject(R.id.leve_msg_et)
    EditText leve_msg_et;
    /**
     * Written only by getTotalPrice and the resets, so it shows the gross total before coupons are
     * taken off.
     */
    @ViewInject(R.id.toPayTv)
    TextView toPayTv;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    /**
     * Item passed in by the caller, later replaced by the address-specific priced item from
     * getMemberAddressByItemPrice; its price type and prices drive every total.
     */
    private NewServiceItemModel.ItemListBean itemListEntity = null;
    /**
     * Null until a default address in the current city arrives or one is picked; checkBtn and
     * commitOrder both refuse to go on without it.
     */
    private MemberAddressInfoModel.AddressesEntity selectedAddress;
    /**
     * Noun used in the quantity prompts and toasts; set by initDataToView from the item unit.
     */
    private String descString = null;
    /**
     * Formats the picked date for the label on screen.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Same pattern, used for the value sent as both service start and end time in the coupon
     * lookup, the coupon screen and the order request.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat formatForRequest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SelectCleaningCookingTimeDialog mSelectTimeDialog;
    /**
     * Re-read from the time label at each validation rather than set by the picker.
     */
    private String serviceDate;
    /**
     * Empty or null means no time has been picked yet, which makes requestDefaultCoupons return
     * without sending a request.
     */
    private String serviceDateForRequest;
    private CustomTextNoticeDialog customTextNoticeDialog;
    /**
     * Coupon amount as text, starting at "0"; finalCommit parses it and subtracts it from the
     * gross total to get TotalPay, so it has to hold a number.
     */
    private String TotalCoupon = "0";
    /**
     * Null until the first coupon response arrives, which goSelectCoupon treats as still loading;
     * an empty string means no coupon applies.
     */
    private String defaultCoupons = null;
    private HaveNoPayOrderDialog mCancelOrderDialog;
    private DeLAddressDialog mCommitConfirmDialog;
    /**
     * commitOrder compares the typed count against this; initViewsAndEvents and the price refresh
     * set it to 0 for price types 2 and 5.
     */
    private double inputMinCount = 0;//订单起售数量
    private DefaultCityWrongDialog mDefaultCityWrongDialog;

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        itemListEntity = (NewServiceItemModel.ItemListBean) extras.getSerializable("item_list_entity");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_commit_three;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customTextNoticeDialog!=null){
            customTextNoticeDialog.dismiss();
        }
        if (mCancelOrderDialog!=null){
            mCancelOrderDialog.dismiss();
        }
        if (mDefaultCityWrongDialog!=null) {
            mDefaultCityWrongDialog.dismiss();
        }
        if(mCommitConfirmDialog!=null){
            mCommitConfirmDialog.dismiss();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("订单提交");
        // Without an item nothing else gets wired, so no listener, dialog or address request
        // exists for this screen.
        if (itemListEntity == null) {
            showToast("数据异常");
            return;
        }
        // The scroll view takes focus before its children and requests focus on every touch, so
        // touching outside the edit texts pulls focus out of them; returning false leaves the
        // touch to normal scrolling.
        scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scroll_view.setFocusable(true);
        scroll_view.setFocusableInTouchMode(true);
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // Hides the note hint while the field has focus and restores it when focus leaves, which
        // the scroll view's focus grab triggers.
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


        //时间选择对话框
        mSelectTimeDialog = new SelectCleaningCookingTimeDialog(this, TimePickerView.Type.ALL);
        // After a pick the screen shows the time, keeps the request form, re-checks the button and
        // fetches coupons for the current total; the getTotalPrice call also refreshes the shown
        // total here.
        mSelectTimeDialog.setOnTimeSelectListener(new SelectCleaningCookingTimeDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                select_service_time_tv.setText(format.format(date));
                serviceDateForRequest = formatForRequest.format(date);
                setBtn();
                requestDefaultCoupons(getTotalPrice(service_count_et.getText().toString().trim()) + "");
            }
        });
        // Price types 2 and 5 start with an empty quantity and no minimum; the same reset runs
        // again once the address-specific price arrives.
        if (itemListEntity.getPriceType() == 2) {//起售数量归零
            inputMinCount = 0;
            service_count_et.setText("");
        } else if (itemListEntity.getPriceType() == 5) {
            inputMinCount = 0;
            service_count_et.setText("");
        }

        service_count_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks the button. An empty field shows a zero total; otherwise the
                // total is recomputed and coupons are requested for it. A parse exception from
                // text that is not a number is caught and printed instead of ending the watcher.
                try {
                    setBtn();
                    String serviceCountStr = s.toString();
                    if (TextUtils.isEmpty(serviceCountStr)) {
                        toPayTv.setText("订单总额：￥" + CustomStringUtils.getFormatDouble(0.0));
                    } else {
                        requestDefaultCoupons(getTotalPrice(serviceCountStr) + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //起售数量说明
        customTextNoticeDialog = new CustomTextNoticeDialog(this);
        // Explains the starting quantity; commitOrder shows it when the count is under
        // inputMinCount, and its button only closes it.
        customTextNoticeDialog.setCancelable(true);
        customTextNoticeDialog.setText(itemListEntity.getStartingPriceExplain());
        customTextNoticeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTextNoticeDialog.dismiss();
            }
        });

        service_name_tv.setText(itemListEntity.getItemName());
        // Unit labels, the full-cut row and the submit button appear only after the default
        // address and its item price have both arrived.
        requestDefaultAddress();
    }

    /**
     * 请求默认地址，判断地址是否属于当前城市，是则获取该地址下的服务价格信息
     */
    private void requestDefaultAddress() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(params, "GetMemberDefaultAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel!=null) {
                    if (requestBackModel.getResultType()==1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        MemberAddressInfoModel.AddressesEntity addressesEntity = new Gson().fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.AddressesEntity.class);
                        // A result type other than 1 or a null body does nothing, leaving the
                        // screen without an address or prices.
                        if (addressesEntity != null) {
                            String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                            // The match runs both ways, so the stored city contained in the
                            // address city, or the reverse, is accepted.
                            if (addressesEntity.getServiceCity().contains(currentCity) || currentCity.contains(addressesEntity.getServiceCity())) {
                                selectedAddress = addressesEntity;
                                user_address_tv.setText(selectedAddress.getDetailedAddress());
                                user_phone_tv.setText(selectedAddress.getContactNumber());
                                user_phone_tv.setVisibility(View.VISIBLE);
                                getMemberAddressByItemPrice(selectedAddress.getId());
                            } else {
                                // Created once and reused. Its cancel button opens the address
                                // list for a result handled under SELECT_ADDRESS, and its confirm
                                // button moves to HomeActivity through goThenKill.
                                if(mDefaultCityWrongDialog==null){
                                    mDefaultCityWrongDialog=new DefaultCityWrongDialog(OrderCommitThreeActivity.this);
                                    mDefaultCityWrongDialog.setOnCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isFromOrder", true);
                                            goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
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

            @Override
            public void errorData(VolleyError error) {
                // Failures are only logged, and the screen stays without an address.
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Draws item-dependent labels from the current itemListEntity and shows the submit button. The
     * quantity noun and unit label drop the first two characters of the unit, so a four-character
     * unit yields its last two. A null unit, or one of two characters or fewer, gives the default
     * noun and an empty unit label.
     */
    private void initDataToView() {
        if (!TextUtils.isEmpty(itemListEntity.getUintPriceDepict())) {
            service_desc_tv.setVisibility(View.VISIBLE);
            service_desc_tv.setText(itemListEntity.getUintPriceDepict());
        } else {
            service_desc_tv.setVisibility(View.GONE);
        }
        if (itemListEntity.getUnit() != null && itemListEntity.getUnit().length() > 2) {
            descString = itemListEntity.getUnit().substring(2);
        } else {
            descString = "服务参";
        }
        service_count_et.setHint("请输入" + descString + "数");
        service_unit_tv.setText(itemListEntity.getUnit() != null && itemListEntity.getUnit().length() > 2
                ? itemListEntity.getUnit().substring(2) : "");
        btnOrderCommit.setVisibility(View.VISIBLE);

        if (itemListEntity.isFullCut()) {
            full_cut_ll.setVisibility(View.VISIBLE);
            satisfy_tv.setText("支付满" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSatisfy()));
            subtract_tv.setText("减" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSubtract()));
        } else {
            // INVISIBLE rather than GONE, so the full-cut row keeps its space in the layout when
            // the item has no such offer.
            full_cut_ll.setVisibility(View.INVISIBLE);
        }
    }

    @Event(R.id.tv_back_top)
    private void goAddressManager(View view) {
        // Opens the address list with "isFromOrder" set; the chosen address comes back through
        // onActivityResult under SELECT_ADDRESS.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrder", true);
        goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
    }

    @Event(R.id.selected_coupon_tv)
    private void goSelectCoupon(View view) {
        // Checks, in order, a non-zero count, a count of at most 100000, a chosen date and a
        // finished coupon lookup, stopping at the first failure with a toast. It then passes the
        // count, item id, current codes, gross total and request time as both start and end to
        // UseCouponActivity.
        if (itemListEntity != null) {
            serviceDate = select_service_time_tv.getText().toString().trim();
            String serviceCountStr = service_count_et.getText().toString().trim();
            if (TextUtils.isEmpty(serviceCountStr) || Double.parseDouble(serviceCountStr) == 0) {
                showToast("请输入" + descString + "数!");
                return;
            }
            if (Double.parseDouble(serviceCountStr) > 100000) {
                showToast(descString + "数过大!");
                return;
            }
            if (TextUtils.isEmpty(serviceDate) || TextUtils.equals(serviceDate, "请选择服务日期")) {
                showToast("请选择服务日期!");
                return;
            }
            if (defaultCoupons == null) {
                showToast("优惠券加载中");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Count", service_count_et.getText().toString().trim());
            bundle.putString("ItemId", itemListEntity.getId());
            bundle.putString("defaultCoupons", defaultCoupons);
            bundle.putString("TotalPrice", "" + getTotalPrice(serviceCountStr));
            bundle.putString("planstarttime", serviceDateForRequest);
            bundle.putString("planendtime", serviceDateForRequest);
            goForResult(UseCouponActivity.class, SELECT_GROUPON, bundle);
        }
    }

    //本方法包括UI显示和总价获取
    private double getTotalPrice(String serviceCountStr) {
        double totalPrice = 0;
        // An empty count shows and returns 0.
        if (TextUtils.isEmpty(serviceCountStr)) {
            toPayTv.setText("订单总额：￥" + CustomStringUtils.getFormatDouble(totalPrice));
            return totalPrice;
        }
        // Type 2: the starting price covers startingPrice / unitPrice units, and only units beyond
        // that are charged at the unit price. With starting 100 and unit 25, 4 units are covered,
        // so a count of 6 gives 100 + 2 × 25 = 150 and a count of 3 gives 100.
        if (itemListEntity.getPriceType() == 2) {
            //超出起步数量的部分按单价计费
            double persons = itemListEntity.getStartingPrice() / itemListEntity.getUnitPrice();
            totalPrice = itemListEntity.getStartingPrice();
            if (!(Double.parseDouble(serviceCountStr) <= persons)) {
                totalPrice = totalPrice + (Double.parseDouble(serviceCountStr) - persons) * itemListEntity.getUnitPrice();
            }
        } else if (itemListEntity.getPriceType() == 3) {
            //超出起步数量的部分按单价计费
            double hours = itemListEntity.getStartingUnitPrice();
            totalPrice = itemListEntity.getStartingPrice();
            if (!(Double.parseDouble(serviceCountStr) <= hours)) {
                totalPrice = totalPrice + (Double.parseDouble(serviceCountStr) - hours) * itemListEntity.getUnitPrice();
            }
        } else if (itemListEntity.getPriceType() == 5 || itemListEntity.getPriceType() == 4) {
            // Types 4 and 5 are plain unit price times count, e.g. 12.5 × 4 = 50; any other type
            // leaves the total at 0.
            totalPrice = itemListEntity.getUnitPrice() * Double.parseDouble(serviceCountStr);
        }
        // Coupons are not subtracted here, so the label and the return value are the gross total.
        toPayTv.setText("订单总额：￥" + CustomStringUtils.getFormatDouble(totalPrice));
        return totalPrice;
    }

    @Event(R.id.select_service_time_tv)
    private void goSelectSeviceTime(View view) {
        // The picker opens only once a count above 0 and at most 100000 is entered, the same
        // limits goSelectCoupon and commitOrder apply.
        String serviceCountStr = service_count_et.getText().toString().trim();
        if (TextUtils.isEmpty(serviceCountStr) || Double.parseDouble(serviceCountStr) == 0) {
            showToast("请输入" + descString + "数!");
            return;
        }
        if (Double.parseDouble(serviceCountStr) > 100000) {
            showToast(descString + "数过大!");
            return;
        }
        if (mSelectTimeDialog != null) {
            mSelectTimeDialog.show();
        }
    }


    @Event(R.id.btnOrderCommit)
    private void commitOrder(View view) {
        // First stage of submission: validates locally, then shows the loading dialog that the
        // later stages dismiss when they fail.
        serviceDate = select_service_time_tv.getText().toString().trim();
        final String memberComments = leve_msg_et.getText().toString().trim();
        String address = user_address_tv.getText().toString().trim();
        String serviceCountStr = service_count_et.getText().toString().trim();
        if (TextUtils.isEmpty(serviceCountStr) || Double.parseDouble(serviceCountStr) == 0) {
            showToast("请输入" + descString + "数!");
            return;
        }
        if (Double.parseDouble(serviceCountStr) > 100000) {
            showToast(descString + "数过大!");
            return;
        }
        // A count under inputMinCount shows the starting-quantity notice, fills in the minimum and
        // moves the cursor to its end without submitting, so the user has to tap again.
        if (Double.parseDouble(serviceCountStr) < inputMinCount) {
            String tempCount = inputMinCount + "";
            if (Double.parseDouble(serviceCountStr) < inputMinCount) {//如果小于要求个数，则弹窗提示，并显示提示内容，然后使输入等于提示的数字
                customTextNoticeDialog.show();
                service_count_et.setText(tempCount);
                service_count_et.setSelection(tempCount.length());
            }
            return;
        }
        // Both the address label and the selectedAddress field have to be set; a label alone is
        // not enough.
        if (TextUtils.isEmpty(address) || selectedAddress == null) {
            showToast("请选择服务地址!");
            return;
        }
        // The placeholder prompt counts as no date, as does an empty label.
        if (TextUtils.isEmpty(serviceDate) || TextUtils.equals(serviceDate, "请选择服务日期")) {
            showToast("请选择服务日期!");
            return;
        }
        showLoadingDialog();

        CheckMemberIsNonPaymentOrder(memberComments);
    }

    private void CheckMemberIsNonPaymentOrder(final String memberComments) {
        // Asks whether the member has an unpaid order. A "true" answer shows a notice whose button
        // continues the submission; any other answer, or a result type other than 1, continues at
        // once. An empty note is replaced by a fixed default text before it is passed on.
        HashMap<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(params, "CheckMemberIsNonPaymentOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel!=null) {
                    if (requestBackModel.getResultType()==1) {
                        String data = requestBackModel.getDatas();
                        if(TextUtils.equals(data,"true")){
                            if(mCancelOrderDialog==null){
                                mCancelOrderDialog=new HaveNoPayOrderDialog(OrderCommitThreeActivity.this);
                            }
                            // The listener is set again on every pass so it captures this
                            // submission's note, since the dialog instance is reused.
                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commitOrder(TextUtils.isEmpty(memberComments)?"暂无":memberComments);
                                }
                            });
                            mCancelOrderDialog.show();
                        }else{
                            commitOrder(TextUtils.isEmpty(memberComments)?"暂无":memberComments);
                        }
                    } else {
                        commitOrder(TextUtils.isEmpty(memberComments)?"暂无":memberComments);
                    }
                } else {
                    // A null response or a network error ends the chain here and closes the
                    // loading dialog.
                    dismissLoadingDialog();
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
    @SuppressLint("SimpleDateFormat")
    private void commitOrder(final String memberComments){
        // Checks the chosen address against the item on the server. Any answer other than "false"
        // waits for the confirm dialog; "false" goes straight to finalCommit. A result type other
        // than 1 shows the server message and stops, and so does a null response or a network
        // error, each closing the loading dialog.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("AddressId", selectedAddress.getId());
        params.put("ItemId",itemListEntity.getId());
        RequestUtils.makeRequestParamsNew(params, "ValidateMemberOrderIsVIPAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel!=null) {
                    if (requestBackModel.getResultType()==1) {
                        String data = requestBackModel.getDatas();
                        if(!TextUtils.equals(data,"false")){
                            //地址校验未通过时，弹窗显示服务端提示，确认后再提交
                            if(mCommitConfirmDialog==null){
                                mCommitConfirmDialog=new DeLAddressDialog(OrderCommitThreeActivity.this);
                            }
                            // The text is refreshed on every pass because the dialog instance is
                            // reused across submissions.
                            mCommitConfirmDialog.setDesc(requestBackModel.getMessage());
                            mCommitConfirmDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCommitConfirmDialog.dismiss();
                                    finalCommit(memberComments);
                                }
                            });
                            mCommitConfirmDialog.show();
                        }else{
                            finalCommit(memberComments);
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
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void finalCommit(final String memberComments) {
        // Disabled for the duration of SubmitOrder so repeated taps cannot send duplicate orders.
        // Both response callbacks, the catch block and the way to login re-enable it.
        btnOrderCommit.setEnabled(false);
        try {
            // A logged-out member is sent to LoginActivity with the loading dialog closed, and
            // nothing is submitted.
            if (!LoginUserBean.getInstance().isLogin()) {
                dismissLoadingDialog();
                btnOrderCommit.setEnabled(true);
                go(LoginActivity.class);
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("PlanStartTime", serviceDateForRequest);//上门时间
            params.put("PlanEndTime", serviceDateForRequest);//上门结束时间（取开始时间）
            EHomeLocationModel eHomeLocationModel = EHomeApplication.getInstance().geteHomeLocationModel();
            // The device location is used only when it exists and reports isOk; otherwise the
            // coordinates stored with the chosen address are sent as text.
            if (eHomeLocationModel != null && eHomeLocationModel.isOk()) {
                params.put("OrderIat", eHomeLocationModel.getLatitude());
                params.put("OrderIng", eHomeLocationModel.getLongtitude());
            } else {//否则取地址中经纬度
                params.put("OrderIat", selectedAddress.getIat() + "");
                params.put("OrderIng", selectedAddress.getIng() + "");
            }

            params.put("ServiceItemId", itemListEntity.getId());
            // Recomputes the gross total by the same rules as getTotalPrice, then derives TotalPay
            // by subtracting TotalCoupon; a gross total of 150 with a coupon of 20 gives 130. A
            // TotalCoupon that is not a number throws into the catch below.
            double totalPrice = 0;
            double totalPay = 0;
            String serviceCountStr = service_count_et.getText().toString().trim();
            if (itemListEntity.getPriceType() == 2) {
                //超出起步数量的部分按单价计费
                double persons = itemListEntity.getStartingPrice() / itemListEntity.getUnitPrice();
                totalPrice = itemListEntity.getStartingPrice();
                if (TextUtils.isEmpty(serviceCountStr) || Double.parseDouble(serviceCountStr) == 0) {
                    showToast("请输入" + descString + "数!");
                    return;
                }
                if (Double.parseDouble(serviceCountStr) <= persons) {
                    totalPay = totalPrice - Double.parseDouble(TotalCoupon);
                } else {
                    totalPrice = totalPrice + (Double.parseDouble(serviceCountStr) - persons) * itemListEntity.getUnitPrice();
                    totalPay = totalPrice - Double.parseDouble(TotalCoupon);
                }
            } else if (itemListEntity.getPriceType() == 3) {
                //超出起步数量的部分按单价计费
                double hours = itemListEntity.getStartingUnitPrice();
                totalPrice = itemListEntity.getStartingPrice();

                if (TextUtils.isEmpty(serviceCountStr) || Double.parseDouble(serviceCountStr) == 0) {
                    showToast("请输入" + descString + "数!");
                    return;
                }
                if (Double.parseDouble(serviceCountStr) <= hours) {
                    totalPay = totalPrice - Double.parseDouble(TotalCoupon);
                } else {
                    totalPrice = totalPrice + (Double.parseDouble(serviceCountStr) - hours) * itemListEntity.getUnitPrice();
                    totalPay = totalPrice - Double.parseDouble(TotalCoupon);
                }
            } else if (itemListEntity.getPriceType() == 5 || itemListEntity.getPriceType() == 4) {
                // Unit price times count, as the screen's total shows.
                totalPrice = itemListEntity.getUnitPrice() * Double.parseDouble(serviceCountStr);
                totalPay = totalPrice - Double.parseDouble(TotalCoupon);
            } else {
                totalPrice = 0;
                totalPay = 0;

            }

            // The gross total goes out as text under "TotalServicePrive", while TotalPay goes out
            // as a double.
            params.put("TotalServicePrive", "" + totalPrice);
            params.put("TotalSale", "0");
            params.put("TotalCoupon", TotalCoupon);
            params.put("StarLevel", "");
            params.put("Count", serviceCountStr);
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("MemberComments", memberComments);
            params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
            params.put("SourceOfOrder", "2");
            params.put("Selected", "1");
            params.put("EmployeeId", "");
            params.put("TotalInfoCost", 0.0);
            params.put("TotalPay", totalPay);
            params.put("MemberAddressId", selectedAddress.getId());//会员地址的id
            // Sends the codes that the last coupon lookup or coupon-screen result left in
            // defaultCoupons, matching the amount held in TotalCoupon.
            params.put("CouponCodes", defaultCoupons);//优惠券Codes
            params.put("DilyLongWeekJson", "");

            LogUtils.e(TAG_LOG, "json==>" + params.toString());
            RequestUtils.makeRequestParamsNew(params, "SubmitOrder", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Both outcomes close the loading dialog and re-enable the button before the
                    // body is handled.
                    dismissLoadingDialog();
                    btnOrderCommit.setEnabled(true);
                    if (requestBackModel!=null) {
                        if (requestBackModel.getResultType()==1) {
                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            // Strings are parsed through the registered StringConverter. The order
                            // id then goes to SelectPayModeActivity through goThenKill, after a
                            // PaySuccessEvent(0) is posted on the default EventBus.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            NewPayOrderModel newPayOrderModel = gson.fromJson(requestBackModel.getDatas(), NewPayOrderModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serviceName", itemListEntity.getItemName() + "服务费");
                            bundle.putString("pay_order", newPayOrderModel.getOrderId());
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
                public void errorData(VolleyError error) {
                    btnOrderCommit.setEnabled(true);
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            btnOrderCommit.setEnabled(true);
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results that carry extras are handled.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                if (requestCode == SELECT_ADDRESS) {
                    MemberAddressInfoModel.AddressesEntity tempEntity = (MemberAddressInfoModel.AddressesEntity) data.getSerializableExtra("AddressesEntity");
                    // A null address, or one whose service city fails the two-way match with the
                    // stored city, is ignored and the old address stays in place.
                    if (tempEntity ==null){
                        return;
                    }
                    String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                    if (!tempEntity.getServiceCity().contains(currentCity)&& !currentCity.contains(tempEntity.getServiceCity())) {
                        return;
                    }
                    if (mDefaultCityWrongDialog!=null){
                        mDefaultCityWrongDialog.dismiss();
                    }
                    // A first address only needs its price fetched. A different address also
                    // clears coupons, quantity, time and total, because those were based on the
                    // old address's price; picking the same id changes nothing.
                    if (selectedAddress == null) {
                        this.selectedAddress = tempEntity;
                        user_address_tv.setText(this.selectedAddress.getDetailedAddress());
                        user_phone_tv.setText(this.selectedAddress.getContactNumber());
                        user_phone_tv.setVisibility(View.VISIBLE);
                        setBtn();
                        getMemberAddressByItemPrice(selectedAddress.getId());
                    } else {
                        if (!TextUtils.equals(tempEntity.getId(), selectedAddress.getId())) {
                            this.selectedAddress = tempEntity;
                            user_address_tv.setText(this.selectedAddress.getDetailedAddress());
                            user_phone_tv.setText(this.selectedAddress.getContactNumber());
                            user_phone_tv.setVisibility(View.VISIBLE);
                            getMemberAddressByItemPrice(selectedAddress.getId());
                            TotalCoupon = "0";
                            defaultCoupons = "";
                            selected_coupon_tv.setText("");
                            toPayTv.setText("订单总额：￥" + "0.00");
                            // Clearing the quantity fires the watcher, which re-checks the button
                            // and shows a zero total.
                            service_count_et.setText("");
                            getTotalPrice(service_count_et.getText().toString().trim());
                            select_service_time_tv.setText("");
                            serviceDateForRequest = "";
                            setBtn();
                        }
                    }

                } else if (requestCode == SELECT_GROUPON) {
                    // Coupon-screen result: store its amount and codes, redraw the gross total and
                    // re-check the button.
                    TotalCoupon = data.getStringExtra("total_coupon");
                    defaultCoupons = data.getStringExtra("coupons");
                    selected_coupon_tv.setText("优惠价总价：￥" + CustomStringUtils.getFormatDouble(TotalCoupon));
                    //本方法包括UI显示和总价获取
                    getTotalPrice(service_count_et.getText().toString().trim());
                    setBtn();
                }
            }
        }

    }


    private void requestDefaultCoupons(String totalPrice) {//根据折算后的钱
        // Sends no request until a time is picked; the picker callback and the quantity watcher
        // both call in here, so coupons load on whichever comes last.
        if (TextUtils.isEmpty(serviceDateForRequest)) {
            return;
        }
        // Asks for default coupons for the gross total, the item, the picked time and, when one is
        // set, the address.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("TotalPrice", totalPrice);
        params.put("ItemId", itemListEntity.getId());
        params.put("DilyLongWeekJson", "");
        if (selectedAddress != null) {
            params.put("addressId", selectedAddress.getId());
        }
        params.put("startservicedate", serviceDateForRequest);
        params.put("endservicedate", serviceDateForRequest);
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        RequestUtils.makeRequestParamsNew(params, "GetOrderByDefaultCouponPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel!=null) {
                    if (requestBackModel.getResultType()==1) {
                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());
                        try {
                            // On success the codes and amount are stored and the total is redrawn;
                            // a parse failure is logged and leaves the previous codes and amount
                            // unchanged.
                            DefaultCouponsModel defaultCouponsModel = new Gson().fromJson(requestBackModel.getDatas(), DefaultCouponsModel.class);
                            if (defaultCouponsModel != null) {
                                defaultCoupons = defaultCouponsModel.getConponCodes();
                                TotalCoupon = defaultCouponsModel.getTotalConponPrice();
                                selected_coupon_tv.setText("优惠券总额：￥" + CustomStringUtils.getFormatDouble(TotalCoupon));
                                //本方法包括UI显示和总价获取
                                getTotalPrice(service_count_et.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG_LOG, "请求出错==》" + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        // A result type other than 1 empties the codes and shows the server
                        // message.
                        defaultCoupons = "";
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
                // After any response, empty or null codes show the no-coupon status and clear the
                // coupon label; network errors are only logged and leave the previous values.
                if (TextUtils.isEmpty(defaultCoupons)) {
                    coupon_status_tv.setText("无可用优惠卷");
                    selected_coupon_tv.setText("");
                } else {
                    coupon_status_tv.setText("");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Copies checkBtn's answer into the enabled state of the submit button.
     */
    public void setBtn() {
        if (checkBtn()) {
            btnOrderCommit.setEnabled(true);
        } else {
            btnOrderCommit.setEnabled(false);
        }
    }


    /**
     * Only presence is checked: an address, non-empty quantity text and a non-empty time label.
     * Zero, oversized or placeholder values pass here and are caught by commitOrder.
     */
    public boolean checkBtn() {
        if (selectedAddress == null) {
            return false;
        }
        String service_count = service_count_et.getText().toString();
        if (TextUtils.isEmpty(service_count)) {
            return false;
        }
        String serviceDate = select_service_time_tv.getText().toString();
        if (TextUtils.isEmpty(serviceDate)) {
            return false;
        }
        return true;
    }

    private void getMemberAddressByItemPrice(String addressId) {
        // Fetches the item as priced for this address and region, replaces itemListEntity with it
        // and redraws through initDataToView. For price types 2 and 5 the quantity is cleared,
        // which fires the watcher and zeroes the shown total. A result type other than 1, a null
        // body or an error keeps the previous item.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("ItemId", itemListEntity.getId());
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        params.put("AddressId", addressId);
        RequestUtils.makeRequestParamsNew(params, "GetMemberAddressByItemPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                //按地址获取服务价格信息并刷新界面
                if (requestBackModel!=null) {
                    if (requestBackModel.getResultType()==1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        NewServiceItemModel.ItemListBean pricedItem = new Gson().fromJson(requestBackModel.getDatas(), NewServiceItemModel.ItemListBean.class);
                        if (pricedItem != null) {
                            OrderCommitThreeActivity.this.itemListEntity = pricedItem;
                            initDataToView();
                            if (itemListEntity.getPriceType() == 2) {//起售数量归零
                                inputMinCount = 0;
                                service_count_et.setText("");
                            } else if (itemListEntity.getPriceType() == 5) {
                                inputMinCount = 0;
                                service_count_et.setText("");
                            }
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError error) {
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }


    public void onEventMainThread(AddressDelEvent event) {//如果订单所属地址被删，初始化改状态
        // Runs on the main thread for each AddressDelEvent, and only the deletion of the selected
        // address matters. It clears the address, time and coupon state, so checkBtn returns false
        // and commitOrder stops until a new address and time are chosen.
        if (selectedAddress != null && TextUtils.equals(event.getAddressID(), selectedAddress.getId())) {
            selectedAddress = null;
            service_desc_tv.setText("");
            user_address_tv.setText("");
            user_phone_tv.setText("");
            user_phone_tv.setVisibility(View.INVISIBLE);
            serviceDate = "";
            select_service_time_tv.setText("");
            TotalCoupon = "0";
            defaultCoupons = "";
            selected_coupon_tv.setText("");
        }
    }
}
