/*
 * Carries a service catalog as two lists, bookable items and promotional entries, with each
 * element a static nested bean of plain fields. The outer object only stores the two lists. Every
 * element is a mutable holder whose accessors pass values straight through, so pricing fields such
 * as UnitPrice, StartingPrice, Satisfy and Subtract are never combined or checked here. Only the
 * item bean is Serializable, so a single item can be passed on as serialized data while the outer
 * model and the promotional bean cannot.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.List;

public class NewServiceItemModel {

    /**
     * Both getters return the stored list itself rather than a copy, so changes a caller makes to
     * it show through this model; either list is null until its setter runs.
     */
    private List<ItemListBean> ItemList;
    private List<ItemADListBean> ItemADList;

    public List<ItemListBean> getItemList() {
        return ItemList;
    }

    public void setItemList(List<ItemListBean> ItemList) {
        this.ItemList = ItemList;
    }

    public List<ItemADListBean> getItemADList() {
        return ItemADList;
    }

    public void setItemADList(List<ItemADListBean> ItemADList) {
        this.ItemADList = ItemADList;
    }

    /**
     * DisplayOrder is text here but an int in ItemListBean, so sorting these entries by it
     * compares strings: "10" sorts before "9".
     */
    public static class ItemADListBean {
        private String AppADId;
        private String ImageUrl;
        private String Title;
        private String Description;
        private String ToURL;
        private String DisplayOrder;

        public String getAppADId() {
            return AppADId;
        }

        public void setAppADId(String AppADId) {
            this.AppADId = AppADId;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getToURL() {
            return ToURL;
        }

        public void setToURL(String ToURL) {
            this.ToURL = ToURL;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String DisplayOrder) {
            this.DisplayOrder = DisplayOrder;
        }
    }

    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class's
     * shape, and adding, removing or retyping a field or method changes it; data serialized before
     * such a change then fails to read back. Being a static nested class, it holds no reference to
     * an outer NewServiceItemModel, which is not Serializable itself.
     */
    public static class ItemListBean implements Serializable{
        private double InfoCost;
        private String MainItemId;
        private int DisplayOrder;
        private double UnitPrice;
        private String Unit;
        private String ItemName;
        private String Id;

        /**
         * ServiceItemType, PriceType, and later ServiceItemStyle and InputElement, are bare int
         * codes that read 0 until set; nothing here limits them to a set of values.
         */
        private int ServiceItemType;
        private int PriceType;
        private double StartingUnitPrice;
        private double StartingPrice;
        private String StartingPriceExplain;

        private boolean AppointmentOrder;
        private String UintPriceDepict;
        /**
         * Satisfy, Subtract and FullCut are stored independently; no method here applies Subtract
         * or consults FullCut, so any such pricing is left to the caller.
         */
        private double Satisfy;
        private double Subtract;
        private boolean FullCut;

        private int ServiceItemStyle;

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

        public void setPriceType(int PriceType) {
            this.PriceType = PriceType;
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

        public String getStartingPriceExplain() {
            return StartingPriceExplain;
        }

        public void setStartingPriceExplain(String StartingPriceExplain) {
            this.StartingPriceExplain = StartingPriceExplain;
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
        /**
         * Declared after its accessors; Java resolves fields by name wherever they appear in the
         * class body, so this order has no effect.
         */
        private  int InputElement;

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

        public String getUintPriceDepict() {
            return UintPriceDepict;
        }

        public void setUintPriceDepict(String UintPriceDepict) {
            this.UintPriceDepict = UintPriceDepict;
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
    }
}
