/*
 * Binds orders awaiting review with the same fields as ForAccOrderAdapter. It labels the button
 * from the status name: "评价" when the status is exactly "未评价", otherwise "追加评论". A tap on the
 * button reports the row position to OnCustomBtnClickListener.onCommitBtnClick.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.utils.TimeUtils;

import java.util.List;

/**
 * 订单页面待评价界面适配器
 *
 */

public class ForCommitOrderAdapter extends MyBaseAdapter<OrderModel.ModelListEntity> {

    /**
     * May be null; the click handler checks it before calling.
     */
    private OnCustomBtnClickListener listener;

    public ForCommitOrderAdapter(Context context, int layoutId, List<OrderModel.ModelListEntity> datas, OnCustomBtnClickListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderModel.ModelListEntity item) {
        viewHolder.setTextView(R.id.tvOrderId, item.getOrderCode());
        viewHolder.setTextView(R.id.tvOrderClass, item.getItemName());
        viewHolder.setTextView(R.id.tvOrderStatus, item.getOrderStatusName());

        Button commitBtn = (Button) viewHolder.getView(R.id.btnOrderPay);
        // TextUtils.equals treats a null status as unequal to "未评价", so a null status shows
        // "追加评论". Any other text, for example "已评价", does the same.
        if (TextUtils.equals(item.getOrderStatusName(), "未评价")) {
            commitBtn.setText("评价");
        } else {
            commitBtn.setText("追加评论");
        }

        viewHolder.setTextView(R.id.tvOrderTime, TimeUtils.getShowTime(item));
        viewHolder.setTextView(R.id.tvOrderLocation, item.getDetailedAddress());
        viewHolder.setTextView(R.id.tvOrderTel, item.getMemberMobilePhone());
        // The same button as commitBtn; the label logic and the click both use R.id.btnOrderPay.
        viewHolder.getView(R.id.btnOrderPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommitBtnClick(viewHolder.getPosition());
                }
            }
        });
    }

    public interface OnCustomBtnClickListener {
        void onCommitBtnClick(int position);
    }

}
