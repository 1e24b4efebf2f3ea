/*
 * Shows the detail of one periodic reservation order. The order from the extras provides the code
 * shown at once and the id sent with the detail request. A successful reply is parsed into
 * OrderDetailModel and copied field by field into the labels.
 */
package com.galretix.ehome.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.OrderDetailModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.google.gson.Gson;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 周期预约订单详情
 */
public class CycleOrderDetailActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Read from the "select_nopay_order_detail" extra; null stops setup after a toast.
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

    @Override
    protected int getContentViewLayoutID() {
        // Reuses the same layout as NoPayOrderDetailActivity, so the view ids injected below must
        // exist in it.
        return R.layout.activity_nopay_order_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderModel = (OrderModel.ModelListEntity) extras.getSerializable("select_nopay_order_detail");
    }

    @Override
    protected void initViewsAndEvents() {
        initData();
    }

    private void initData() {
        topbar.setTitle("订单详情");
        // With no order the screen shows only the title and a toast; no request is sent.
        if (orderModel == null) {
            showToast("数据异常");
            return;
        }
        // The order code comes from the passed-in order, not from the reply, so it shows even if
        // the request fails.
        tvOrderId.setText(orderModel.getOrderCode());
        requestDetail();
    }

    private void requestDetail() {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderModel.getOrderId());
        // The loading dialog shown above is dismissed in both the success and the error callback.
        RequestUtils.makeRequestParamsNew(params, "GetReservationPeriodicOrderDetails", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // Parsed with a plain Gson, without the StringConverter used elsewhere; a
                        // null parse result leaves every label except the order code empty.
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

    private void initDataToView(OrderDetailModel model) {
        tvOrderStatus.setText(model.getOrderStatusName());
        tvOrderOrderTime.setText(model.getOrderTime());
        if (!TextUtils.isEmpty(model.getPlanStartTime())) {
            // Every "00:00:00" is removed, so a plan time set at midnight shows only its date part
            // and a trailing space; any other time of day stays as sent.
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
