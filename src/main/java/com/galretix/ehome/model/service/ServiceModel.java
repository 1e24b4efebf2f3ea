/*
 * Holds one page of service orders: a page count plus a list of order entries. Each entry is a
 * plain bean of identifiers, contact details, scheduled and actual times kept as strings, money
 * totals kept as doubles, and integer status and payment codes. Nothing here validates or
 * converts; values go in through setters and come out unchanged through getters.
 * TimeUtils.getShowTime reads an entry's planned start and end times to build a display string,
 * and PayChannelUtils.getChannel turns the payment code into a label.
 */
package com.galretix.ehome.model.service;

import java.io.Serializable;
import java.util.List;

/**
 * Both fields start at their Java defaults, so getPageCount returns 0 and getModelList returns
 * null until the setters run.
 */
public class ServiceModel {

    private int PageCount;

    /**
     * The list is stored and returned by reference, so later changes to it by the caller, or to
     * the list returned by getModelList, are seen by every holder of this model.
     */
    private List<ModelListEntity> ModelList;

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public void setModelList(List<ModelListEntity> ModelList) {
        this.ModelList = ModelList;
    }

    public int getPageCount() {
        return PageCount;
    }

    public List<ModelListEntity> getModelList() {
        return ModelList;
    }

    /**
     * Static nested, so entries can be built without a ServiceModel instance; it implements
     * Serializable on its own, while the outer page class does not.
     */
    public static class ModelListEntity implements Serializable {
        /**
         * Java serialization compares this value when reading; changing it makes previously
         * serialized entries fail to load.
         */
        private static final long serialVersionUID = 1;
        private String OrderId;
        private String ItemName;
        private String MobilePhone;
        private String OrderCode;
        /**
         * TimeUtils.getShowTime needs this and PlanEndTime to hold at least 19 characters, with
         * the date in the first 10 and hh:mm at positions 11 to 15; shorter or empty values show
         * an error text instead.
         */
        private String PlanStartTime;
        private String DetailedAddress;
        private String WaiterName;
        /**
         * Amounts are doubles and may carry binary rounding error;
         * CustomStringUtils.getFormatDouble rounds them half up to two decimals for display, so
         * 0.125 shows as "0.13".
         */
        private double TotalServicePrice;
        private double TotalSale;
        private double TotalPay;
        private double TotalCoupon;
        private int EmployeeOK;
        private int OrderStatus;

        private String StartTime;//开始时间
        private String EndTime;

        private String PlanEndTime;
        private String FactStartTime;
        private String FactEndTime;
        private String TempEndTime;
        private String OrderTime;

        /**
         * PriceType and PaymentChannel start at 0, which is what an entry reports before any
         * setter runs; other int fields also read 0 and String fields null by Java default.
         */
        private int PriceType = 0;
        /**
         * PayChannelUtils.getChannel also has labels for codes 7 to 13, and it returns an empty
         * string for any code outside 0 to 13.
         */
        private int PaymentChannel = 0;//0:未定义 1:现金支付 2:银行转账 3:支付宝支付 4:微信支付 5:雇员代收 6:会员账户支付

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public void setMobilePhone(String mobilePhone) {
            MobilePhone = mobilePhone;
        }

        public void setOrderCode(String orderCode) {
            OrderCode = orderCode;
        }

        public void setPlanStartTime(String planStartTime) {
            PlanStartTime = planStartTime;
        }

        public void setDetailedAddress(String detailedAddress) {
            DetailedAddress = detailedAddress;
        }

        public void setWaiterName(String waiterName) {
            WaiterName = waiterName;
        }

        public void setTotalServicePrice(double totalServicePrice) {
            TotalServicePrice = totalServicePrice;
        }

        public void setTotalSale(double totalSale) {
            TotalSale = totalSale;
        }

        public void setTotalPay(double totalPay) {
            TotalPay = totalPay;
        }

        public void setEmployeeOK(int employeeOK) {
            EmployeeOK = employeeOK;
        }

        public void setOrderStatus(int orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getOrderId() {
            return OrderId;
        }

        public String getItemName() {
            return ItemName;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public String getPlanStartTime() {
            return PlanStartTime;
        }

        public String getDetailedAddress() {
            return DetailedAddress;
        }

        public String getWaiterName() {
            return WaiterName;
        }

        public double getTotalServicePrice() {
            return TotalServicePrice;
        }

        public double getTotalSale() {
            return TotalSale;
        }

        public double getTotalPay() {
            return TotalPay;
        }

        public int getEmployeeOK() {
            return EmployeeOK;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public int getPaymentChannel() {
            return PaymentChannel;
        }

        public void setPaymentChannel(int paymentChannel) {
            PaymentChannel = paymentChannel;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getPlanEndTime() {
            return PlanEndTime;
        }

        public void setPlanEndTime(String planEndTime) {
            PlanEndTime = planEndTime;
        }

        public int getPriceType() {
            return PriceType;
        }

        public void setPriceType(int priceType) {
            PriceType = priceType;
        }

        public String getFactStartTime() {
            return FactStartTime;
        }

        public void setFactStartTime(String factStartTime) {
            FactStartTime = factStartTime;
        }

        public String getFactEndTime() {
            return FactEndTime;
        }

        public void setFactEndTime(String factEndTime) {
            FactEndTime = factEndTime;
        }

        public String getTempEndTime() {
            return TempEndTime;
        }

        public void setTempEndTime(String tempEndTime) {
            TempEndTime = tempEndTime;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String orderTime) {
            OrderTime = orderTime;
        }

        public double getTotalCoupon() {
            return TotalCoupon;
        }

        public void setTotalCoupon(double totalCoupon) {
            TotalCoupon = totalCoupon;
        }
    }
}
