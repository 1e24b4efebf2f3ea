/*
 * Binds orders awaiting service into rows through MyBaseAdapter, setting the text fields and
 * wiring the cancel button. The listener is optional and is attached after construction through
 * setListener, so cancel taps before that are ignored.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.view.View;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.utils.TimeUtils;

import java.util.List;

/**
 * 描述：待服务订单
 *
 */
public class WaitServiceOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {

    private OnCustomBtnClickListener listener;

    public WaitServiceOrderAdapter(Context context, int layoutId, List<OrderModel.ModelListEntity> list) {
        super(context, layoutId, list);
    }

    /**
     * Can be called at any time. Click handlers read the field when tapped, so rows that are
     * already bound pick up the new listener.
     */
    public void setListener(OnCustomBtnClickListener listener) {
        this.listener = listener;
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
        //联系方式
        viewHolder.setTextView(R.id.tvOrderTel, item.getMemberMobilePhone());
        //订单状态
        viewHolder.setTextView(R.id.tvOrderStatus, item.getOrderStatusName());
        //订单取消
        viewHolder.getView(R.id.btnOrderCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the holder's current position, which getItem maps back to the order.
                    listener.onCancelBtnClick(viewHolder.getPosition());
                }
            }
        });
    }

    public interface OnCustomBtnClickListener {
        public void onCancelBtnClick(int itemPosition);
    }
}
