package com.ehome.baselibrary.view.pickerview.view;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.galretix.ehome.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time wheels inside a view that includes layout base_wheel_time (wheels
 * base_wheel_year, base_wheel_month, base_wheel_day, base_wheel_hour, base_wheel_min). The type
 * decides which wheels show; getTime() gives the chosen moment in dateFormat's pattern.
 */
public class WheelTime {

    /**
     * Pattern of getTime(), for parsing it back into a Date.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private static final int DEFAULT_START_YEAR = 1990;
    private static final int DEFAULT_END_YEAR = 2100;

    private final NumberPicker wvYear;
    private final NumberPicker wvMonth;
    private final NumberPicker wvDay;
    private final NumberPicker wvHours;
    private final NumberPicker wvMins;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;

    public WheelTime(View view, TimePickerView.Type type) {
        wvYear = view.findViewById(R.id.base_wheel_year);
        wvMonth = view.findViewById(R.id.base_wheel_month);
        wvDay = view.findViewById(R.id.base_wheel_day);
        wvHours = view.findViewById(R.id.base_wheel_hour);
        wvMins = view.findViewById(R.id.base_wheel_min);

        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        wvDay.setMinValue(1);
        wvDay.setMaxValue(31);
        wvHours.setMinValue(0);
        wvHours.setMaxValue(23);
        wvMins.setMinValue(0);
        wvMins.setMaxValue(59);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        wvHours.setFormatter(twoDigits);
        wvMins.setFormatter(twoDigits);
        updateYearRange();

        // The number of days follows the chosen year and month.
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wvYear.setOnValueChangedListener(dayUpdater);
        wvMonth.setOnValueChangedListener(dayUpdater);

        int timeVisibility = type == TimePickerView.Type.ALL ? View.VISIBLE : View.GONE;
        wvHours.setVisibility(timeVisibility);
        wvMins.setVisibility(timeVisibility);
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        updateYearRange();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        updateYearRange();
    }

    private void updateYearRange() {
        int max = Math.max(startYear, endYear);
        if (startYear > wvYear.getMaxValue()) {
            wvYear.setMaxValue(max);
            wvYear.setMinValue(startYear);
        } else {
            wvYear.setMinValue(startYear);
            wvYear.setMaxValue(max);
        }
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, wvYear.getValue());
        calendar.set(Calendar.MONTH, wvMonth.getValue() - 1);
        wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Selects the moment; month is zero-based like Calendar.MONTH.
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        wvYear.setValue(year);
        wvMonth.setValue(month + 1);
        updateDays();
        wvDay.setValue(day);
        wvHours.setValue(h);
        wvMins.setValue(m);
    }

    /**
     * True lets every wheel run round from its last value to its first.
     */
    public void setCyclic(boolean cyclic) {
        wvYear.setWrapSelectorWheel(cyclic);
        wvMonth.setWrapSelectorWheel(cyclic);
        wvDay.setWrapSelectorWheel(cyclic);
        wvHours.setWrapSelectorWheel(cyclic);
        wvMins.setWrapSelectorWheel(cyclic);
    }

    /**
     * Text size of the wheels in sp (applied where the platform supports it, API 29 and up).
     */
    public void setTextSize(int textSize) {
        if (Build.VERSION.SDK_INT >= 29) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    wvYear.getResources().getDisplayMetrics());
            wvYear.setTextSize(px);
            wvMonth.setTextSize(px);
            wvDay.setTextSize(px);
            wvHours.setTextSize(px);
            wvMins.setTextSize(px);
        }
    }

    /**
     * The chosen moment as "yyyy-MM-dd HH:mm"; with YEAR_MONTH_DAY the hidden time wheels keep
     * the hour and minute given to setPicker.
     */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
                wvDay.getValue(), wvHours.getValue(), wvMins.getValue());
    }
}
