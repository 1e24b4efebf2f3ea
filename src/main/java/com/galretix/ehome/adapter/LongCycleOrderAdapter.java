/*
 * Binds long-cycle order rows with six text fields from OrderModel.ModelListEntity and two
 * buttons, cancel and go-to-detail. Taps are passed as row positions to the
 * OnCustomBtnClickListener supplied at construction, which must map them back to its own data.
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

public class LongCycleOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {

    /**
     * Nullable; both click handlers test it before calling, so passing null leaves the buttons
     * inert.
     */
    private OnCustomBtnClickListener listener;

    public LongCycleOrderAdapter(Context context, int layoutId, List<OrderModel.ModelListEntity> datas, OnCustomBtnClickListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    /**
     * Text fields are copied directly from the entity; only the time goes through
     * TimeUtils.getShowTime, which receives the whole entity.
     */
    @Override
    public void setConvert(final BaseViewHolder viewHolder, OrderModel.ModelListEntity entity) {
        viewHolder.setTextView(R.id.tvOrderId, entity.getOrderCode());
        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(entity));
        viewHolder.setTextView(R.id.tvOrderClass, entity.getItemName());
        viewHolder.setTextView(R.id.tvOrderTel, entity.getMemberMobilePhone());
        viewHolder.setTextView(R.id.tvOrderStatus, entity.getOrderStatusName());
        viewHolder.setTextView(R.id.tvOrderLocation, entity.getDetailedAddress());
        // getPosition is called inside the handler, at tap time, so the callback gets the position
        // the holder currently occupies rather than the one it had at bind time.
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
     * Callers receive only a position, so the list they index with it must be the one the adapter
     * was built from.
     */
    public interface OnCustomBtnClickListener {
        void onCancelLongCycle(int position);
        void onGoToDetail(int position);
    }
}
