/*
 * Holds the details of one order as a flat mutable bean: identifiers and times, address and
 * contact, item and unit, the prices and count it was charged on, several totals, a status name
 * and an optional list of time-segment price rows. Nothing here calculates, so totals are stored
 * as received and TotalPay is not derived from UnitPrice times Count or from the other totals.
 * Each accessor reads or writes one field directly, and the list is handed out as the same
 * reference that was stored.
 */
package com.galretix.ehome.model;

import java.util.List;

public class OrderDetailModel {

    /**
     * The four Total fields are Strings while the unit and starting prices are doubles, so
     * comparing or adding a total to a price needs a parse first; Double.parseDouble throws on a
     * null or non-numeric total.
     */
    private String TotalCoupon;
    private String WaiterName;
    /**
     * A double, so fractional quantities such as 1.5 are kept as they are.
     */
    private double Count;
    private double StartingPrice;
    private double StartingUnitPrice;
    private double UnitPrice;
    private String TotalServicePrice;
    private String TotalPay;
    private String OrderStatusName;
    private String TotalSale;
    private int PriceType;
    private String PlanStartTime;
    private String DetailedAddress;
    private String MemberMobilePhone;
    /**
     * VIPUnitPrice and VIPInfoCost sit beside UnitPrice and InfoCost with no rule choosing between
     * the two pairs; a reader decides which pair applies.
     */
    private double VIPUnitPrice;
    private double VIPInfoCost;
    private double InfoCost;
    private String OrderId;
    private String OrderTime;
    private String ItemName;
    private String OrderCode;
    private String Unit;
    /**
     * Null until set; the getter returns this same list, so edits by a caller change the order
     * held here.
     */
    private List<TimeSharingPricingsModel> TimeSharingPricings;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        // Assigns without this because the parameter name differs from the field only in its first
        // letter; giving the parameter the field's exact name would make this line assign the
        // parameter to itself and leave the field unchanged.
        OrderId = orderId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        PlanStartTime = planStartTime;
    }

    public String getDetailedAddress() {
        return DetailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        DetailedAddress = detailedAddress;
    }

    public String getWaiterName() {
        return WaiterName;
    }

    public void setWaiterName(String waiterName) {
        WaiterName = waiterName;
    }

    public String getTotalServicePrice() {
        return TotalServicePrice;
    }

    public void setTotalServicePrice(String totalServicePrice) {
        TotalServicePrice = totalServicePrice;
    }

    public String getTotalSale() {
        return TotalSale;
    }

    public void setTotalSale(String totalSale) {
        TotalSale = totalSale;
    }

    public String getTotalCoupon() {
        return TotalCoupon;
    }

    public void setTotalCoupon(String totalCoupon) {
        TotalCoupon = totalCoupon;
    }

    public String getTotalPay() {
        return TotalPay;
    }

    public void setTotalPay(String totalPay) {
        TotalPay = totalPay;
    }

    public String getOrderStatusName() {
        return OrderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        OrderStatusName = orderStatusName;
    }

    public String getMemberMobilePhone() {
        return MemberMobilePhone;
    }

    public void setMemberMobilePhone(String memberMobilePhone) {
        MemberMobilePhone = memberMobilePhone;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }

    public double getInfoCost() {
        return InfoCost;
    }

    public void setInfoCost(double infoCost) {
        InfoCost = infoCost;
    }

    public double getVIPUnitPrice() {
        return VIPUnitPrice;
    }

    public void setVIPUnitPrice(double VIPUnitPrice) {
        this.VIPUnitPrice = VIPUnitPrice;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public double getStartingUnitPrice() {
        return StartingUnitPrice;
    }

    public void setStartingUnitPrice(double StartingUnitPrice) {
        this.StartingUnitPrice = StartingUnitPrice;
    }

    public double getStartingPrice() {
        return StartingPrice;
    }

    public void setStartingPrice(double StartingPrice) {
        this.StartingPrice = StartingPrice;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public double getVIPInfoCost() {
        return VIPInfoCost;
    }

    public void setVIPInfoCost(double VIPInfoCost) {
        this.VIPInfoCost = VIPInfoCost;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public List<TimeSharingPricingsModel> getTimeSharingPricings() {
        return TimeSharingPricings;
    }

    public void setTimeSharingPricings(List<TimeSharingPricingsModel> timeSharingPricings) {
        TimeSharingPricings = timeSharingPricings;
    }

    /**
     * One row of time-segment pricing. Count and TotalPrice are text, unlike the outer class's
     * double Count, so summing the rows means parsing each value.
     */
    public static class TimeSharingPricingsModel {
        private String Count;
        private String TimeQuantum;
        private String TotalPrice;

        public String getTimeQuantum() {
            return TimeQuantum;
        }

        public void setTimeQuantum(String timeQuantum) {
            TimeQuantum = timeQuantum;
        }

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }

        public String getTotalPrice() {
            return TotalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            TotalPrice = totalPrice;
        }
    }
}
