/*
 * Binds an order to a row through the shared MyBaseAdapter, which supplies the view holder and
 * calls setConvert for each item. Only text fields are set here, with no click handling. The
 * static getStatus turns a numeric order status into a display label without touching any adapter
 * state.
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
 * 描述：进行中
 *
 */
public class OtherOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {
    public OtherOrderAdapter(Context context, int layoutResId, List<OrderModel.ModelListEntity> list) {
        super(context, layoutResId, list);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderModel.ModelListEntity item) {
        //订单编号
        viewHolder.setTextView(R.id.tvOrderId, item.getOrderCode());
        //服务分类名称
        viewHolder.setTextView(R.id.tvOrderClass, item.getItemName());

        //服务时间
        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(item));

        //地点
        viewHolder.setTextView(R.id.tvOrderLocation, item.getDetailedAddress());

        // Phone and status are shown as the model delivers them. The status label comes from
        // getOrderStatusName, not from getStatus.
        viewHolder.setTextView(R.id.tvOrderTel, item.getMemberMobilePhone());
        viewHolder.setTextView(R.id.tvOrderStatus, item.getOrderStatusName());
    }

    /**
     * 将订单状态码转换为显示文本，未知状态返回"其他"
     */
    public static String getStatus(int status) {
        // Codes 1 through 10 each have their own label. Zero, negatives and anything above 10 all
        // give the default label; for example, getStatus(11) returns the same text as
        // getStatus(0).
        switch (status) {
            case 0:
                return "其他";
            case 1:
                return "新订单";
            case 2:
                return "已分配";
            case 3:
                return "确认订单";
            case 4:
                return "客户取消订单";
            case 5:
                return "服务员取消订单";
            case 6:
                return "已取消订单";
            case 7:
                return "服务中";
            case 8:
                return "未结清";
            case 9:
                return "已结清";
            case 10:
                return "已评价";
            default:
                return "其他";
        }
    }
}
