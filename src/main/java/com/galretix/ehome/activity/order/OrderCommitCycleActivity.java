/*
 * Collects the choices for a recurring service order, prices them on the server and submits the
 * order. On start it loads the member's default address and accepts it only if it lies in the
 * cached city and is flagged as a VIP address. The address, worker and service-time pickers report
 * back through onActivityResult. Changing the address clears the worker and times, and changing
 * the worker clears the times. Once times are set, the screen fetches the total price,
 * time-sharing prices and default coupons into fields that SubmitOrder later reads. Submission
 * chains three requests: an unpaid-order check, a VIP-address validation, then the order itself.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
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
import com.ehome.baselibrary.view.FixRowListView;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.adapter.TimePriceAdapter;
import com.galretix.ehome.adapter.order.ServerTimesAdapter;
import com.galretix.ehome.event.AddressDelEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.ComputeDailyModel;
import com.galretix.ehome.model.DefaultCouponsModel;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.NewServiceItemModel;
import com.galretix.ehome.model.ServerTimeCheckedModel;
import com.galretix.ehome.model.TimePriceModel;
import com.galretix.ehome.model.WaiterModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.NewPayOrderModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.CustomPopWindow;
import com.galretix.ehome.view.DeLAddressDialog;
import com.galretix.ehome.view.DefaultCityWrongDialog;
import com.galretix.ehome.view.HaveNoPayOrderDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderCommitCycleActivity extends EHomeBaseWithTopBarActivity {
    /**
     * Lists the service times the member picked. It is backed by mServerTimesAdapter over
     * mServerTimeCheckedModels, and its delete callback triggers repricing.
     */
    @ViewInject(R.id.server_times_lv)
    FixRowListView server_times_lv;
    /**
     * Together with satisfy_tv and full_cut_ll, this shows the spend-threshold discount;
     * initDataToView fills these views only when the item's isFullCut flag is set.
     */
    @ViewInject(R.id.subtract_tv)
    TextView subtract_tv;
    @ViewInject(R.id.satisfy_tv)
    TextView satisfy_tv;
    @ViewInject(R.id.full_cut_ll)
    LinearLayout full_cut_ll;
    private ServerTimesAdapter mServerTimesAdapter;

    /**
     * Shows the order tip returned by the pricing request; every reset clears its text and sets it
     * GONE, so it appears only while a valid price is held.
     */
    @ViewInject(R.id.cycle_tv)
    TextView cycle_tv;
    /**
     * Serves only as the anchor view when the time-sharing price popup is shown at the bottom of
     * the screen.
     */
    @ViewInject(R.id.bottom_ll)
    LinearLayout bottom_ll;
    /**
     * Badge with the number of time-sharing price entries; it is INVISIBLE with text "0" whenever
     * no entries are loaded.
     */
    @ViewInject(R.id.time_price_num_tv)
    TextView time_price_num_tv;
    /**
     * Holds the coupon total text; it is blanked whenever defaultCoupons is empty, at the same
     * time coupon_status_tv shows the no-coupon label.
     */
    @ViewInject(R.id.selected_coupon_tv)
    TextView selected_coupon_tv;
    @ViewInject(R.id.select_coupon_icon_iv)
    ImageView select_coupon_icon_iv;

    @ViewInject(R.id.coupon_status_tv)
    TextView coupon_status_tv;

    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    /**
     * The service item read from the launching bundle, later replaced by the address-specific
     * version from GetMemberAddressByItemPrice. Most methods read it without a null check, so they
     * depend on initViewsAndEvents having found it non-null.
     */
    private NewServiceItemModel.ItemListBean itemListEntity = null;
    @ViewInject(R.id.select_service_time_icon_tv)
    ImageView select_service_time_icon_tv;
    /**
     * Member's message for the order; when it is empty after trimming, a fixed placeholder text is
     * sent instead.
     */
    @ViewInject(R.id.leve_msg_et)
    EditText leve_msg_et;
    @ViewInject(R.id.user_address_icon_iv)
    ImageView user_address_icon_iv;
    @ViewInject(R.id.service_name_icon_iv)
    ImageView service_name_icon_iv;
    @ViewInject(R.id.select_service_peo_icon_iv)
    ImageView select_service_peo_icon_iv;



    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;
    /**
     * Request codes 0, 1 and 2 select the address, service-time and worker branches in
     * onActivityResult, so they must stay distinct.
     */
    private static final int SELECT_SERVER_TIME = 1;
    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;
    @ViewInject(R.id.user_phone_tv)
    TextView user_phone_tv;
    @ViewInject(R.id.toPayTv)
    TextView toPayTv;
    /**
     * The chosen service address. It stays null until a default VIP address loads or the member
     * picks one, and the worker picker, time picker and commit all require it. AddressDelEvent
     * clears it.
     */
    private MemberAddressInfoModel.AddressesEntity entity;
    @ViewInject(R.id.select_service_time_tv)
    TextView select_service_time_tv;
    @ViewInject(R.id.select_service_peo_tv)
    TextView select_service_peo_tv;

    /**
     * Start and end values from the time picker, sent as PlanStartTime and PlanEndTime. Each reset
     * sets both to the empty string, which makes requestDefaultCoupons skip its request.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Server pricing for the current times. Null means no valid price, which blocks commit;
     * finalCommit reads its total price and total hours.
     */
    private ComputeDailyModel mComputeDailyModel;
    // 星级保洁
    private String StarLevel = "0";

    /**
     * Coupon amount as a string, "0" when none applies. It is sent unchanged as TotalCoupon.
     */
    private String TotalCoupon = "0";
    /**
     * Coupon codes returned by GetOrderByDefaultCouponPrice and sent as CouponCodes. An empty
     * value means no coupon and drives the no-coupon label.
     */
    private String defaultCoupons = "";

    /**
     * The chosen worker, or null when none is chosen. Commit requires it, and picking a different
     * worker resets the chosen times.
     */
    private WaiterModel.ModelListEntity waiterEntity;

    /**
     * The adapter holds this same list instance, so it is only changed in place with clear, addAll
     * and remove. Assigning a new list would leave the adapter showing stale rows.
     */
    private List<ServerTimeCheckedModel> mServerTimeCheckedModels = new ArrayList<ServerTimeCheckedModel>();

    /**
     * Created once, on the first time the default address falls outside the cached city, then
     * reused; onDestroy dismisses it.
     */
    private DefaultCityWrongDialog mDefaultCityWrongDialog;

    @ViewInject(R.id.service_name_tv)
    TextView service_name_tv;
    @ViewInject(R.id.service_desc_tv)
    TextView service_desc_tv;

    /**
     * Sets up the screen from itemListEntity and starts the asynchronous default-address load; all
     * later data arrives through callbacks and onActivityResult.
     */
    @Override
    protected void initViewsAndEvents() {

        topbar.setTitle("订单提交");
        // Without the item from the bundle, the method stops after a toast, so no listeners are
        // attached and no address is requested.
        if (itemListEntity == null) {
            showToast("数据异常");
            return;
        }

        // Maps the item name to a star level. Names that do not match keep StarLevel at "0", which
        // initDataToView treats as a non-star item. getItemName must not return null here.
        if (itemListEntity.getItemName().equals("三星保洁")) {
            StarLevel = "3";
        } else if (itemListEntity.getItemName().equals("四星保洁")) {
            StarLevel = "4";
        } else if (itemListEntity.getItemName().equals("五星保洁")) {
            StarLevel = "5";
        } else if (itemListEntity.getItemName().equals("六星保洁")) {
            StarLevel = "6";
        }
        scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);//ScrollView先于子控件获取焦点。
        scroll_view.setFocusable(true);
        scroll_view.setFocusableInTouchMode(true);
        // Touching the scroll area moves focus away from the message box, so its focus listener
        // restores the hint. Returning false leaves the touch to the ScrollView, so scrolling
        // still works.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();//获取焦点。
                return false;
            }
        });
        // The hint is cleared while the message box has focus and put back when focus leaves it.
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


        // finalCommit disables the button while a submission is in flight, and its callbacks
        // enable it again.
        btnOrderCommit.setEnabled(true);
        service_name_tv.setText(itemListEntity.getItemName());
        service_name_icon_iv.setBackgroundResource(R.drawable.service_item_iv);
        user_address_icon_iv.setBackgroundResource(R.drawable.order_location_icon);
        select_service_time_icon_tv.setBackgroundResource(R.drawable.service_time_icon);
        select_service_peo_icon_iv.setBackgroundResource(R.drawable.service_peo);
        select_coupon_icon_iv.setBackgroundResource(R.drawable.coupon_iv);
        // The request is asynchronous, so the adapter below exists before any address callback can
        // lead to pricing requests.
        requestDefaultAddress();
        mServerTimesAdapter = new ServerTimesAdapter(this, R.layout.item_server_time_checked, mServerTimeCheckedModels);
        server_times_lv.setAdapter(mServerTimesAdapter);
        // When no times remain, this clears all pricing and coupon state. Otherwise it reprices
        // without the deleted row, and the row leaves the list only after the server accepts.
        // Example: with three times and position 1 deleted, the server receives a copy of two
        // entries, and on success index 1 is removed from the real list.
        mServerTimesAdapter.setOnServerTimeCheckedDelListener(new ServerTimesAdapter.OnServerTimeCheckedDelListener() {
            @Override
            public void onTimeDel(int position) {
                //删除一个周期订单时的处理
                if (mServerTimeCheckedModels.isEmpty()) {
                    select_service_time_tv.setText("");
                    mComputeDailyModel = null;
                    toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(0.0));
                    mStartTime = "";
                    mEndTime = "";
                    defaultCoupons = "";
                    cycle_tv.setText("");
                    cycle_tv.setVisibility(View.GONE);
                    // defaultCoupons was just cleared, so the no-coupon label is shown and the
                    // coupon total is blanked.
                    if (TextUtils.isEmpty(defaultCoupons)) {
                        coupon_status_tv.setText("无可用优惠卷");
                        selected_coupon_tv.setText("");
                    } else {
                        coupon_status_tv.setText("");
                    }
                    resetTimePrice();
                } else {
                    computeDilyCycleOrderByServiceTotalPrice(mStartTime, mEndTime, true, position);
                }
            }
        });

    }

    /**
     * Created lazily and reused. Its click listener is reattached on every check, so confirming
     * always commits with the comments captured for that attempt.
     */
    private HaveNoPayOrderDialog mCancelOrderDialog;


    @Override
    protected boolean isBindEventBus() {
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

    /**
     * The item arrives as a Serializable under "item_list_entity"; when the key is missing the
     * field is null, and initViewsAndEvents handles that case.
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {
        itemListEntity = (NewServiceItemModel.ItemListBean) bundle.getSerializable("item_list_entity");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_commit_cycle;
    }

    /**
     * Click handler for the commit button. The checks run in this order: address, worker, price,
     * then times, and the first one that fails shows its toast and stops. It is separate from the
     * commitOrder(String) overload, which runs the VIP-address validation.
     */
    @Event(value = R.id.btnOrderCommit)
    private void commitOrder(View view) {

        final String memberComments = leve_msg_et.getText().toString().trim();
        // Both the shown address text and the entity must be present, because an address label can
        // be cleared independently of the entity.
        if (TextUtils.isEmpty(user_address_tv.getText().toString().trim()) || entity == null) {
            showToast("请选择服务地址!");
            return;
        }
        if (waiterEntity == null) {
            showToast("请选择阿姨!");
            return;
        }

        // 服务时间
        if (mComputeDailyModel == null) {
            // A null price means times were never priced, or were reset by an address change,
            // worker change or deletion.
            showToast("请选择服务时间!");
            return;
        }

        // 服务时间
        if ((mServerTimeCheckedModels == null) || mServerTimeCheckedModels.isEmpty()) {
            showToast("请选择服务时间!");
            return;
        }

        // 提交订单之前验证用户是否有待支付订单
        CheckMemberIsNonPaymentOrder(memberComments);
    }

    /**
     * Dismisses every dialog this screen may have opened, so no dialog window stays attached after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCancelOrderDialog) {
            mCancelOrderDialog.dismiss();
        }
        if (null != mDefaultCityWrongDialog) {
            mDefaultCityWrongDialog.dismiss();
        }
        if (null != mCommitConfirmDialog) {
            mCommitConfirmDialog.dismiss();
        }
        if (null != mNoticeDialog) {
            mNoticeDialog.dismiss();
        }
    }

    /**
     * Asks the server whether the member already has an unpaid order. The loading dialog stays up
     * when the flow continues straight into commitOrder, which shows it again for its own request.
     */
    private void CheckMemberIsNonPaymentOrder(final String memberComments) {
        showLoadingDialog();
        HashMap<String, Object> mStringObjectHashMap = new HashMap<String, Object>();
        mStringObjectHashMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(mStringObjectHashMap, "CheckMemberIsNonPaymentOrder", new NetDataBackListener() {

            @Override
            public void successData(RequestBackModel requestBackModel) {
                // Only a null response or a network error stops the flow here; every non-null
                // response leads to commitOrder, directly or after the dialog.
                if (null != requestBackModel) {
                    // A result type other than 1 does not block ordering; the flow continues to
                    // commitOrder as if no unpaid order existed.
                    if (requestBackModel.getResultType() == 1) {
                        // The payload is compared as the string "true". Only that exact value
                        // shows the unpaid-order dialog, and the member must confirm it to
                        // continue.
                        if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                            dismissLoadingDialog();
                            if (null == mCancelOrderDialog) {
                                mCancelOrderDialog = new HaveNoPayOrderDialog(OrderCommitCycleActivity.this);
                            }
                            // The listener is reattached each time, so it always closes over the
                            // current memberComments.
                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCancelOrderDialog.dismiss();
                                    commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                                }
                            });
                            mCancelOrderDialog.show();
                        } else {
                            commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
                        }

                    } else {
                        commitOrder(TextUtils.isEmpty(memberComments) ? "暂无" : memberComments);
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


    /**
     * 跳转去选择服务时间
     *
     * @param view 视图
     */
    @Event(value = R.id.select_service_time_tv)
    private void goSelectSeviceTime(View view) {
        // Worker is checked before address here, while the commit checks address first. Both are
        // required because their ids are passed to the time picker.
        if (waiterEntity == null) {
            showToast("请选择阿姨");
            return;
        }
        if (entity == null) {
            showToast("请选择地址");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EmployeeId", waiterEntity.getEmployeeId());
        bundle.putString("MainItemId", itemListEntity.getMainItemId());
        bundle.putString("ServiceItemId", itemListEntity.getId());
        bundle.putString("AddressId", entity.getId());
        // The picked times return under SELECT_SERVER_TIME as the "times" list plus "start" and
        // "end" strings.
        goForResult(SelectCycleServerTimeActivity.class, SELECT_SERVER_TIME, bundle);
    }

    /**
     * 点击时间条目
     *
     * @param view 视图
     */
    @Event(value = R.id.left_ll)
    private void clickLeftLl(View view) {

        // The popup is not shown until time-sharing prices have loaded into mTimePriceModels.
        if (mTimePriceModels.isEmpty()) {
            return;
        }
        // Rebuilds the popup on every click, creating a new adapter over the shared
        // mTimePriceModels list and replacing mTimePriceAdapter.
        showPopListView();
        // Anchored to the bottom of the screen, raised by 49dp converted to pixels for the screen
        // density.
        timePricePopWindow.showAtLocation(bottom_ll, Gravity.BOTTOM,
                0, ScreenUtils.dp2px(this, 49));
    }

    private static final int SELECT_ADDRESS = 0;

    /**
     * 跳转去选择地址
     *
     * @param view 视图
     */
    @Event(value = R.id.select_user_address_ll)
    private void goAddressManager(View view) {
        // These same two flags are sent when the wrong-city dialog's cancel button opens the
        // address picker.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCirCle", true);
        bundle.putBoolean("isFromOrder", true);
        goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
    }

    private CustomPopWindow timePricePopWindow;

    /**
     * The popup is full size in both directions, so its top_view area covers the rest of the
     * screen and dismisses the popup when tapped.
     */
    private void showPopListView() {
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_pop_view, null);
        handleListView(view);
        //popupWindow配置
        timePricePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setAnimationStyle(R.style.mypopwindow_anim_style)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
    }

    /**
     * Both top_view and bottom_bottom_ll dismiss the popup; the list inside shows the time-sharing
     * prices.
     */
    private void handleListView(View popView) {
        popView.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });

        popView.findViewById(R.id.bottom_bottom_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePricePopWindow.dismiss();
            }
        });
        ListView timePriceLv = (ListView) popView.findViewById(R.id.time_price_lv);
        // Storing the new adapter in the field lets later price callbacks and resetTimePrice
        // notify the list that is currently on screen.
        mTimePriceAdapter = new TimePriceAdapter(this, R.layout.item_time_price, mTimePriceModels);
        timePriceLv.setAdapter(mTimePriceAdapter);
    }


    /**
     * 跳转去选择阿姨
     *
     * @param view 视图
     */
    @Event(value = R.id.select_service_peo_tv)
    private void goSelectWaiter(View view) {
        // Members without VIP status get no response from this click, and the worker stays unset.
        // Commit then stops at the worker check.
        if (!LoginUserBean.getInstance().isVIP()) {
            return;
        }
        if (entity == null) {
            showToast("请选择服务地址!");
            return;
        }
        Bundle mBundle = new Bundle();
        // The worker picker receives the item, star level, address and main item, so the workers
        // it lists depend on the current address.
        mBundle.putString("item_id", itemListEntity.getId());
        mBundle.putString("StarLevel", StarLevel);
        mBundle.putSerializable("addressesEntity", entity);
        mBundle.putString("mainItemId", itemListEntity.getMainItemId());
        mBundle.putString("addressId", entity.getId());
        goForResult(SelectCycleWaiterActivity.class, SELECT_WAITER, mBundle);
    }

    private static final int SELECT_WAITER = 2;

    /**
     * Validates the chosen address for this item. The payload "false" goes straight to
     * finalCommit; any other successful payload shows the server message in a confirm dialog, and
     * confirming continues. A result type other than 1 stops with the server message.
     */
    @SuppressLint("SimpleDateFormat")
    private void commitOrder(final String memberComments) {
        showLoadingDialog();
        HashMap<String, Object> mObjectHashMap = new HashMap<String, Object>();
        mObjectHashMap.put("UserId", LoginUserBean.getInstance().getUserId());
        mObjectHashMap.put("AddressId", entity.getId());
        mObjectHashMap.put("ItemId", itemListEntity.getId());
        RequestUtils.makeRequestParamsNew(mObjectHashMap, "ValidateMemberOrderIsVIPAddress", new NetDataBackListener() {

            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (null != requestBackModel) {
                    if (requestBackModel.getResultType() == 1) {
                        // On this direct path the loading dialog stays up, and finalCommit shows
                        // it again.
                        if (TextUtils.equals(requestBackModel.getDatas(), "false")) {
                            finalCommit(memberComments);
                        } else {
                            dismissLoadingDialog();
                            // Created once and reused; its description and listener are reset on
                            // each validation so they reflect the latest response and comments.
                            if (null == mCommitConfirmDialog) {
                                mCommitConfirmDialog = new DeLAddressDialog(OrderCommitCycleActivity.this);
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

    private DeLAddressDialog mCommitConfirmDialog;


    /**
     * Disables the commit button before any other work, so repeated taps cannot submit twice.
     * Every exit path (no login, error, exception or response) enables it again.
     */
    @SuppressLint("SimpleDateFormat")
    private void finalCommit(String memberComments) {
        showLoadingDialog();
        btnOrderCommit.setEnabled(false);
        try {
            // When the session is no longer logged in, the login screen opens instead of a
            // submission.
            if (!LoginUserBean.getInstance().isLogin()) {
                dismissLoadingDialog();
                btnOrderCommit.setEnabled(true);
                go(LoginActivity.class);
                return;
            }
            HashMap<String, Object> mObjectHashMap = new HashMap<String, Object>();

            mObjectHashMap.put("PlanStartTime", mStartTime);
            mObjectHashMap.put("PlanEndTime", mEndTime);
            EHomeLocationModel eHomeLocationModel = EHomeApplication.getInstance().geteHomeLocationModel();
            // Device coordinates are used when a location model exists and reports isOk; otherwise
            // the address's stored coordinates are sent, turned into strings by concatenation.
            if (eHomeLocationModel != null && eHomeLocationModel.isOk()) {
                mObjectHashMap.put("OrderIat", eHomeLocationModel.getLatitude());
                mObjectHashMap.put("OrderIng", eHomeLocationModel.getLongtitude());
            } else {
                mObjectHashMap.put("OrderIat", "" + entity.getIat());
                mObjectHashMap.put("OrderIng", "" + entity.getIng());
            }

            mObjectHashMap.put("ServiceItemId", itemListEntity.getId());
            // The total service price is sent as a string here, but the same value goes as a raw
            // object under TotalPay. TotalSale and TotalInfoCost are fixed zeros.
            mObjectHashMap.put("TotalServicePrive", "" + mComputeDailyModel.getTotalServicePrive());
            mObjectHashMap.put("TotalSale", "0");
            mObjectHashMap.put("TotalCoupon", TotalCoupon);
            mObjectHashMap.put("StarLevel", StarLevel);
            mObjectHashMap.put("Count", mComputeDailyModel.getTotalHour());
            mObjectHashMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
            mObjectHashMap.put("MemberComments", memberComments);
            // Region comes from SPUtils under "RegionId_key", with an empty default; the pricing
            // and coupon requests read the same key.
            mObjectHashMap.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
            // Every order from this screen sends the fixed value "2".
            mObjectHashMap.put("SourceOfOrder", "2");
            // With a worker set, "Selected" is "0" and the worker's id is sent; without one,
            // "Selected" is "1" and the employee id is empty.
            if (waiterEntity != null) {
                mObjectHashMap.put("EmployeeId", waiterEntity.getEmployeeId());
                mObjectHashMap.put("Selected", "0");
            } else {
                mObjectHashMap.put("Selected", "1");
                mObjectHashMap.put("EmployeeId", "");
            }
            mObjectHashMap.put("TotalInfoCost", 0);
            mObjectHashMap.put("TotalPay", mComputeDailyModel.getTotalServicePrive());
            mObjectHashMap.put("MemberAddressId", entity.getId());
            mObjectHashMap.put("CouponCodes", defaultCoupons);
            // The full list of picked times is serialized with Gson, in the same form the pricing
            // and coupon requests used.
            mObjectHashMap.put("DilyLongWeekJson", new Gson().toJson(mServerTimeCheckedModels));
            LogUtils.e(TAG_LOG, "json==>" + mObjectHashMap.toString());

            RequestUtils.makeRequestParamsNew(mObjectHashMap, "SubmitOrder",
                    new NetDataBackListener() {

                        @Override
                        public void successData(RequestBackModel requestBackModel) {
                            dismissLoadingDialog();
                            btnOrderCommit.setEnabled(true);
                            if (null != requestBackModel) {
                                if (requestBackModel.getResultType() == 1) {
                                    LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                                    // The order payload is parsed with a Gson that uses
                                    // StringConverter for String fields; only the order id is read
                                    // from it.
                                    GsonBuilder gb = new GsonBuilder();
                                    gb.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gb.create();
                                    NewPayOrderModel payOrderModel = gson.fromJson(requestBackModel.getDatas(),
                                            NewPayOrderModel.class);
                                    Bundle bundles = new Bundle();
                                    bundles.putString("serviceName", itemListEntity.getItemName() + "服务费");
                                    bundles.putString("pay_order", payOrderModel.getOrderId());
                                    bundles.putBoolean("isCycle", true);
                                    // PaySuccessEvent(0) is posted before moving on, and
                                    // SelectPayModeActivity receives the service name, the order
                                    // id and isCycle true.
                                    EventBus.getDefault().post(new PaySuccessEvent(0));
                                    goThenKill(SelectPayModeActivity.class, bundles);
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
            dismissLoadingDialog();
            btnOrderCommit.setEnabled(true);
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results with extras are handled; cancelled pickers leave every choice
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (data != null && data.getExtras() != null) {
                if (requestCode == SELECT_ADDRESS) {
                    MemberAddressInfoModel.AddressesEntity mAddressesEntity = (MemberAddressInfoModel.AddressesEntity) data
                            .getSerializableExtra("AddressesEntity");
                    if (mAddressesEntity == null) {
                        return;
                    }
                    //如果地址不是自家的城市，那么不能选择
                    String mCacheCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                    if (!mAddressesEntity.getServiceCity().contains(mCacheCity)
                            && !mCacheCity.contains(mAddressesEntity.getServiceCity())) {
                        return;
                    }
                    // An accepted address makes the wrong-city dialog from the default-address
                    // load obsolete.
                    if (mDefaultCityWrongDialog != null) {
                        mDefaultCityWrongDialog.dismiss();
                    }
                    // For the first address there are no later choices to clear, so the only step
                    // after storing it is loading the item price for that address.
                    if (entity == null) {
                        entity = mAddressesEntity;
                        user_address_tv.setText(entity.getDetailedAddress());
                        user_phone_tv.setText(entity.getContactNumber());
                        user_phone_tv.setVisibility(View.VISIBLE);

                        getMemberAddressByItemPrice(entity.getId());
                    } else {
                        // Picking the same address again changes nothing. A different address
                        // clears the worker, times, pricing, coupons and time-sharing prices,
                        // because all of them were tied to the old address.
                        if (!TextUtils.equals(mAddressesEntity.getId(), entity.getId())) {
                            resetTimePrice();
                            entity = mAddressesEntity;
                            user_address_tv.setText(entity.getDetailedAddress());
                            user_phone_tv.setText(entity.getContactNumber());
                            user_phone_tv.setVisibility(View.VISIBLE);
                            //选择的阿姨变为空
                            waiterEntity = null;
                            select_service_peo_tv.setText("");
                            //选择的时间变为空
                            select_service_time_tv.setText("");
                            mComputeDailyModel = null;
                            mStartTime = "";
                            mEndTime = "";
                            defaultCoupons = "";

                            // Cleared in place so that the adapter notified below shows the empty
                            // list.
                            mServerTimeCheckedModels.clear();
                            if (TextUtils.isEmpty(defaultCoupons)) {
                                coupon_status_tv.setText("无可用优惠卷");
                                selected_coupon_tv.setText("");
                            } else {
                                coupon_status_tv.setText("");
                            }
                            mServerTimesAdapter.notifyDataSetChanged();

                            cycle_tv.setText("");
                            cycle_tv.setVisibility(View.GONE);

                            toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(0.0));
                            TotalCoupon = "0";
                            // Item pricing is reloaded for the new address, and initDataToView
                            // then refreshes the price labels.
                            getMemberAddressByItemPrice(entity.getId());
                        }
                    }
                } else if (requestCode == SELECT_SERVER_TIME) {
                    // The new selection replaces the old times completely, and the reused list
                    // instance keeps the adapter in step.
                    mServerTimeCheckedModels.clear();
                    List<ServerTimeCheckedModel> serverTimeCheckedModels = (List<ServerTimeCheckedModel>) data.getSerializableExtra("times");
                    mStartTime = data.getStringExtra("start");
                    mEndTime = data.getStringExtra("end");
                    select_service_time_tv.setText("开始 " + mStartTime + "   结束 " + mEndTime);
                    mServerTimeCheckedModels.addAll(serverTimeCheckedModels);

                    // Old coupons do not apply to new times; they are fetched again once the new
                    // price arrives.
                    defaultCoupons = "";
                    if (TextUtils.isEmpty(defaultCoupons)) {
                        coupon_status_tv.setText("无可用优惠卷");
                        selected_coupon_tv.setText("");
                    } else {
                        coupon_status_tv.setText("");
                    }
                    mServerTimesAdapter.notifyDataSetChanged();
                    resetTimePrice();
                    // isForDelete is false, so nothing is removed from the copy and the position
                    // value -1 is not used.
                    computeDilyCycleOrderByServiceTotalPrice(mStartTime, mEndTime, false, -1);
                } else if (requestCode == SELECT_WAITER) {
                    // The first pick only stores the worker and shows its name, since no times can
                    // exist before a worker is chosen.
                    if (waiterEntity == null) {
                        waiterEntity = (WaiterModel.ModelListEntity) data
                                .getSerializableExtra("waiter");
                        if (waiterEntity != null) {
                            select_service_peo_tv.setText(waiterEntity
                                    .getEmployeeName());
                        } else {
                            select_service_peo_tv.setText("");
                        }
                    } else {
                        WaiterModel.ModelListEntity mWaitEntity = (WaiterModel.ModelListEntity) data
                                .getSerializableExtra("waiter");
                        if (mWaitEntity != null) {
                            // Choosing a different employee id clears the picked times, pricing
                            // and coupons but keeps the address. Choosing the same worker again
                            // changes nothing.
                            if (!TextUtils.equals(waiterEntity.getEmployeeId(), mWaitEntity.getEmployeeId())) {
                                resetTimePrice();
                                waiterEntity = mWaitEntity;
                                select_service_peo_tv.setText(waiterEntity
                                        .getEmployeeName());
                                //选择的时间变为空
                                select_service_time_tv.setText("");
                                mComputeDailyModel = null;
                                mStartTime = "";
                                mEndTime = "";

                                defaultCoupons = "";
                                mServerTimeCheckedModels.clear();
                                if (TextUtils.isEmpty(defaultCoupons)) {
                                    coupon_status_tv.setText("无可用优惠卷");
                                    selected_coupon_tv.setText("");
                                } else {
                                    coupon_status_tv.setText("");
                                }
                                mServerTimesAdapter.notifyDataSetChanged();
                                cycle_tv.setText("");
                                cycle_tv.setVisibility(View.GONE);

                                toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(0.0));
                                TotalCoupon = "0";
                            }
                        } else {
                            select_service_peo_tv.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the time-sharing price list in place and hides the badge. The adapter is null until
     * the popup has been opened once.
     */
    private void resetTimePrice() {
        mTimePriceModels.clear();
        if (mTimePriceAdapter != null) {
            mTimePriceAdapter.notifyDataSetChanged();
        }
        time_price_num_tv.setVisibility(View.INVISIBLE);
        time_price_num_tv.setText("0");
    }

    private List<TimePriceModel> mTimePriceModels = new ArrayList<TimePriceModel>();
    private TimePriceAdapter mTimePriceAdapter;

    /**
     * 重新计算周期价格
     *
     */
    private void computeDilyCycleOrderByServiceTotalPrice(
            String startServiceDate, String endServiceDate, final boolean isForDelete, final int position) {
        if (entity == null) {
            return;
        }

        final List<ServerTimeCheckedModel> list = new ArrayList<ServerTimeCheckedModel>();
        list.addAll(mServerTimeCheckedModels);
        if (isForDelete) {
            // Removal uses remove(int), so position is an index and must be valid for the copied
            // list.
            list.remove(position);
        }

        // Each of the two callbacks calls dismissLoadingDialog.
        showLoadingDialog();
        HashMap<String, Object> mStringObjectHashMap = new HashMap<String, Object>();
        mStringObjectHashMap.put("ServiceItemId", itemListEntity.getId());
        mStringObjectHashMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
        mStringObjectHashMap.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        mStringObjectHashMap.put("StartServiceDate", startServiceDate);
        mStringObjectHashMap.put("EndServiceDate", endServiceDate);
        mStringObjectHashMap.put("AddressId", entity.getId());
        mStringObjectHashMap.put("DilyLongWeekJson", new Gson().toJson(list));

        RequestUtils.makeRequestParamsNew(mStringObjectHashMap, "ComputeDilyCycleOrderByServiceTotalPrice",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                        if (null != requestBackModel) {
                            if (requestBackModel.getResultType() == 1) {
                                Gson gson = new Gson();
                                // The parsed price replaces the previous one.
                                // requestDefaultCoupons runs only after this, because it reads the
                                // total service price.
                                mComputeDailyModel = gson.fromJson(requestBackModel.getDatas(), ComputeDailyModel.class);
                                if (null != mComputeDailyModel) {
                                    toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(mComputeDailyModel.getTotalServicePrive()));
                                    cycle_tv.setText(mComputeDailyModel.getOrderTip());
                                    cycle_tv.setVisibility(View.VISIBLE);
                                    requestDefaultCoupons();
                                }
                                // The deleted row leaves the real list only after a successful
                                // reprice, keeping the list in step with mComputeDailyModel.
                                if (isForDelete) {
                                    mServerTimeCheckedModels.remove(position);
                                    mServerTimesAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // When the server rejects the pricing, its message appears in a
                                // new notice dialog, and mComputeDailyModel and the list stay
                                // unchanged.
                                mNoticeDialog = new NoticeDialog(OrderCommitCycleActivity.this);
                                mNoticeDialog.setDesc(requestBackModel.getMessage());
                                mNoticeDialog.show();
                            }
                        } else {
                            showToast("请求失败");
                        }
                    }

                    @Override
                    public void errorData(VolleyError error) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });

        // These parameters repeat the pricing request's, but go to the time-sharing endpoint.
        HashMap<String, Object> mObjectHashMap = new HashMap<String, Object>();
        mObjectHashMap.put("ServiceItemId", itemListEntity.getId());

        mObjectHashMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
        mObjectHashMap.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        mObjectHashMap.put("StartServiceDate", startServiceDate);
        mObjectHashMap.put("EndServiceDate", endServiceDate);
        mObjectHashMap.put("AddressId", entity.getId());
        mObjectHashMap.put("DilyLongWeekJson", new Gson().toJson(list));

        RequestUtils.makeRequestParamsNew(mObjectHashMap, "GetPeriodicOrderTimeSharingPricings",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG_LOG, "GET_PERIODIC_ORDER_TIME_SHARING_PRICINGS==>" + requestBackModel.getDatas());
                        if (null != requestBackModel) {
                            if (requestBackModel.getResultType() == 1) {
                                try {
                                    GsonBuilder gb = new GsonBuilder();
                                    gb.registerTypeAdapter(String.class, new StringConverter());
                                    Gson gson = gb.create();
                                    // A TypeToken is needed so that Gson builds a List of
                                    // TimePriceModel rather than untyped maps.
                                    List<TimePriceModel> timePriceModels = gson.fromJson(
                                            requestBackModel.getDatas(),
                                            new TypeToken<List<TimePriceModel>>() {
                                            }.getType());
                                    // A non-empty result replaces the shared list and shows its
                                    // size on the badge; for example, three entries show "3". A
                                    // null or empty result only hides the badge.
                                    if (timePriceModels != null && timePriceModels.size() > 0) {
                                        mTimePriceModels.clear();
                                        mTimePriceModels.addAll(timePriceModels);
                                        if (mTimePriceAdapter != null) {
                                            mTimePriceAdapter.notifyDataSetChanged();
                                        }
                                        //可以查看
                                        time_price_num_tv.setVisibility(View.VISIBLE);
                                        time_price_num_tv.setText("" + timePriceModels.size());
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
                    public void errorData(VolleyError error) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
    }

    private NoticeDialog mNoticeDialog;

    /**
     * Does nothing until both dates are set. It must run after mComputeDailyModel is assigned,
     * because the total price is read from it.
     */
    private void requestDefaultCoupons() {
        if ((TextUtils.isEmpty(mStartTime)) || TextUtils.isEmpty(mEndTime)) {
            return;
        }
        HashMap<String, Object> mStringObjectHashMap = new HashMap<String, Object>();
        mStringObjectHashMap.put("UserId", LoginUserBean.getInstance().getUserId());
        mStringObjectHashMap.put("TotalPrice", mComputeDailyModel.getTotalServicePrive());
        mStringObjectHashMap.put("ItemId", itemListEntity.getId());
        // The address id is sent only when an address is chosen.
        if (null != entity) {
            mStringObjectHashMap.put("addressId", entity.getId());
        }
        // The picker's start and end values are sent with " 00:00:00" appended, so a value S is
        // sent as "S 00:00:00".
        mStringObjectHashMap.put("startservicedate", mStartTime + " 00:00:00");
        mStringObjectHashMap.put("endservicedate", mEndTime + " 00:00:00");
        mStringObjectHashMap.put("DilyLongWeekJson", new Gson().toJson(mServerTimeCheckedModels));
        mStringObjectHashMap.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        RequestUtils.makeRequestParamsNew(mStringObjectHashMap, "GetOrderByDefaultCouponPrice",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        if (null != requestBackModel) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());

                                try {
                                    Gson gson = new Gson();
                                    DefaultCouponsModel mDefaultCouponsModel =
                                            gson.fromJson(requestBackModel.getDatas(),
                                                    DefaultCouponsModel.class);
                                    if (mDefaultCouponsModel != null) {
                                        // The returned codes and coupon total are stored for
                                        // SubmitOrder, and the coupon total is shown. The amount
                                        // label still shows the full service price.
                                        defaultCoupons = mDefaultCouponsModel.getConponCodes();
                                        TotalCoupon = mDefaultCouponsModel.getTotalConponPrice();
                                        selected_coupon_tv.setText("优惠券总额：￥" + CustomStringUtils.getFormatDouble(TotalCoupon));
                                        toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(mComputeDailyModel.getTotalServicePrive()));
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(TAG_LOG, "请求出错==》" + e.toString());
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed lookup clears the coupons, so SubmitOrder sends no
                                // codes and a zero total.
                                defaultCoupons = "";
                                TotalCoupon = "0";
                                showToast(requestBackModel.getMessage());
                            }
                        } else {
                            showToast("请求失败");
                        }

                        // This runs after every reply that reaches successData, keeping the label
                        // in step with defaultCoupons. A network error leaves the previous coupon
                        // state.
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
     * 获取地址的对应的价格
     */
    private void getMemberAddressByItemPrice(String addressId) {

        HashMap<String, Object> mStringObjectHashMap = new HashMap<String, Object>();
        mStringObjectHashMap.put("UserId", LoginUserBean.getInstance().getUserId());
        mStringObjectHashMap.put("ItemId", itemListEntity.getId());
        mStringObjectHashMap.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        mStringObjectHashMap.put("AddressId", addressId);
        RequestUtils.makeRequestParamsNew(mStringObjectHashMap, "GetMemberAddressByItemPrice",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        if (null != requestBackModel) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                Gson gson = new Gson();
                                NewServiceItemModel.ItemListBean itemListEntity = gson.fromJson(
                                        requestBackModel.getDatas(),
                                        NewServiceItemModel.ItemListBean.class);
                                if (itemListEntity != null) {
                                    OrderCommitCycleActivity.this.itemListEntity = itemListEntity;
                                    initDataToView();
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

    /**
     * Shows the item name, then fills the price line only for a logged-in member. The price is
     * unit price plus info cost, followed by the unit; for example, 50 and 5 show the formatted
     * 55. Star items prefix it with a VIP or regular service-fee label based on the member's VIP
     * flag.
     */
    private void initDataToView() {
        service_name_tv.setText(itemListEntity.getItemName());
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("数据异常");
            return;
        }

        if ("3".equals(StarLevel) || "4".equals(StarLevel)
                || "5".equals(StarLevel) || "6".equals(StarLevel)) {
            if(LoginUserBean.getInstance().isVIP()){
                service_desc_tv.setText("VIP服务费" + CustomStringUtils.getFormatDouble(itemListEntity.getUnitPrice() + itemListEntity.getInfoCost()) +
                        itemListEntity.getUnit());
            }else{
                service_desc_tv.setText("服务费" + CustomStringUtils.getFormatDouble(itemListEntity.getUnitPrice() + itemListEntity.getInfoCost()) +
                        itemListEntity.getUnit());
            }

        } else {
            service_desc_tv.setText(CustomStringUtils.getFormatDouble(itemListEntity.getUnitPrice() + itemListEntity.getInfoCost()) + (itemListEntity.getUnit()));
        }
        // The commit button is shown once address-specific pricing has loaded.
        btnOrderCommit.setVisibility(View.VISIBLE);

        // The threshold and discount come from the address-specific item and are formatted with
        // getFormatDoubleNoPoint.
        if (itemListEntity.isFullCut()) {
            full_cut_ll.setVisibility(View.VISIBLE);
            satisfy_tv.setText("支付满" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSatisfy()));
            subtract_tv.setText("减" + CustomStringUtils.getFormatDoubleNoPoint(itemListEntity.getSubtract()));
        } else {
            full_cut_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the member's default address. An address outside the cached city opens the wrong-city
     * dialog. An address in the cached city is adopted and priced only when it is flagged as a VIP
     * address; otherwise a notice is shown and entity stays null.
     */
    private void requestDefaultAddress() {
        HashMap<String, Object> mStringObjectHashMap = new HashMap<String, Object>();
        mStringObjectHashMap.put("UserId", LoginUserBean.getInstance().getUserId());

        RequestUtils.makeRequestParamsNew(mStringObjectHashMap, "GetMemberDefaultAddress",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        if (null != requestBackModel) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                Gson gson = new Gson();
                                MemberAddressInfoModel.AddressesEntity entity = gson
                                        .fromJson(requestBackModel.getDatas(),
                                                MemberAddressInfoModel.AddressesEntity.class);
                                if (entity != null) {
                                    String mCacheCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                                    // Same two-way containment rule as in onActivityResult, with
                                    // the same result for an empty cached city.
                                    if (!entity.getServiceCity().contains(mCacheCity)
                                            && !mCacheCity.contains(entity.getServiceCity())) {
                                        if (null == mDefaultCityWrongDialog) {
                                            // The dialog and its listeners are built once. Cancel
                                            // opens the address picker, whose result can dismiss
                                            // the dialog, and confirm returns to HomeActivity
                                            // through goThenKill.
                                            mDefaultCityWrongDialog = new DefaultCityWrongDialog(OrderCommitCycleActivity.this);

                                            mDefaultCityWrongDialog.setOnCancelClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("isCirCle", true);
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

                                        // The dialog is shown again each time a default address
                                        // outside the cached city arrives.
                                        mDefaultCityWrongDialog.show();

                                    } else {
                                        if (entity.isIsVIPAddress()) {
                                            OrderCommitCycleActivity.this.entity = entity;
                                            user_address_tv.setText(OrderCommitCycleActivity.this.entity.getDetailedAddress());
                                            user_phone_tv.setText(OrderCommitCycleActivity.this.entity.getContactNumber());
                                            user_phone_tv.setVisibility(View.VISIBLE);
                                            // Item pricing depends on the address, so it is
                                            // fetched as soon as the default address is adopted.
                                            getMemberAddressByItemPrice(OrderCommitCycleActivity.this.entity.getId());
                                        } else {
                                            mNoticeDialog = new NoticeDialog(OrderCommitCycleActivity.this);
                                            mNoticeDialog.setDesc("默认地址为普通地址，周期单只能使用\nVIP地址下单");
                                            mNoticeDialog.show();
                                        }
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

    /**
     * 当前选中的地址被删除时，清空相关数据
     *
     * @param delEvent 事件
     */
    public void onEventMainThread(AddressDelEvent delEvent) {
        if (entity == null) {
            return;
        }
        if (!TextUtils.equals(delEvent.getAddressID(), entity.getId())) {
            return;
        }
        entity = null;
        service_desc_tv.setText("");
        user_address_tv.setText("");
        user_phone_tv.setText("");
        // The phone view is set visible with empty text rather than hidden.
        user_phone_tv.setVisibility(View.VISIBLE);
        //选择的阿姨变为空
        waiterEntity = null;
        select_service_peo_tv.setText("");
        //选择的时间变为空
        select_service_time_tv.setText("");
        mComputeDailyModel = null;
        mStartTime = "";
        mEndTime = "";

        defaultCoupons = "";
        mServerTimeCheckedModels.clear();
        if (TextUtils.isEmpty(defaultCoupons)) {
            coupon_status_tv.setText("无可用优惠卷");
            selected_coupon_tv.setText("");
        } else {
            coupon_status_tv.setText("");
        }
        mServerTimesAdapter.notifyDataSetChanged();
        cycle_tv.setText("");
        cycle_tv.setVisibility(View.GONE);

        toPayTv.setText("冻结金额：￥" + CustomStringUtils.getFormatDouble(0.0));
        TotalCoupon = "0";
        // The time-sharing prices are cleared last, so the price popup has nothing to show until
        // new times are priced.
        resetTimePrice();
    }

}
