/*
 * Shows one time-sharing pricing entry per row, displaying only its total price as text.
 */
package com.galretix.ehome.adapter;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.NoPayOrderInfoModel;

import java.util.List;

public class TimeAdapter extends MyBaseAdapter<NoPayOrderInfoModel.TimeSharingPricingsModel> {
    public TimeAdapter(Context context, int layoutId, List<NoPayOrderInfoModel.TimeSharingPricingsModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, NoPayOrderInfoModel.TimeSharingPricingsModel model) {
        viewHolder.setTextView(R.id.item_time_tv, model.getTotalPrice() + "");
    }
}
