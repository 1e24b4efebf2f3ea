/*
 * Binds one-off service time slots and decides, row by row, whether each slot is selectable. A
 * slot that starts less than two hours from now is shown as full whatever its flag says. Otherwise
 * usable slots are enabled, and when onlyTwo is set they must also last no more than two hours.
 * Both time checks put currentDate in front of the slot times, so they only mean something after
 * bindDate has supplied the day. bindData swaps the base adapter's list.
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
import com.galretix.ehome.model.SelectServerTimemodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义的时间选择Adapter
 */

public class SelectServerTimeAdapter extends MyBaseAdapter<SelectServerTimemodel> {
    private String currentDate; // 当前日期 精确到 天 格式 yyyy-MM-dd
    private boolean onlyTwo; // 是否只允许时长不超过两小时的时间段

    /**
     * onlyTwo is fixed at construction; no method changes it later.
     */
    public SelectServerTimeAdapter(Context context, int itemResource, List<SelectServerTimemodel> lists, boolean onlyTwo) {
        super(context, itemResource, lists);
        this.onlyTwo = onlyTwo;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, SelectServerTimemodel modelItemBean) {
        viewHolder.setTextView(R.id.tvServerTime, modelItemBean.getShiftDepict());
        viewHolder.setTextView(R.id.tvServerStatus, modelItemBean.isUsable() ? "空闲" : "约满");
        LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.layoutServiceItem);
        TextView tvTime = (TextView) viewHolder.getView(R.id.tvServerTime);
        TextView tvStatus = (TextView) viewHolder.getView(R.id.tvServerStatus);

        //如果某个时间段 早于现在两小时后  则为不可点
        String currentDateTime = currentDate + " " + modelItemBean.getStartTime();
        boolean isTwoHoursAhead = dateCompare(currentDateTime);

        // This check runs before the usable flag, so the two-hour rule overrides it and relabels
        // the status from 空闲 to 约满.
        if (!isTwoHoursAhead) {
            linearLayout.setBackgroundResource(R.drawable.server_time_unable_bg);
            linearLayout.setEnabled(false);
            tvTime.setTextColor(0xffafafaf);
            tvStatus.setTextColor(0xffafafaf);
            viewHolder.setTextView(R.id.tvServerStatus, "约满");

        } else if (modelItemBean.isUsable()) {
            if (onlyTwo) {
                // Only slots that are both usable and far enough ahead reach the duration test.
                if (isInTwoHour(modelItemBean.getStartTime(), modelItemBean.getEndTime())) {
                    linearLayout.setBackgroundResource(R.drawable.commit_order_btn_noradius_bg);
                    tvTime.setTextColor(Color.WHITE);
                    tvStatus.setTextColor(Color.WHITE);
                    linearLayout.setEnabled(true);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.server_time_unable_bg);
                    linearLayout.setEnabled(false);
                    tvTime.setTextColor(0xffafafaf);
                    tvStatus.setTextColor(0xffafafaf);
                    // "不可约" marks slots that are too long, as distinct from full ones.
                    viewHolder.setTextView(R.id.tvServerStatus, "不可约");
                }
            } else {
                linearLayout.setBackgroundResource(R.drawable.commit_order_btn_noradius_bg);
                tvTime.setTextColor(Color.WHITE);
                tvStatus.setTextColor(Color.WHITE);
                linearLayout.setEnabled(true);
            }

        } else {
            linearLayout.setEnabled(false);
            tvTime.setTextColor(0xffafafaf);
            tvStatus.setTextColor(0xffafafaf);
            linearLayout.setBackgroundResource(R.drawable.server_time_unable_bg);
        }
    }

    public void bindData(List<SelectServerTimemodel> lists) {
        // Swaps the list reference held by the base adapter; this method itself does not notify.
        this.list = lists;
    }

    public void bindDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * @return 甄别时间段是否在两个小时内完成
     */
    private boolean isInTwoHour(String start, String end) {
        // Both times use currentDate, so an end time earlier than the start gives a negative diff,
        // which counts as within two hours. 09:00 to 11:00 is exactly 7,200,000 ms and returns
        // true; 09:00 to 11:01 returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startTime = currentDate + " " + start;
        String endTime = currentDate + " " + end;
        try {
            Date d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);
            long diff = d2.getTime() - d1.getTime();
            if (diff > 2 * 60 * 60 * 1000) {
                return false;
            } else {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable times count as within two hours, so the slot stays selectable.
        return true;
    }

    /**
     * @param st 时间对象
     * @return 2小时之前  return false  反之 return true;
     */
    @SuppressLint("SimpleDateFormat")
    private boolean dateCompare(String st) {
        Date dt1, dt2;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Formatting and parsing again drops the seconds, so a slot that starts in the same
            // minute as now plus two hours gives a diff of 0 and passes.
            String curTime = format.format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000));
            dt1 = format.parse(curTime);
            dt2 = format.parse(st);
            long diff = dt1.getTime() - dt2.getTime();
            return !(diff > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns true, so the two-hour rule does not block the slot. This includes a
        // currentDate of null, which produces the text "null 14:00".
        return true;
    }

}
