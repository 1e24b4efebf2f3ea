/*
 * Carries the details of one order record: item, codes, planned and actual times, address, the
 * person serving, status, payment channel and several price figures. Fields come in three kinds:
 * Strings for text and times, primitives for totals, status and flags, and Object for a group of
 * price and count values. Every getter returns its field directly and every setter assigns without
 * checks, so unset fields read as null, 0, 0.0 or false.
 */
package com.galretix.ehome.model;

/**
 * 消费详情类
 */

public class ConsumeDetailModel {

    private String OrderId;
    private String ItemName;
    private String OrderCode;
    /**
     * The planned and actual start and end times are kept as separate Strings, and nothing here
     * checks that an end time follows its start.
     */
    private String PlanStartTime;
    private String DetailedAddress;
    private String WaiterName;
    /**
     * TotalServicePrice, TotalSale, TotalPay and TotalCoupon are stored independently. No code
     * here derives TotalPay from the others, so the four agree only if they were set that way.
     */
    private double TotalServicePrice;
    private double TotalSale;
    private double TotalPay;
    /**
     * Declared as Object, so any type can be stored. A reader has to check the runtime type before
     * casting, for example a Number versus a String.
     */
    private Object EmployeeId;
    /**
     * A plain int code that defaults to 0; its meaning and range are not defined in this class.
     */
    private int OrderStatus;
    private String MemberMobilePhone;
    /**
     * Like EmployeeId, this field holds any object, and getOrderNumber returns it without
     * conversion.
     */
    private Object OrderNumber;
    /**
     * The getter is named isIsClear, so bean introspection sees a property called isClear rather
     * than clear.
     */
    private boolean IsClear;
    private String OrderTime;
    /**
     * Every price and count field from PriceType through Unit is typed Object. Arithmetic on these
     * needs a cast or parse first, and calling a numeric method on an unset null value throws
     * NullPointerException.
     */
    private Object PriceType;
    /**
     * A raw int that is 0 if never set; this class holds no mapping from it to channel names.
     */
    private int PaymentChannel;
    private String PlanEndTime;
    private Object InfoCost;
    private Object VIPInfoCost;
    private Object UnitPrice;
    private Object VIPUnitPrice;
    private Object StartingUnitPrice;
    private Object StartingPrice;
    private Object Count;
    private Object Unit;
    private double TotalCoupon;
    /**
     * A double that defaults to 0.0 and is held apart from the planned and actual times; it is not
     * computed from them.
     */
    private double ServiceHour;
    private String ActualStartime;
    private String ActualEndTime;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(String PlanStartTime) {
        this.PlanStartTime = PlanStartTime;
    }

    public String getDetailedAddress() {
        return DetailedAddress;
    }

    public void setDetailedAddress(String DetailedAddress) {
        this.DetailedAddress = DetailedAddress;
    }

    public String getWaiterName() {
        return WaiterName;
    }

    public void setWaiterName(String WaiterName) {
        this.WaiterName = WaiterName;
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

    public double getTotalPay() {
        return TotalPay;
    }

    public void setTotalPay(double TotalPay) {
        this.TotalPay = TotalPay;
    }

    public Object getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(Object EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public String getMemberMobilePhone() {
        return MemberMobilePhone;
    }

    public void setMemberMobilePhone(String MemberMobilePhone) {
        this.MemberMobilePhone = MemberMobilePhone;
    }

    public Object getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(Object OrderNumber) {
        this.OrderNumber = OrderNumber;
    }

    public boolean isIsClear() {
        return IsClear;
    }

    public void setIsClear(boolean IsClear) {
        this.IsClear = IsClear;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public Object getPriceType() {
        return PriceType;
    }

    public void setPriceType(Object PriceType) {
        this.PriceType = PriceType;
    }

    public int getPaymentChannel() {
        return PaymentChannel;
    }

    public void setPaymentChannel(int PaymentChannel) {
        this.PaymentChannel = PaymentChannel;
    }

    public String getPlanEndTime() {
        return PlanEndTime;
    }

    public void setPlanEndTime(String PlanEndTime) {
        this.PlanEndTime = PlanEndTime;
    }

    public Object getInfoCost() {
        return InfoCost;
    }

    public void setInfoCost(Object InfoCost) {
        this.InfoCost = InfoCost;
    }

    public Object getVIPInfoCost() {
        return VIPInfoCost;
    }

    public void setVIPInfoCost(Object VIPInfoCost) {
        this.VIPInfoCost = VIPInfoCost;
    }

    public Object getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Object UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public Object getVIPUnitPrice() {
        return VIPUnitPrice;
    }

    public void setVIPUnitPrice(Object VIPUnitPrice) {
        this.VIPUnitPrice = VIPUnitPrice;
    }

    public Object getStartingUnitPrice() {
        return StartingUnitPrice;
    }

    public void setStartingUnitPrice(Object StartingUnitPrice) {
        this.StartingUnitPrice = StartingUnitPrice;
    }

    public Object getStartingPrice() {
        return StartingPrice;
    }

    public void setStartingPrice(Object StartingPrice) {
        this.StartingPrice = StartingPrice;
    }

    public Object getCount() {
        return Count;
    }

    public void setCount(Object Count) {
        this.Count = Count;
    }

    public Object getUnit() {
        return Unit;
    }

    public void setUnit(Object Unit) {
        this.Unit = Unit;
    }

    public double getTotalCoupon() {
        return TotalCoupon;
    }

    public void setTotalCoupon(double TotalCoupon) {
        this.TotalCoupon = TotalCoupon;
    }

    public double getServiceHour() {
        return ServiceHour;
    }

    public void setServiceHour(double ServiceHour) {
        this.ServiceHour = ServiceHour;
    }

    public String getActualStartime() {
        return ActualStartime;
    }

    public void setActualStartime(String ActualStartime) {
        this.ActualStartime = ActualStartime;
    }

    public String getActualEndTime() {
        return ActualEndTime;
    }

    public void setActualEndTime(String ActualEndTime) {
        this.ActualEndTime = ActualEndTime;
    }
}
