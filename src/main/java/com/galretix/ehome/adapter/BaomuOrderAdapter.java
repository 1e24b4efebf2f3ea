/*
 * Binds order rows for a list of OrderModel.ModelListEntity items, filling six text fields and
 * wiring a cancel button and a detail button on each row. Button taps are forwarded to the
 * OnCustomBtnClickListener given at construction, identified only by the row position.
 */
package com.galretix.ehome.adapter;

import android.content.Context;
import android.view.View;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.utils.TimeUtils;

import java.util.List;

public class BaomuOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {
    /**
     * May be null; each click handler checks it first, so a missing listener makes both buttons do
     * nothing.
     */
    private OnCustomBtnClickListener listener;

    public BaomuOrderAdapter(Context context, int layoutId, List<OrderModel.ModelListEntity> datas, OnCustomBtnClickListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    /**
     * Runs per row: the text fields come straight from the entity, except the time, which
     * TimeUtils.getShowTime builds from the whole entity.
     */
    @Override
    public void setConvert(final BaseViewHolder viewHolder, OrderModel.ModelListEntity entity) {
        viewHolder.setTextView(R.id.tvOrderId, entity.getOrderCode());
        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(entity));
        viewHolder.setTextView(R.id.tvOrderClass, entity.getItemName());
        viewHolder.setTextView(R.id.tvOrderTel, entity.getMemberMobilePhone());
        viewHolder.setTextView(R.id.tvOrderStatus, entity.getOrderStatusName());
        viewHolder.setTextView(R.id.tvOrderLocation, entity.getDetailedAddress());

        // The position is read from the holder when the tap happens, not when the row is bound, so
        // it reflects the row the holder shows at that moment.
        viewHolder.getView(R.id.btnOrderCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancelLongCycle(viewHolder.getPosition());
            }
        });
        viewHolder.getView(R.id.go_to_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onGoToDetail(viewHolder.getPosition());
            }
        });
    }


    /**
     * The position passed to either callback is the caller's only way to find the matching entity
     * in its own list.
     */
    public interface OnCustomBtnClickListener {
        void onCancelLongCycle(int position);
        void onGoToDetail(int position);
    }
}
