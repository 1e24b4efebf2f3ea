/*
 * Feeds a list view with unpaid order rows. bindData supplies the list, and getView inflates or
 * reuses a row, caches its child views in an OrderViewHolder stored as the row's tag, then fills
 * the text and buttons from the order at that position. Cancel and pay taps are passed out by
 * position to the OnCustomBtnClickListener given at construction; when that listener is null, taps
 * do nothing. The list starts empty, so no rows appear until bindData is called.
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
 * 描述：待支付
 *
 */
public class NoPayOrderAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private OnCustomBtnClickListener listener;

    /**
     * Replaced wholesale by bindData and may become null, which getCount reports as zero rows.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();

    public NoPayOrderAdapter(Context context, OnCustomBtnClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public OrderModel.ModelListEntity getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated with a null parent, which is why the lint warning is suppressed. A
     * recycled convertView already carries its holder in its tag, so the findViewById calls run
     * once per row view, not once per bind.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        OrderViewHolder orderHolder;
        if (convertView == null) {
            orderHolder = new OrderViewHolder();
            view = inflater.inflate(R.layout.item_order_list, null);
            orderHolder.tvOrderClass = view.findViewById(R.id.tvOrderClass);
            orderHolder.tvOrderId = view.findViewById(R.id.tvOrderId);
            orderHolder.tvOrderTime = view.findViewById(R.id.tvOrderTime);
            orderHolder.tvOrderLocation = view.findViewById(R.id.tvOrderLocation);
            orderHolder.tvOrderTel = view.findViewById(R.id.tvOrderTel);
            orderHolder.tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
            orderHolder.btnOrderCancel = view.findViewById(R.id.btnOrderCancel);
            orderHolder.btnOrderPay = view.findViewById(R.id.btnOrderPay);
            view.setTag(orderHolder);
        } else {
            view = convertView;
            orderHolder = (OrderViewHolder) convertView.getTag();
        }
        OrderModel.ModelListEntity item = orderList.get(position);
        // Both branches must set visibility because rows are recycled and would otherwise keep the
        // previous order's state. Only orderDivision 1 gets a cancel button, and INVISIBLE, unlike
        // GONE, keeps the button's space so the row layout does not shift.
        if (item.getOrderDivision() == 1) {
            orderHolder.btnOrderCancel.setVisibility(View.VISIBLE);
        } else {
            orderHolder.btnOrderCancel.setVisibility(View.INVISIBLE);
        }
        orderHolder.tvOrderId.setText(item.getOrderCode());
        orderHolder.tvOrderClass.setText(item.getItemName());
        orderHolder.tvOrderTime.setText(TimeUtils.getShowTime(item));

        orderHolder.tvOrderLocation.setText(item.getDetailedAddress());
        orderHolder.tvOrderTel.setText(item.getMemberMobilePhone());
        orderHolder.tvOrderStatus.setText(item.getOrderStatusName());
        // Listeners are recreated on every bind so each captures the current final position rather
        // than the position of the order the recycled row showed before.
        orderHolder.btnOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelBtnClick(position);
                }
            }
        });
        orderHolder.btnOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoToPayBtnClick(position);
                }
            }
        });
        return view;
    }

    /**
     * Stores the given reference, not a copy, so later changes to the caller's list appear on the
     * next redraw. This method does not call notifyDataSetChanged.
     */
    public void bindData(List<OrderModel.ModelListEntity> orderList) {
        this.orderList = orderList;
    }

    class OrderViewHolder {
        private TextView tvOrderId;
        private TextView tvOrderClass;
        private TextView tvOrderTime;
        private TextView tvOrderLocation;
        private TextView tvOrderTel;
        private TextView tvOrderStatus;
        private Button btnOrderCancel;
        private Button btnOrderPay;
    }

    /**
     * Receives the adapter position of the tapped row, which getItem maps back to the order.
     */
    public interface OnCustomBtnClickListener {
        public void onCancelBtnClick(int itemPosition);

        public void onGoToPayBtnClick(int itemPosition);
    }
}
