/*
 * Drives the submission form for one service item passed in the extras. On start it fetches the
 * member's default address. If that address's service city matches the stored city, it is accepted
 * and a price lookup for it replaces the item and reveals the commit button; otherwise a dialog
 * offers to pick another address or go home. A picked address comes back through onActivityResult,
 * a deleted one through AddressDelEvent, and a date through the picker listener. Commit validates
 * the fields and posts SubmitOrder; a parsed reply shows a success dialog that posts
 * PaySuccessEvent and closes the screen.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.KeyBoardUtils;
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
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.NewServiceItemModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.NewPayOrderModel;
import com.galretix.ehome.view.DeLAddressDialog;
import com.galretix.ehome.view.DefaultCityWrongDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.SelectTimeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交四级页面
 */
public class OrderCommitFourActivity extends EHomeBaseWithTopBarActivity {
    /**
     * Request code for AddressManagerActivity; onActivityResult acts only on results that carry
     * this code together with RESULT_OK.
     */
    private static final int SELECT_ADDRESS = 0;

    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.service_count_et)
    EditText service_count_et;
    @ViewInject(R.id.service_unit_tv)
    TextView service_unit_tv;
    @ViewInject(R.id.service_name_tv)
    TextView service_name_tv;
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

    /**
     * 新的item列表实体
     */
    private NewServiceItemModel.ItemListBean itemListEntity = null;
    /**
     * Created anew on each successful submission; it is kept in a field so onDestroy can dismiss
     * it.
     */
    private NoticeDialog customNoticeDialog;
    private MemberAddressInfoModel.AddressesEntity selectedAddress;
    private DeLAddressDialog mCommitConfirmDialog;
    private SelectTimeDialog mSelectTimeDialog;
    /**
     * The unit word used in the count hint and in the validation toasts. Only initDataToView sets
     * it, so it stays null until a price lookup has succeeded.
     */
    private String descString = null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat formatForRequest = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * serviceDate is re-read from the date label at commit. serviceDateForRequest is the day actually
     * sent, set only from the date picker.
     */
    private String serviceDate, serviceDateForRequest;
    /**
     * Built on the first city mismatch and reused after that. It is dismissed when a later picked
     * address passes the city check.
     */
    private DefaultCityWrongDialog mDefaultCityWrongDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_commit_four;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * The item can be null if the extra is missing; initViewsAndEvents checks for that before
     * wiring anything.
     */
    protected void getBundleExtras(Bundle extras) {
        itemListEntity = (NewServiceItemModel.ItemListBean) extras
                .getSerializable("item_list_entity");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("订单提交");
        // With no item, only the toast shows. No listeners, picker or address request are set up,
        // so the date row does nothing because mSelectTimeDialog stays null.
        if (itemListEntity == null) {
            showToast("数据异常");
            return;
        }
        // The scroll view takes focus before its children and requests it on every touch. Tapping
        // outside an edit text therefore pulls focus away from it, and that fires the hint restore
        // below. Returning false lets the touch still scroll.
        scroll_view.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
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
        // 备注输入框焦点监听
        leve_msg_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the remark box is being edited and restored once focus
                // leaves it.
                if (hasFocus) {
                    leve_msg_et.setHint("");
                } else {
                    leve_msg_et.setHint("小主留言");
                }
            }
        });

        // 选期相关
        mSelectTimeDialog = new SelectTimeDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mSelectTimeDialog.setOnTimeSelectListener(new SelectTimeDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Compares against the current moment, not the start of today, so whether a date
                // picked for today passes depends on the time the picked Date carries.
                if (date.before(new Date())) {
                    showToast("时间需大于今天");
                } else {
                    // 显示选择的时间结果
                    select_service_time_tv.setText(format.format(date));
                    // This is the only place serviceDateForRequest is set. The commit request
                    // builds both PlanStartTime and PlanEndTime from it.
                    serviceDateForRequest = formatForRequest.format(date);
                    setBtn();
                }
            }
        });
        // Set from the passed item here, then set again in initDataToView once a priced item
        // arrives.
        service_name_tv.setText(itemListEntity.getItemName());
        // 请求默认地址
        requestDefaultAddress();

        // Each edit of the count re-checks the button. Only emptiness matters here; the numeric
        // range is checked at commit.
        service_count_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtn();
            }
        });
    }



    /**
     * 请求默认地址
     */
    private void requestDefaultAddress() {
        HashMap<String, Object> params = new HashMap<>();
        // The request is asynchronous. selectedAddress is set only inside the success callback, so
        // until then the commit button stays disabled through checkBtn.
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        // The default address is adopted only if its service city and the stored "city_key"
        // contain one another as substrings, checked in both directions. Otherwise the wrong-city
        // dialog is shown and selectedAddress stays unchanged.
        RequestUtils.makeRequestParamsNew(params, "GetMemberDefaultAddress", new NetDataBackListener() {

            @Override
            public void successData(RequestBackModel requestBackModel) {
                // A null reply, a ResultType other than 1, or an unparsable body is ignored
                // without a message, and the address fields stay empty.
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                        Gson gson = new Gson();
                        MemberAddressInfoModel.AddressesEntity addressesEntity = gson.fromJson(
                                requestBackModel.getDatas(), MemberAddressInfoModel.AddressesEntity.class);
                        if (addressesEntity != null) {
                            // 判断是否是开通服务的城市
                            String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                            // Worked example: stored "上海" with service city "上海市" passes because
                            // the stored value is contained in it. An empty stored city passes
                            // with any service city, since every string contains "".
                            if (addressesEntity.getServiceCity().contains(currentCity)
                                    || currentCity.contains(addressesEntity.getServiceCity())) {
                                selectedAddress = addressesEntity;
                                user_address_tv.setText(selectedAddress.getDetailedAddress());
                                user_phone_tv.setText(selectedAddress.getContactNumber());
                                user_phone_tv.setVisibility(View.VISIBLE);
                                // Accepting the address starts the price lookup, which replaces
                                // itemListEntity and makes the commit button visible.
                                getMemberAddressByItemPrice(selectedAddress.getId());
                            } else {
                                // 提示默认城市不属于当前服务城市
                                // 提示不能进行预约，是否调整定位重新选择城市
                                if (mDefaultCityWrongDialog == null) {
                                    mDefaultCityWrongDialog = new DefaultCityWrongDialog(OrderCommitFourActivity.this);
                                    mDefaultCityWrongDialog.setOnCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putBoolean("isFromOrder", true);
                                            // Cancel opens the address manager for a result under
                                            // SELECT_ADDRESS; the pick is handled in
                                            // onActivityResult.
                                            goForResult(AddressManagerActivity.class, SELECT_ADDRESS, mBundle);
                                        }
                                    });
                                    mDefaultCityWrongDialog.setOnConfirmClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirm leaves for HomeActivity through goThenKill.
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
                // A network failure is only logged: there is no retry and no change to the screen.
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }

        });
    }

    /**
     * 根据请求来的数据设置显示
     */
    private void initDataToView() {
        // Runs only after a successful price lookup, with itemListEntity already replaced by the
        // priced item.
        service_name_tv.setText(itemListEntity.getItemName());
        //针对有的项目没有计价单位
        if (itemListEntity.getUnit() != null && itemListEntity.getUnit().length() > 2) {
            descString = itemListEntity.getUnit().substring(2);
        } else {
            descString = "服务参";
        }
        service_count_et.setHint("请输入" + descString + "数");
        service_unit_tv.setText(itemListEntity.getUnit() != null && itemListEntity.getUnit().length() > 2
                ? itemListEntity.getUnit().substring(2) : "");

        // The button is made visible here and nowhere else in this class, so commit becomes
        // reachable only after a price lookup has succeeded.
        btnOrderCommit.setVisibility(View.VISIBLE);
    }

    @Event(R.id.user_address_rel)
    private void goAddressManager(View view) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isFromOrder", true);
        goForResult(AddressManagerActivity.class, SELECT_ADDRESS, mBundle);
    }

    // 选择服务时间
    @Event(R.id.service_time_rel)
    private void goSelectSeviceTime(View view) {
        // The picker exists only if initViewsAndEvents got past the null-item check. The keyboard
        // is closed so it does not cover the picker.
        if (mSelectTimeDialog != null) {
            mSelectTimeDialog.show();
            KeyBoardUtils.closeKeybord(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs that are still showing keeps a destroyed activity's window from being
        // leaked.
        if (mSelectTimeDialog != null) {
            mSelectTimeDialog.dismiss();
        }

        if (customNoticeDialog != null) {
            customNoticeDialog.dismiss();
        }

        if (mDefaultCityWrongDialog != null) {
            mDefaultCityWrongDialog.dismiss();
        }

        if (mCommitConfirmDialog != null) {
            mCommitConfirmDialog.dismiss();
        }
    }

    /**
     * 提交订单
     *
     * @param view
     */
    @Event(R.id.btnOrderCommit)
    private void commitOrder(View view) {
        // 此处需要验证
        serviceDate = select_service_time_tv.getText().toString().trim();
        String memberComments = leve_msg_et.getText().toString().trim();
        String address = user_address_tv.getText().toString().trim();
        String serviceCountStr = service_count_et.getText().toString().trim();
        // The count must parse to an int from 1 to 100000. Example: "0" is treated like an empty
        // field, and "100001" is reported as too large.
        if (TextUtils.isEmpty(serviceCountStr) || Integer.parseInt(serviceCountStr) == 0) {
            showToast("请输入" + descString + "数!");
            return;
        }
        if (Integer.parseInt(serviceCountStr) > 100000) {
            showToast(descString + "数过大!");
            return;
        }
        // selectedAddress is null when no address in a served city was accepted, or after the chosen
        // address was deleted.
        if (TextUtils.isEmpty(address) || selectedAddress == null) {
            showToast("请选择服务地址!");
            return;
        }
        // 服务日期为空
        if (TextUtils.isEmpty(serviceDate)|| TextUtils.equals(serviceDate,"请选择服务日期")) {
            showToast("请选择服务日期!");
            return;
        }
        // 留言为空时使用默认内容
        if (TextUtils.isEmpty(memberComments)) {
            memberComments = "暂无";
        }
        // The overload taking the remark string builds and sends the request.
        commitOrder(memberComments);
    }

    /**
     * 提交订单
     *
     * @param memberComments 用户留言
     */
    @SuppressLint("SimpleDateFormat")
    private void commitOrder(String memberComments) {
        // The button is disabled for the whole request to block double submission. Every exit path
        // below, including the login redirect, the callbacks and the catch, re-enables it.
        showLoadingDialog();
        btnOrderCommit.setEnabled(false);
        try {
            // When not logged in, the loading state is undone and the login screen opens; the form
            // keeps what was entered.
            if (!LoginUserBean.getInstance().isLogin()) {
                dismissLoadingDialog();
                btnOrderCommit.setEnabled(true);
                go(LoginActivity.class);
                return;
            }
            HashMap<String, Object> params = new HashMap<>();

            // 开始服务时间
            params.put("PlanStartTime", serviceDateForRequest + " 00:00:00");
            // 结束服务时间
            params.put("PlanEndTime", serviceDateForRequest + " 00:00:00");
            EHomeLocationModel eHomeLocationModel = EHomeApplication.getInstance().geteHomeLocationModel();
            // The current device location is used when it exists and isOk; otherwise the selected
            // address's coordinates are sent, turned into strings.
            if(eHomeLocationModel!=null&&eHomeLocationModel.isOk()){
                // 订单纬度
                params.put("OrderIat", eHomeLocationModel.getLatitude());
                // 订单经度
                params.put("OrderIng", eHomeLocationModel.getLongtitude());
            }else {
                // 订单纬度
                params.put("OrderIat", selectedAddress.getIat()+"");
                // 订单经度
                params.put("OrderIng", selectedAddress.getIng()+"");
            }
            // 服务项目Id
            params.put("ServiceItemId", itemListEntity.getId());
            // 服务项目费用总额
            params.put("TotalServicePrive", "0");
            // 整单折 现默认"0"
            params.put("TotalSale", "0");
            // 优惠劵 默认"0"
            params.put("TotalCoupon", "0");

            params.put("StarLevel", "");
            // 数量
            params.put("Count", service_count_et.getText().toString());
            // 用户  代表自己
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            // 备注
            params.put("MemberComments", memberComments);
            // 区域ID
            params.put("RegionId", SPUtils.get(OrderCommitFourActivity.this, "RegionId_key", ""));
            // 来源 新的默认是2
            params.put("SourceOfOrder", "2");
            params.put("Selected", "1");
            // 服务人员
            params.put("EmployeeId", "");

            params.put("TotalInfoCost", "0");
            params.put("TotalPay", "0");
            // 收件地址
            params.put("MemberAddressId", selectedAddress.getId());
            params.put("CouponCodes", "");
            params.put("DilyLongWeekJson", "");

            LogUtils.e(TAG_LOG, "json==>" + params.toString());
            RequestUtils.makeRequestParamsNew(params,
                    "SubmitOrder",
                    new NetDataBackListener() {
                        @Override
                        public void successData(RequestBackModel requestBackModel) {
                            dismissLoadingDialog();
                            btnOrderCommit.setEnabled(true);
                            if (requestBackModel != null) {
                                // Success needs ResultType 1 and a non-null parsed
                                // NewPayOrderModel. Only the model's presence is checked; none of
                                // its fields are read. StringConverter is registered for String
                                // fields while parsing.
                                if (requestBackModel.getResultType() == 1) {
                                    LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                    GsonBuilder gsonb = new GsonBuilder();
                                    gsonb.registerTypeAdapter(String.class, new StringConverter());
                                    NewPayOrderModel newPayOrderModel = gsonb.create().fromJson(
                                            requestBackModel.getDatas(),
                                            NewPayOrderModel.class);
                                    // 提交成功
                                    if (newPayOrderModel != null) {
                                        showNoticDialog();
                                    }
                                } else {
                                    // A server-side rejection shows the server's own message.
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
            // Any exception while building or sending the request restores the button and the
            // loading state, and only prints the stack trace.
            btnOrderCommit.setEnabled(true);
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Consumes the first back key event (repeat count 0), so together with setCancelable(false)
     * the success dialog can only be left through its button.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    protected void showNoticDialog() {
        customNoticeDialog = new NoticeDialog(this);
        customNoticeDialog.setDesc("您已成功预约，请您保持电话畅通\n客服将在24小时内与您联系");

        customNoticeDialog.setCancelable(false);
        customNoticeDialog.setOnKeyListener(keylistener);
        customNoticeDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customNoticeDialog.dismiss();
                // 通知订单刷新
                EventBus.getDefault().post(new PaySuccessEvent(1));
                finish();
            }
        });
        customNoticeDialog.show();
    }

    /**
     * Only RESULT_OK for SELECT_ADDRESS carrying extras is handled. selectedAddress is replaced before the
     * null check, so a result without an address clears the current one; an address outside the
     * service city leaves the current one in place.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK falls to default and changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null && data.getExtras() != null && requestCode == SELECT_ADDRESS) {
                    MemberAddressInfoModel.AddressesEntity previous = selectedAddress;
                    selectedAddress = (MemberAddressInfoModel.AddressesEntity) data
                            .getSerializableExtra("AddressesEntity");
                    if (selectedAddress == null) {
                        return;
                    }
                    // 判断是否是开通服务的城市
                    String currentCity = (String) SPUtils.get(getApplicationContext(), "city_key", "");
                    // The same two-way city containment rule as for the default address. On a
                    // mismatch the labels and selectedAddress keep the old address.
                    if (selectedAddress.getServiceCity().contains(currentCity)
                            || currentCity.contains(selectedAddress.getServiceCity())) {

                        if (mDefaultCityWrongDialog != null) {
                            mDefaultCityWrongDialog.dismiss();
                        }
                        user_address_tv.setText(selectedAddress.getDetailedAddress());
                        user_phone_tv.setText(selectedAddress.getContactNumber());
                        setBtn();
                        getMemberAddressByItemPrice(selectedAddress.getId());
                    } else {
                        // Restores the address that was selected before the pick; the labels were
                        // not touched on this path.
                        selectedAddress = previous;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查按钮是否可用
     */
    public void setBtn() {
        // Mirrors checkBtn, so the button is enabled exactly when address, count and date label
        // are all present.
        if (checkBtn()) {
            btnOrderCommit.setEnabled(true);
        } else {
            btnOrderCommit.setEnabled(false);
        }
    }

    /**
     * 验证
     */
    public boolean checkBtn() {
        // Only presence is checked. A date label holding placeholder text passes here, and
        // commitOrder rejects it later.
        if (selectedAddress == null) {
            return false;
        }
        if (TextUtils.isEmpty(service_count_et.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(select_service_time_tv.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * 选择地址后请求返回
     */
    private void getMemberAddressByItemPrice(String addressID) {
        // Asks the server for the item priced for one address, using the user, item, stored region
        // and address ids.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        // 服务id
        params.put("ItemId", itemListEntity.getId());
        // 区域id
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        // 地址id
        params.put("AddressId", addressID);
        RequestUtils.makeRequestParamsNew(params, "GetMemberAddressByItemPrice", new NetDataBackListener() {

            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                        Gson gson = new Gson();
                        NewServiceItemModel.ItemListBean pricedItem = gson.fromJson(
                                requestBackModel.getDatas(), NewServiceItemModel.ItemListBean.class);
                        if (pricedItem != null) {
                            // The whole item is replaced by the server's version, so later the
                            // ServiceItemId sent and the unit text both come from this reply.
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

    /**
     * EventBus delivers this on the main thread because isBindEventBus returns true.
     */
    public void onEventMainThread(AddressDelEvent event) {
        // Acts only when the deleted address is the selected one. It clears the address, phone,
        // date label and serviceDate, but not serviceDateForRequest, and it does not call setBtn.
        if (selectedAddress != null && TextUtils.equals(event.getAddressID(), selectedAddress.getId())) {
            selectedAddress = null;
            user_address_tv.setText("");
            user_phone_tv.setText("");
            user_phone_tv.setVisibility(View.INVISIBLE);
            serviceDate = "";
            select_service_time_tv.setText("");
        }
    }
}
