/*
 * Carries a time quantum, a count and a total price, all as unparsed strings, so any arithmetic or
 * formatting on them is left to the caller.
 */
package com.galretix.ehome.model;

public class TimePriceModel {

    private String TimeQuantum;
    private String Count;
    private String TotalPrice;

    public String getTimeQuantum() {
        return TimeQuantum;
    }

    public void setTimeQuantum(String TimeQuantum) {
        this.TimeQuantum = TimeQuantum;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }
}
