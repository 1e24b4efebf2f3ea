package com.ehome.baselibrary.view.pickerview;

/**
 * Holder of the time picker kinds that WheelTime shows.
 */
public class TimePickerView {

    /**
     * ALL: year, month, day, hour and minute wheels; YEAR_MONTH_DAY: only the date wheels.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    private TimePickerView() {
    }
}
