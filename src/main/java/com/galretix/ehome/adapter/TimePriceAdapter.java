/*
 * Fills three separate text views per row with a time slot, its count and its total price from a
 * TimePriceModel.
 */
package com.galretix.ehome.adapter;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.TimePriceModel;

import java.util.List;

public class TimePriceAdapter extends MyBaseAdapter<TimePriceModel> {


    public TimePriceAdapter(Context context, int layoutId, List<TimePriceModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, TimePriceModel model) {
        holder.setTextView(R.id.time_tv, model.getTimeQuantum());
        holder.setTextView(R.id.count_tv, model.getCount());
        holder.setTextView(R.id.total_price_tv, model.getTotalPrice());
    }
}
