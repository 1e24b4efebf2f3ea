/*
 * Groups time-slot entries by weekday: seven lists, one per field, named Sunday through Saturday.
 * Each list holds slot items with an ID, shift name, start and end time, description, hour text, a
 * usable flag, booking text and a separate checked flag. Each day's list is read and written only
 * through its own getter and setter, so code that walks the week must call all seven.
 */
package com.galretix.ehome.model;

import java.util.List;

/**
 * 周期时间类
 */

public class CycleTimeModel {


    /**
     * Field names are the Chinese weekday names, and the getters and setters reuse them. Renaming
     * a field therefore also changes the accessor names and the property name that
     * reflection-based tools see.
     */
    private List<CycleTimeModelItemBean> 星期日;
    private List<CycleTimeModelItemBean> 星期一;
    private List<CycleTimeModelItemBean> 星期二;
    private List<CycleTimeModelItemBean> 星期三;
    private List<CycleTimeModelItemBean> 星期四;
    private List<CycleTimeModelItemBean> 星期五;
    private List<CycleTimeModelItemBean> 星期六;

    /**
     * The accessors are listed Monday first while the fields start at Sunday; this order has no
     * effect on behaviour.
     */
    public List<CycleTimeModelItemBean> get星期一() {
        return 星期一;
    }

    public void set星期一(List<CycleTimeModelItemBean> 星期一) {
        this.星期一 = 星期一;
    }

    public List<CycleTimeModelItemBean> get星期二() {
        return 星期二;
    }

    public void set星期二(List<CycleTimeModelItemBean> 星期二) {
        this.星期二 = 星期二;
    }

    public List<CycleTimeModelItemBean> get星期三() {
        return 星期三;
    }

    public void set星期三(List<CycleTimeModelItemBean> 星期三) {
        this.星期三 = 星期三;
    }

    public List<CycleTimeModelItemBean> get星期四() {
        return 星期四;
    }

    public void set星期四(List<CycleTimeModelItemBean> 星期四) {
        this.星期四 = 星期四;
    }

    public List<CycleTimeModelItemBean> get星期五() {
        return 星期五;
    }

    public void set星期五(List<CycleTimeModelItemBean> 星期五) {
        this.星期五 = 星期五;
    }

    public List<CycleTimeModelItemBean> get星期六() {
        return 星期六;
    }

    public void set星期六(List<CycleTimeModelItemBean> 星期六) {
        this.星期六 = 星期六;
    }

    public List<CycleTimeModelItemBean> get星期日() {
        return 星期日;
    }

    public void set星期日(List<CycleTimeModelItemBean> 星期日) {
        this.星期日 = 星期日;
    }


    public static class CycleTimeModelItemBean{

        /**
         * The only field with a lowercase name; its accessors are isChecked and setChecked, so
         * under bean naming its property is checked. It starts false and is written only through
         * setChecked.
         */
        private boolean isChecked;

        private String Id;
        private String ShiftName;
        private String StartTime;
        private String EndTime;
        private String ShiftDepict;
        /**
         * Hour and Booking are text rather than numbers, so any arithmetic on hours needs parsing
         * first.
         */
        private String Hour;
        private boolean Usable;
        private String Booking;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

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

        public boolean isUsable() {
            return Usable;
        }

        public void setUsable(boolean Usable) {
            this.Usable = Usable;
        }

        public String getBooking() {
            return Booking;
        }

        public void setBooking(String Booking) {
            this.Booking = Booking;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
