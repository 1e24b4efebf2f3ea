/*
 * Holds one selectable service time slot: a shift name and description, start and end times, an
 * hour figure, a booking value and a usable flag. Every value except Usable is text stored as
 * given, so nothing ties EndTime to StartTime, or Hour to the span between them.
 */
package com.galretix.ehome.model;

import java.io.Serializable;

public class SelectServerTimemodel implements Serializable{
    /**
     * Fixed here so instances written with Java serialization still read back after compatible
     * edits to the class; changing this number makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -3884374143264853623L;

    private String ShiftName;
    private String StartTime;
    private String Id;
    private String EndTime;
    private String ShiftDepict;
    private String Hour;
    private String Booking;
    private boolean Usable;

    public String getShiftName() {
        return ShiftName;
    }

    public void setShiftName(String ShiftName) {
        this.ShiftName = ShiftName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getShiftDepict() {
        return ShiftDepict;
    }

    public void setShiftDepict(String ShiftDepict) {
        this.ShiftDepict = ShiftDepict;
    }

    public String getHour() {
        return Hour;
    }

    public void setHour(String Hour) {
        this.Hour = Hour;
    }

    public String getBooking() {
        return Booking;
    }

    public void setBooking(String Booking) {
        this.Booking = Booking;
    }

    public boolean isUsable() {
        return Usable;
    }

    public void setUsable(boolean Usable) {
        this.Usable = Usable;
    }
}
