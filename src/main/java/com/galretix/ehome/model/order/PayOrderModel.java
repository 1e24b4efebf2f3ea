/*
 * Holds one order record as plain mutable fields, each with a getter and a setter, and is
 * Java-serializable so instances can be written to a byte stream and read back. No method
 * validates, converts or derives anything: times stay strings, amounts stay doubles, and each
 * total is stored apart from the others. Unset object fields read back as null, unset numbers as 0
 * and unset flags as false.
 */
package com.galretix.ehome.model.order;

import java.io.Serializable;

/**
 * Every non-transient field below becomes part of the serialized form; adding a field whose type
 * is not serializable would make writing an instance fail.
 */
public class PayOrderModel implements Serializable {

    /**
     * Fixed explicitly so the stream identity does not change when fields are added or methods
     * edited; changing this number makes instances serialized earlier unreadable, with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4191209444087611360L;

    /**
     * ID and OrderCode are separate strings and OrderSN a separate int; nothing here keeps them in
     * step with one another.
     */
    private String ID;
    private int OrderSN;
    private String OrderCode;
    private String PartnerId;
    private String MemberId;
    private String IntroducerId;
    private String IntroducerComments;
    private String RegionId;
    private String ServiceItemId;
    private String OrderTime;
    private String DetailedAddress;
    /**
     * ServiceIng/ServiceIat and OrderIng/OrderIat are two independent double pairs that default to
     * 0.0, so an unset pair cannot be told apart from a real zero value.
     */
    private double ServiceIng;
    private double ServiceIat;
    /**
     * SourceOfOrder, OrderType and PayType are bare ints with no range check, and any int,
     * negative ones included, is stored as given.
     */
    private int SourceOfOrder;
    /**
     * Boolean fields with an Is prefix get the accessors isIsVIP and setIsVIP, so bean-style
     * introspection names the property isVIP; the same holds for IsEdit.
     */
    private boolean IsVIP;
    private int OrderType;
    private String Phone;
    /**
     * PlanStartTime and PlanEndTime are free-form strings, and neither their format nor their
     * order is checked.
     */
    private String PlanStartTime;
    private String PlanEndTime;
    private int PayType;
    private double OrderIng;
    private double OrderIat;
    private String Unit;
    /**
     * A double, so fractional quantities such as 1.5 are kept, unlike the int EmployeeNumber
     * beside it.
     */
    private double Count;
    private int EmployeeNumber;
    private String MemberComments;
    private String EmployeeComments;
    /**
     * A String, not a boolean, so any text the caller supplies is kept as given and null means it
     * was never set.
     */
    private String Deleted;
    /**
     * The audit fields from CreateTime to RowVersion are plain strings; RowVersion is stored and
     * returned unchanged, and nothing here compares or increments it.
     */
    private String CreateTime;
    private String CreateUserId;
    private String LastUpdateTime;
    private String UpdateUserId;
    private String BeginEditTime;
    /**
     * IsEdit, BeginEditTime and EditUserName are set separately; setting the flag neither fills
     * nor clears the other two.
     */
    private boolean IsEdit;
    private String EditUserName;
    private String RowVersion;
    /**
     * TotalServicePrive keeps this spelling in its field, getter and setter; renaming the getter
     * or setter changes the bean property name, which getTotalServicePrive makes
     * totalServicePrive.
     */
    private double TotalServicePrive;
    private double TotalInfoCost;
    private double TotalSale;
    private double TotalCoupon;
    /**
     * TotalPay is stored as given and is not computed from TotalServicePrive, TotalInfoCost,
     * TotalSale or TotalCoupon; for example, setting TotalSale to 10 and TotalCoupon to 2 leaves
     * TotalPay at 0.0 until it is set itself.
     */
    private double TotalPay;
    /**
     * UnitPrice and Count are likewise independent, and nothing here multiplies them.
     */
    private double UnitPrice;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(int OrderSN) {
        this.OrderSN = OrderSN;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public void setPartnerId(String PartnerId) {
        this.PartnerId = PartnerId;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getIntroducerId() {
        return IntroducerId;
    }

    public void setIntroducerId(String IntroducerId) {
        this.IntroducerId = IntroducerId;
    }

    public String getIntroducerComments() {
        return IntroducerComments;
    }

    public void setIntroducerComments(String IntroducerComments) {
        this.IntroducerComments = IntroducerComments;
    }

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String RegionId) {
        this.RegionId = RegionId;
    }

    public String getServiceItemId() {
        return ServiceItemId;
    }

    public void setServiceItemId(String ServiceItemId) {
        this.ServiceItemId = ServiceItemId;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
    }

    public String getDetailedAddress() {
        return DetailedAddress;
    }

    public void setDetailedAddress(String DetailedAddress) {
        this.DetailedAddress = DetailedAddress;
    }

    public double getServiceIng() {
        return ServiceIng;
    }

    public void setServiceIng(double ServiceIng) {
        this.ServiceIng = ServiceIng;
    }

    public double getServiceIat() {
        return ServiceIat;
    }

    public void setServiceIat(double ServiceIat) {
        this.ServiceIat = ServiceIat;
    }

    public int getSourceOfOrder() {
        return SourceOfOrder;
    }

    public void setSourceOfOrder(int SourceOfOrder) {
        this.SourceOfOrder = SourceOfOrder;
    }

    public boolean isIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(boolean IsVIP) {
        this.IsVIP = IsVIP;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPlanStartTime() {
        return PlanStartTime;
    }

    public void setPlanStartTime(String PlanStartTime) {
        this.PlanStartTime = PlanStartTime;
    }

    public String getPlanEndTime() {
        return PlanEndTime;
    }

    public void setPlanEndTime(String PlanEndTime) {
        this.PlanEndTime = PlanEndTime;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public double getOrderIng() {
        return OrderIng;
    }

    public void setOrderIng(double OrderIng) {
        this.OrderIng = OrderIng;
    }

    public double getOrderIat() {
        return OrderIat;
    }

    public void setOrderIat(double OrderIat) {
        this.OrderIat = OrderIat;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double Count) {
        this.Count = Count;
    }

    public int getEmployeeNumber() {
        return EmployeeNumber;
    }

    public void setEmployeeNumber(int EmployeeNumber) {
        this.EmployeeNumber = EmployeeNumber;
    }

    public String getMemberComments() {
        return MemberComments;
    }

    public void setMemberComments(String MemberComments) {
        this.MemberComments = MemberComments;
    }

    public String getEmployeeComments() {
        return EmployeeComments;
    }

    public void setEmployeeComments(String EmployeeComments) {
        this.EmployeeComments = EmployeeComments;
    }

    /**
     * Returns whatever string was last set, or null, so callers that test it must handle null.
     */
    public String getDeleted() {
        return Deleted;
    }

    public void setDeleted(String Deleted) {
        this.Deleted = Deleted;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.LastUpdateTime = LastUpdateTime;
    }

    public String getUpdateUserId() {
        return UpdateUserId;
    }

    public void setUpdateUserId(String UpdateUserId) {
        this.UpdateUserId = UpdateUserId;
    }

    public String getBeginEditTime() {
        return BeginEditTime;
    }

    public void setBeginEditTime(String BeginEditTime) {
        this.BeginEditTime = BeginEditTime;
    }

    public boolean isIsEdit() {
        return IsEdit;
    }

    public void setIsEdit(boolean IsEdit) {
        this.IsEdit = IsEdit;
    }

    public String getEditUserName() {
        return EditUserName;
    }

    public void setEditUserName(String EditUserName) {
        this.EditUserName = EditUserName;
    }

    public String getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(String RowVersion) {
        this.RowVersion = RowVersion;
    }

    public double getTotalServicePrive() {
        return TotalServicePrive;
    }

    public void setTotalServicePrive(double TotalServicePrive) {
        this.TotalServicePrive = TotalServicePrive;
    }

    public double getTotalInfoCost() {
        return TotalInfoCost;
    }

    public void setTotalInfoCost(double TotalInfoCost) {
        this.TotalInfoCost = TotalInfoCost;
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

    /**
     * Like every other accessor here, it reads the double directly, with no rounding.
     */
    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }
}
