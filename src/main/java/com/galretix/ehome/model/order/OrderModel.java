/*
 * Holds one page of order summaries: a page count and a list of entries, each with identifiers,
 * display strings, times and three int codes. The outer type is not Serializable but the nested
 * entry is, so an entry can be serialized on its own while the page wrapper cannot.
 */
package com.galretix.ehome.model.order;

import java.io.Serializable;
import java.util.List;

public class OrderModel {

    /**
     * Defaults to 0, and nothing here relates it to the size of ModelList.
     */
    private int PageCount;
    /**
     * Null until set; getModelList returns this same list, so changes made through it affect the
     * model.
     */
    private List<ModelListEntity> ModelList;

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<ModelListEntity> getModelList() {
        return ModelList;
    }

    public void setModelList(List<ModelListEntity> modelList) {
        ModelList = modelList;
    }

    /**
     * Implements Serializable without a serialVersionUID, so the runtime derives one from the
     * class shape; adding, removing or retyping a field changes that value and stops entries
     * serialized before the change from being read back.
     */
    public static class ModelListEntity implements Serializable {

        private String ItemId;
        private String OrderId;
        private String ItemName;
        private String OrderCode;
        /**
         * Status, address, phone and times are display strings kept unparsed, and each is null
         * when not set.
         */
        private String OrderStatusName;
        private String DetailedAddress;
        private String MemberMobilePhone;
        private String ServiceTime;
        private String OrderTime;
        /**
         * OrderType, OrderDivision and StageType are bare int codes with no range check, and each
         * reads 0 when never set.
         */
        private int OrderType;
        private int OrderDivision;
        private int StageType;

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String itemId) {
            ItemId = itemId;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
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

        public String getOrderStatusName() {
            return OrderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            OrderStatusName = orderStatusName;
        }

        public String getDetailedAddress() {
            return DetailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            DetailedAddress = detailedAddress;
        }

        public String getMemberMobilePhone() {
            return MemberMobilePhone;
        }

        public void setMemberMobilePhone(String memberMobilePhone) {
            MemberMobilePhone = memberMobilePhone;
        }

        public String getServiceTime() {
            return ServiceTime;
        }

        public void setServiceTime(String serviceTime) {
            ServiceTime = serviceTime;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String orderTime) {
            OrderTime = orderTime;
        }

        public int getOrderType() {
            return OrderType;
        }

        public void setOrderType(int orderType) {
            OrderType = orderType;
        }

        public int getOrderDivision() {
            return OrderDivision;
        }

        public void setOrderDivision(int orderDivision) {
            OrderDivision = orderDivision;
        }

        public int getStageType() {
            return StageType;
        }

        public void setStageType(int stageType) {
            StageType = stageType;
        }
    }
}
