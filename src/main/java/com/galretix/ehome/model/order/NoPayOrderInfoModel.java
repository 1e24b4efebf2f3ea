/*
 * Holds the pricing details of one order: its identity, several money totals as doubles, unit
 * pricing, a Satisfy/Subtract pair with a FullCut flag, and an optional list of per-period lines.
 * Every member is a plain stored value, and no method computes a total or checks one value against
 * another.
 */
package com.galretix.ehome.model.order;

import java.util.List;

public class NoPayOrderInfoModel {

    private String OrderId;
    private String OrderCode;
    /**
     * The four totals are independent doubles that default to 0.0; TotalPay is not derived from
     * TotalServicePrice, TotalSale or TotalCoupon, so setting only those three leaves TotalPay at
     * 0.0.
     */
    private double TotalServicePrice;
    private double TotalSale;
    private double TotalCoupon;
    private double TotalPay;
    /**
     * Kept as an unparsed string.
     */
    private String OrderTime;
    private double UnitPrice;
    private String Unit;
    /**
     * Satisfy, Subtract and FullCut are stored separately; no method here applies Subtract or
     * compares it with Satisfy, whatever FullCut holds.
     */
    private double Satisfy;
    private double Subtract;
    private boolean FullCut;
    /**
     * The flag and the list below are independent: the flag can be true while the list is null or
     * empty, and the list defaults to null, not to an empty list.
     */
    private boolean IsTimeSharingPricing;
    private List<TimeSharingPricingsModel> TimeSharingPricings;

    /**
     * Static nested, so its instances need no enclosing order object; Count and TotalPrice are
     * strings, unlike the outer double totals, and are never parsed or summed here.
     */
    public static class TimeSharingPricingsModel {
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

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public double getTotalServicePrice() {
        return TotalServicePrice;
    }

    public void setTotalServicePrice(double TotalServicePrice) {
        this.TotalServicePrice = TotalServicePrice;
    }

    public double getTotalSale() {
        return TotalSale;
    }

    public void setTotalSale(double TotalSale) {
        this.TotalSale = TotalSale;
    }

    public double getTotalCoupon() {
        return TotalCoupon;
    }

    public void setTotalCoupon(double TotalCoupon) {
        this.TotalCoupon = TotalCoupon;
    }

    public double getTotalPay() {
        return TotalPay;
    }

    public void setTotalPay(double TotalPay) {
        this.TotalPay = TotalPay;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public double getSatisfy() {
        return Satisfy;
    }

    public void setSatisfy(double Satisfy) {
        this.Satisfy = Satisfy;
    }

    public double getSubtract() {
        return Subtract;
    }

    public void setSubtract(double Subtract) {
        this.Subtract = Subtract;
    }

    public boolean isFullCut() {
        return FullCut;
    }

    public void setFullCut(boolean FullCut) {
        this.FullCut = FullCut;
    }

    /**
     * The accessors drop the Is prefix of the field, so the bean property name is
     * timeSharingPricing.
     */
    public boolean isTimeSharingPricing() {
        return IsTimeSharingPricing;
    }

    public void setTimeSharingPricing(boolean IsTimeSharingPricing) {
        this.IsTimeSharingPricing = IsTimeSharingPricing;
    }

    /**
     * Returns the stored list itself, so adding to it or clearing it changes this model; the
     * setter likewise keeps the caller's list rather than a copy.
     */
    public List<TimeSharingPricingsModel> getTimeSharingPricings() {
        return TimeSharingPricings;
    }

    public void setTimeSharingPricings(List<TimeSharingPricingsModel> TimeSharingPricings) {
        this.TimeSharingPricings = TimeSharingPricings;
    }
}
