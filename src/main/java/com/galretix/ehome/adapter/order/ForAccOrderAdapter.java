/*
 * Binds orders awaiting acceptance with order code, item name, status, time from
 * TimeUtils.getShowTime, address and phone. The btnOrderPay button reports the row position to
 * OnCustomBtnClickListener.onCommitBtnClick. View lookup and recycling are left to MyBaseAdapter
 * and BaseViewHolder, unlike AppointmentOrderAdapter.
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
 * 待验收订单页面
 *
 */

public class ForAccOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {

    /**
     * May be null; the click handler checks it before calling.
     */
    private OnCustomBtnClickListener listener;

    public ForAccOrderAdapter(Context context, int layoutId, List<OrderModel.ModelListEntity> datas, OnCustomBtnClickListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderModel.ModelListEntity item) {

        viewHolder.setTextView(R.id.tvOrderId, item.getOrderCode());
        viewHolder.setTextView(R.id.tvOrderClass, item.getItemName());
        viewHolder.setTextView(R.id.tvOrderStatus, item.getOrderStatusName());
        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(item));
        viewHolder.setTextView(R.id.tvOrderLocation, item.getDetailedAddress());
        viewHolder.setTextView(R.id.tvOrderTel, item.getMemberMobilePhone());
        // The position comes from viewHolder.getPosition() at tap time rather than being captured
        // when the row is bound.
        viewHolder.getView(R.id.btnOrderPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommitBtnClick(viewHolder.getPosition());
                }
            }
        });
    }

    /**
     * Receives the adapter position of the row whose button was tapped.
     */
    public interface OnCustomBtnClickListener {
        void onCommitBtnClick(int position);
    }
}
