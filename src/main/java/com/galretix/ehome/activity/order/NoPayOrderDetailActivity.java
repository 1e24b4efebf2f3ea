/*
 * Shows the detail of one order and picks the detail request from two boolean extras. Setup shows
 * the order code, then requestDetail posts the order id to one of three endpoints. Every success
 * path parses the same OrderDetailModel and passes it to initDataToView. That method fills the
 * labels and, when the reply has time-sharing prices, binds them to a list. The long-term flag
 * also changes the display: the status label gets fixed text and the service-time row is hidden.
 */
package com.galretix.ehome.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.TimeAdapterNew;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.OrderDetailModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.google.gson.Gson;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class NoPayOrderDetailActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Read from the "select_nopay_order_detail" extra; null stops setup after a toast, with no
     * request.
     */
    private OrderModel.ModelListEntity orderModel = null;
    @ViewInject(R.id.tvOrderId)
    TextView tvOrderId;
    @ViewInject(R.id.tvOrderServerName)
    TextView tvOrderServerName;
    @ViewInject(R.id.tvOrderServerTime)
    TextView tvOrderServerTime;
    @ViewInject(R.id.tvOrderServerAdd)
    TextView tvOrderServerAdd;
    @ViewInject(R.id.tvOrderServerPhone)
    TextView tvOrderServerPhone;
    @ViewInject(R.id.tvOrderStatus)
    TextView tvOrderStatus;
    @ViewInject(R.id.orderTotalAmount)
    TextView orderTotalAmount;
    @ViewInject(R.id.tvOrderOrderTime)
    TextView tvOrderOrderTime;
    @ViewInject(R.id.orderDiscountAmount)
    TextView orderDiscountAmount;
    @ViewInject(R.id.tvOrderPayableAmount)
    TextView tvOrderPayableAmount;
    @ViewInject(R.id.share_time_ll)
    LinearLayout share_time_ll;
    @ViewInject(R.id.share_time_lv)
    ListView share_time_lv;
    @ViewInject(R.id.server_time_ll)
    LinearLayout server_time_ll;

    /**
     * isAppoint and isLong both default to false when absent and together choose the endpoint;
     * isLong also changes how the reply is displayed.
     */
    private boolean isAppoint;
    private boolean isLong;
    /**
     * Text form of the order's stage type, sent only with the long-term request.
     */
    private String stagetype;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_nopay_order_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderModel = (OrderModel.ModelListEntity) extras.getSerializable("select_nopay_order_detail");
        isAppoint = extras.getBoolean("isAppoint", false);
        isLong = extras.getBoolean("isLong", false);
    }

    @Override
    protected void initViewsAndEvents() {
        initData();
    }

    private void initData() {
        topbar.setTitle("订单详情");
        if (orderModel == null) {
            showToast("数据异常");
            return;
        }
        // Set before requestDetail runs, because the long-term branch puts it into the request.
        stagetype = orderModel.getStageType() + "";
        // The order code comes from the passed-in order, so it shows even if the request fails.
        tvOrderId.setText(orderModel.getOrderCode());
        requestDetail();
    }

    private void requestDetail() {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderModel.getOrderId());
        // isAppoint false gives OrderDetails, whatever isLong is. isAppoint true with isLong false
        // gives OrderReservationDetails. Both true gives GetMainLongTermOrderDetails plus the
        // stagetype parameter.
        if (isAppoint) {
            if(!isLong){
                //预约
                RequestUtils.makeRequestParamsNew(params, "OrderReservationDetails", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                OrderDetailModel orderDetailModel = new Gson().fromJson(requestBackModel.getDatas(), OrderDetailModel.class);
                                if (orderDetailModel != null) {
                                    initDataToView(orderDetailModel);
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
                        showToast(R.string.VolleyError);
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
            }else{
                //长期
                params.put("stagetype", stagetype);
                // Only this branch adds "stagetype"; the other two send just OrderId.
                RequestUtils.makeRequestParamsNew(params, "GetMainLongTermOrderDetails", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                OrderDetailModel orderDetailModel = new Gson().fromJson(requestBackModel.getDatas(), OrderDetailModel.class);
                                if (orderDetailModel != null) {
                                    initDataToView(orderDetailModel);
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
                        showToast(R.string.VolleyError);
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
            }
        } else {
            // If isLong is true here, the reply still comes from OrderDetails, yet initDataToView
            // uses the long-term display.
            RequestUtils.makeRequestParamsNew(params, "OrderDetails", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            OrderDetailModel orderDetailModel = new Gson().fromJson(requestBackModel.getDatas(), OrderDetailModel.class);
                            if (orderDetailModel != null) {
                                initDataToView(orderDetailModel);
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
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        }
    }

    private void initDataToView(OrderDetailModel model) {
        // For long-term orders the server's status name is not used. The fixed status text is
        // shown and the service-time row is hidden, though its label is still filled below.
        if(isLong){
            tvOrderStatus.setText("已分配");
            server_time_ll.setVisibility(View.GONE);
        }else{
            tvOrderStatus.setText(model.getOrderStatusName());
        }
        tvOrderOrderTime.setText(model.getOrderTime());

        if (!TextUtils.isEmpty(model.getPlanStartTime())) {
            // Every "00:00:00" is removed, so a midnight plan time shows only its date part and a
            // trailing space; other times stay as sent.
            tvOrderServerTime.setText(model.getPlanStartTime().replace("00:00:00", ""));
        } else {
            tvOrderServerTime.setText("");
        }

        tvOrderServerAdd.setText(model.getDetailedAddress());
        tvOrderServerPhone.setText(model.getMemberMobilePhone());
        tvOrderServerName.setText(model.getWaiterName());
        orderTotalAmount.setText(model.getTotalServicePrice());
        orderDiscountAmount.setText(model.getTotalCoupon());
        tvOrderPayableAmount.setText(model.getTotalPay());
        // The pricing section shows whenever the list is non-null, even if it is empty; a null
        // list hides it.
        if (model.getTimeSharingPricings() != null) {
            share_time_ll.setVisibility(View.VISIBLE);
            TimeAdapterNew timeAdapter = new TimeAdapterNew(this, R.layout.item_salary_time, model
                    .getTimeSharingPricings());
            share_time_lv.setAdapter(timeAdapter);
        } else {
            share_time_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
