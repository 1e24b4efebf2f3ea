/*
 * Binds cycle-service time slots to rows and styles each one from its usable and checked flags.
 * Usable slots get white text, an enabled container and a background that shows whether the slot
 * is checked. Full slots are disabled and greyed. The adapter keeps no selection of its own; the
 * checked state comes from the model, so a change there appears when the rows are bound again.
 */
package com.galretix.ehome.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.CycleTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义的时间选择Adapter
 * Binds cycle-service time slots. Each row shows the shift description and "空闲" or "约满" from
 * the usable flag.
 */

public class SelectCycleServerTimeAdapter extends MyBaseAdapter<CycleTimeModel.CycleTimeModelItemBean> {
    private String currentDate;

    public SelectCycleServerTimeAdapter(Context context, int itemResource, List<CycleTimeModel.CycleTimeModelItemBean> lists) {
        super(context, itemResource, lists);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, CycleTimeModel.CycleTimeModelItemBean modelItemBean) {
        viewHolder.setTextView(R.id.tvServerTime,modelItemBean.getShiftDepict());
        // The status text depends on the usable flag alone.
        viewHolder.setTextView(R.id.tvServerStatus,modelItemBean.isUsable()? "空闲": "约满");
        LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.layoutServiceItem);
        TextView tvTime = (TextView) viewHolder.getView(R.id.tvServerTime);
        TextView tvStatus = (TextView) viewHolder.getView(R.id.tvServerStatus);

        //如果 usable 为true 显示为空闲   否则显示约满
        if (modelItemBean.isUsable()){
            tvTime.setTextColor(Color.WHITE);
            tvStatus.setTextColor(Color.WHITE);
            linearLayout.setEnabled(true);
            // The checked flag matters only for usable slots; a checked full slot still gets the
            // unable background.
            if (modelItemBean.isChecked()){
                linearLayout.setBackgroundResource(R.drawable.server_time_noradius_bg);
            } else
            linearLayout.setBackgroundResource(R.drawable.commit_order_btn_noradius_bg);

        }else {
            linearLayout.setEnabled(false);
            // 0xffafafaf is an opaque grey written in ARGB form.
            tvTime.setTextColor(0xffafafaf);
            tvStatus.setTextColor(0xffafafaf);
            linearLayout.setBackgroundResource(R.drawable.server_time_unable_bg);
        }

    }

    /**
     * @param st 时间对象
     * @return 2小时之前  return false  反之 return true;
     */
    @SuppressLint("SimpleDateFormat")
    private boolean dateCompare(String st) {
        Date dt1 = null;
        Date dt2;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time now plus two hours is formatted and parsed again, which drops the seconds. At
        // 10:05:40 it becomes 12:05, so a slot starting at 12:05 gives a diff of 0 and returns
        // true.
        String curTime = format.format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000));
        try {
            dt1 = format.parse(curTime);
            dt2 = format.parse(st);
        } catch (ParseException e) {
            e.printStackTrace();
            dt2 = null;
        }
        long diff = dt1.getTime() - dt2.getTime();
        return !(diff > 0);
    }

}
