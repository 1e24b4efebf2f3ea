/*
 * Picks a start and an end time in one dialog that back press cannot close. Two copies of
 * part_select_time are inflated into root_view, and each is driven by its own WheelTime over two
 * years either side of the current year. The start opens on day 1 of this month and the end on
 * today. Confirm parses both wheels and rejects an end before the start with a toast, leaving the
 * dialog open. Otherwise it reports the pair to the listener and closes.
 */
package com.galretix.ehome.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ehome.baselibrary.utils.ScreenUtils;
import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.ehome.baselibrary.view.pickerview.view.WheelTime;
import com.galretix.ehome.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择两个时间
 */

public class SelectTimeTwoDialog extends Dialog {
    /**
     * Receives both dates only after the end has been checked not to precede the start.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date startDate, Date endDate);
    }

    private OnTimeSelectListener timeSelectListener;
    private WheelTime wheelTime1;
    private WheelTime wheelTime2;

    @SuppressLint("InflateParams")
    public SelectTimeTwoDialog(final Context context, TimePickerView.Type type) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_time_two, null);

        LinearLayout rootLayout = view.findViewById(R.id.root_view);
        // Both parts share this one params object, with 50dp side and 10dp vertical margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dp2px(context,50),ScreenUtils.dp2px(context,10),ScreenUtils.dp2px(context,50),ScreenUtils.dp2px(context,10));
        View view1 = inflater.inflate(R.layout.part_select_time,null);
        View view2 = inflater.inflate(R.layout.part_select_time,null);
        // view1 is added first, so the start picker comes before the end picker inside root_view.
        rootLayout.addView(view1);
        rootLayout.addView(view2);

        view1.setLayoutParams(layoutParams);
        view2.setLayoutParams(layoutParams);

        // On confirm, wheelTime1 supplies the start date and wheelTime2 the end date.
        wheelTime1 = new WheelTime(view1, type);
        wheelTime2 = new WheelTime(view2, type);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int hours=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);


        // For current year Y both wheels span Y-2 through Y+2, five years.
        wheelTime1.setStartYear(calendar.get(Calendar.YEAR)-2);
        wheelTime1.setEndYear(calendar.get(Calendar.YEAR)+2);
        // Day 1 here and today's day below make the default range run from the 1st of this month
        // to now, at the current hour and minute for both; on the 17th that is the 1st through the
        // 17th.
        wheelTime1.setPicker(year, month, 1, hours, minute);
        wheelTime1.setCyclic(false);
        wheelTime1.setTextSize(17);

        wheelTime2.setStartYear(calendar.get(Calendar.YEAR)-2);
        wheelTime2.setEndYear(calendar.get(Calendar.YEAR)+2);
        wheelTime2.setPicker(year, month, day, hours, minute);
        wheelTime2.setCyclic(false);
        wheelTime2.setTextSize(17);

        setCancelable(false);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    try {
                        Date startDate = WheelTime.dateFormat.parse(wheelTime1.getTime());
                        Date endDate = WheelTime.dateFormat.parse(wheelTime2.getTime());

                        // Date.before is strict, so an end equal to the start passes; an earlier
                        // end shows the toast and returns before dismiss, keeping the wheels as
                        // set for correction.
                        if(endDate.before(startDate)){
                            Toast.makeText(context, "结束时间需在开始时间之后",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        timeSelectListener.onTimeSelect(startDate, endDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * Puts both wheels on the same moment, or on now for null, which replaces the start-of-month
     * default; confirming unchanged then yields equal dates, which are accepted.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        wheelTime1.setPicker(year, month, day, hour, min);
        wheelTime2.setPicker(year, month, day, hour, min);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }
}
