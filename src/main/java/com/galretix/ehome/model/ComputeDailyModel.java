/*
 * Stores a tip string alongside a total price and a total hours figure as doubles. No computation
 * happens here; the values are only what was set.
 */
package com.galretix.ehome.model;

/**
 * 计算总价格和总工时类
 */

public class ComputeDailyModel {

    private String OrderTip;
    private double TotalServicePrive;
    private double TotalHour;

    public String getOrderTip() {
        return OrderTip;
    }

    public void setOrderTip(String OrderTip) {
        this.OrderTip = OrderTip;
    }

    public double getTotalServicePrive() {
        return TotalServicePrive;
    }

    public void setTotalServicePrive(double TotalServicePrive) {
        this.TotalServicePrive = TotalServicePrive;
    }

    public double getTotalHour() {
        return TotalHour;
    }

    public void setTotalHour(double TotalHour) {
        this.TotalHour = TotalHour;
    }
}
