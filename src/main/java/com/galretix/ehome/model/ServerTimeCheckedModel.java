/*
 * Holds a chosen weekday with start and end times, all text stored unchanged. Because it is
 * Serializable with no declared serialVersionUID, any change to its fields or methods alters the
 * derived id and breaks reading of older serialized copies.
 */
package com.galretix.ehome.model;

import java.io.Serializable;

public class ServerTimeCheckedModel implements Serializable{

    private String WeekDay;
    private String EndTime;
    private String StartTime;

    public String getWeekDay() {
        return WeekDay;
    }

    public void setWeekDay(String WeekDay) {
        this.WeekDay = WeekDay;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }
}
