/*
 * Binds pending orders into rows through MyBaseAdapter's setConvert, showing a shortened order
 * code plus the service name, time, address and phone.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.utils.TimeUtils;

import java.util.List;

/**
 * 描述：待定订单
 *
 */
public class PayingOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {
    public PayingOrderAdapter(Context context, int layoutResId, List<OrderModel.ModelListEntity> list) {
        super(context, layoutResId, list);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderModel.ModelListEntity item) {
        //订单编号，只显示后10位
        try {
            // Shows the last 10 characters; for example, a 14-character code yields substring(4,
            // 14). A code shorter than 10 makes the start index negative, and a null code fails on
            // length. Both exceptions are caught, so the row shows the error text instead.
            int length = item.getOrderCode().length();
            viewHolder.setTextView(R.id.tvOrderId, item.getOrderCode().substring(length - 10, length));
        } catch (Exception e) {
            viewHolder.setTextView(R.id.tvOrderId, "订单号展示错误");
        }

        //服务分类名称
        viewHolder.setTextView(R.id.tvOrderClass, item.getItemName());

        //服务时间
        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(item));

        //地点
        viewHolder.setTextView(R.id.tvOrderLocation, item.getDetailedAddress());

        viewHolder.setTextView(R.id.tvOrderTel, item.getMemberMobilePhone());
    }
}
