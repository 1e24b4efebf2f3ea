/*
 * Holds one hour value as text; it is null until set.
 */
package com.galretix.ehome.model;

public class TimeDurationModel {

    private String Hour;

    public String getHour() {
        return Hour;
    }

    public void setHour(String Hour) {
        this.Hour = Hour;
    }
}
