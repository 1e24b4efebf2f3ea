/*
 * A plain BaseAdapter for appointment orders that uses the convertView and tag ViewHolder pattern
 * instead of MyBaseAdapter. Data arrives through bindData, which replaces the list reference
 * without notifying, so callers refresh the list themselves. Each row shows the order code, item
 * name, service time from TimeUtils.getShowTime, address, phone and status. The cancel button
 * reports its position to OnCustomBtnClickListener.
 */
package com.galretix.ehome.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已预约订单页面适配器
 *
 */

public class AppointmentOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before bindData is called.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();

    private Context mContext;

    private OnCustomBtnClickListener listener;

    public AppointmentOrderAdapter(Context mContext, OnCustomBtnClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list from bindData also counts as 0 rows.
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public OrderModel.ModelListEntity getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        // Inflates and looks up views only when no recycled view is offered. The holder is stored
        // as the view's tag so recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new OrderViewHolder();
            // Inflating with a null root leaves the row's root layout params unresolved against
            // the parent; the lint warning is suppressed above.
            convertView = inflater.inflate(R.layout.item_appointment_order_list, null);

            holder.tvOrderClass = convertView.findViewById(R.id.tvOrderClass);
            holder.tvOrderId = convertView.findViewById(R.id.tvOrderId);
            holder.tvOrderTime = convertView.findViewById(R.id.tvOrderTime);
            holder.tvOrderLocation = convertView.findViewById(R.id.tvOrderLocation);
            holder.tvOrderTel = convertView.findViewById(R.id.tvOrderTel);
            holder.tvOrderStatus = convertView.findViewById(R.id.tvOrderStatus);
            holder.btnOrderCancel = convertView.findViewById(R.id.btnOrderCancel);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        OrderModel.ModelListEntity item = orderList.get(position);

        holder.tvOrderId.setText(item.getOrderCode());
        holder.tvOrderClass.setText(item.getItemName());

        holder.tvOrderTime.setText(TimeUtils.getShowTime(item));

        holder.tvOrderLocation.setText(item.getDetailedAddress());
        holder.tvOrderTel.setText(item.getMemberMobilePhone());
        holder.tvOrderStatus.setText(item.getOrderStatusName());
        //取消订单
        holder.btnOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelBtnClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up after the caller
     * notifies.
     */
    public void bindData(List<OrderModel.ModelListEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * Caches the row's child views so they are found once per inflated view.
     */
    class OrderViewHolder {
        private TextView tvOrderClass, tvOrderId, tvOrderTime, tvOrderLocation, tvOrderTel, tvOrderStatus;
        private Button btnOrderCancel;
    }

    /**
     * Receives the position of the row whose cancel button was tapped.
     */
    public interface OnCustomBtnClickListener {
        void onCancelBtnClick(int position);
    }
}
