/*
 * Shows one time-sharing pricing entry per row from the order detail model, as a single line
 * joining time slot, count and total price.
 */
package com.galretix.ehome.adapter;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.OrderDetailModel;

import java.util.List;

public class TimeAdapterNew extends MyBaseAdapter<OrderDetailModel.TimeSharingPricingsModel> {
    public TimeAdapterNew(Context context, int layoutId, List<OrderDetailModel.TimeSharingPricingsModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderDetailModel.TimeSharingPricingsModel model) {
        viewHolder.setTextView(R.id.item_time_tv, model.getTimeQuantum() + " " + model.getCount() + " " + model.getTotalPrice());
    }
}
