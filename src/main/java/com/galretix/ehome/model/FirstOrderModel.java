/*
 * Describes one service item for ordering: name, unit, several prices, type and style codes,
 * display order, and flags for appointment, VIP and full cut. It also holds a first-order discount
 * and a list of count-and-price pairs. The class and its nested pair type implement Serializable,
 * so the whole object, list included, can pass through Java serialization. The class only stores
 * values; nothing here applies the discount or picks a price by PriceType.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FirstOrderModel implements Serializable {

    private String Id;
    private String ItemName;
    private String Unit;
    /**
     * InfoCost, UnitPrice, StartingUnitPrice and StartingPrice are independent doubles that
     * default to 0.0, and no code here relates them.
     */
    private double InfoCost;
    private double UnitPrice;
    private String MainItemId;
    private int ServiceItemType;
    /**
     * PriceType, ServiceItemType, InputElement and ServiceItemStyle are plain int codes, with no
     * range check or named values in this class.
     */
    private int PriceType;
    private double StartingUnitPrice;
    private double StartingPrice;
    private int DisplayOrder;
    private int InputElement;
    private int ServiceItemStyle;
    private boolean AppointmentOrder;
    /**
     * A double that defaults to 0.0; nothing in this class applies it to any price.
     */
    private double FirstOrderDiscount;
    /**
     * Read through isIsVIP, so bean introspection names the property isVIP.
     */
    private boolean IsVIP;
    private String UintPriceDepict;
    private String StartingPriceExplain;
    private boolean FullCut;
    /**
     * Kept as a String, unlike the numeric price fields, so treating it as hours needs parsing.
     */
    private String FristOrderHours;
    /**
     * Declared as ArrayList rather than List. ArrayList is itself Serializable, which keeps the
     * outer object serializable as long as every element is too. The field is null until set, and
     * the setter stores the given list without copying it.
     */
    private ArrayList<FirstOrderDiscountListBean> FirstOrderDiscountList;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public double getInfoCost() {
        return InfoCost;
    }

    public void setInfoCost(double InfoCost) {
        this.InfoCost = InfoCost;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getMainItemId() {
        return MainItemId;
    }

    public void setMainItemId(String MainItemId) {
        this.MainItemId = MainItemId;
    }

    public int getServiceItemType() {
        return ServiceItemType;
    }

    public void setServiceItemType(int ServiceItemType) {
        this.ServiceItemType = ServiceItemType;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public double getStartingUnitPrice() {
        return StartingUnitPrice;
    }

    public void setStartingUnitPrice(double startingUnitPrice) {
        StartingUnitPrice = startingUnitPrice;
    }

    public double getStartingPrice() {
        return StartingPrice;
    }

    public void setStartingPrice(double startingPrice) {
        StartingPrice = startingPrice;
    }

    public String getStartingPriceExplain() {
        return StartingPriceExplain;
    }

    public void setStartingPriceExplain(String startingPriceExplain) {
        StartingPriceExplain = startingPriceExplain;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public int getInputElement() {
        return InputElement;
    }

    public void setInputElement(int InputElement) {
        this.InputElement = InputElement;
    }

    public int getServiceItemStyle() {
        return ServiceItemStyle;
    }

    public void setServiceItemStyle(int ServiceItemStyle) {
        this.ServiceItemStyle = ServiceItemStyle;
    }

    public boolean isAppointmentOrder() {
        return AppointmentOrder;
    }

    public void setAppointmentOrder(boolean AppointmentOrder) {
        this.AppointmentOrder = AppointmentOrder;
    }

    public double getFirstOrderDiscount() {
        return FirstOrderDiscount;
    }

    public void setFirstOrderDiscount(double FirstOrderDiscount) {
        this.FirstOrderDiscount = FirstOrderDiscount;
    }

    public boolean isIsVIP() {
        return IsVIP;
    }

    public void setIsVIP(boolean IsVIP) {
        this.IsVIP = IsVIP;
    }

    public String getUintPriceDepict() {
        return UintPriceDepict;
    }

    public void setUintPriceDepict(String UintPriceDepict) {
        this.UintPriceDepict = UintPriceDepict;
    }

    public boolean isFullCut() {
        return FullCut;
    }

    public void setFullCut(boolean fullCut) {
        FullCut = fullCut;
    }

    public String getFristOrderHours() {
        return FristOrderHours;
    }

    public void setFristOrderHours(String fristOrderHours) {
        FristOrderHours = fristOrderHours;
    }

    /**
     * Must stay Serializable: serializing a FirstOrderModel whose list holds a non-serializable
     * element would throw NotSerializableException. Stores a count and a price as doubles, with no
     * link between the two.
     */
    public static class FirstOrderDiscountListBean implements Serializable {

        private double Count;
        private double Price;

        public double getCount() {
            return Count;
        }

        public void setCount(double Count) {
            this.Count = Count;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }
    }

    public ArrayList<FirstOrderDiscountListBean> getFirstOrderDiscountList() {
        return FirstOrderDiscountList;
    }

    public void setFirstOrderDiscountList(ArrayList<FirstOrderDiscountListBean> FirstOrderDiscountList) {
        this.FirstOrderDiscountList = FirstOrderDiscountList;
    }
}
