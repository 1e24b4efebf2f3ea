/*
 * Describes one page of orders for invoicing: a page count and a list of order entries. Each entry
 * holds the order's data plus an isChecked selection flag that starts as false and is changed only
 * through setChecked.
 */
package com.galretix.ehome.model;

import java.util.List;

public class InvoiceOrdersModel {
    
    private int PageCount;
    private List<ModelListBean> ModelList;
    
    public int getPageCount() {
        return PageCount;
    }
    
    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }
    
    public List<ModelListBean> getModelList() {
        return ModelList;
    }
    
    public void setModelList(List<ModelListBean> ModelList) {
        this.ModelList = ModelList;
    }
    
    public static class ModelListBean {
        /**
         * The lowercase is-prefixed name gives the accessors isChecked and setChecked, so this
         * bean property is "checked", unlike the capitalised properties beside it.
         */
        private boolean isChecked;
        private String OrderID;
        /**
         * Double, 0 when unset; summing several entries in double arithmetic can carry rounding
         * error.
         */
        private double Amount;
        private String ServiceItemName;
        /**
         * Start and end times are held as unparsed strings, and nothing checks that the start
         * comes before the end.
         */
        private String PlanStartTime;
        private String PlanEndTime;
        
        public String getOrderID() {
            return OrderID;
        }
        
        public void setOrderID(String OrderID) {
            this.OrderID = OrderID;
        }
        
        public double getAmount() {
            return Amount;
        }
        
        public void setAmount(double Amount) {
            this.Amount = Amount;
        }
        
        public String getServiceItemName() {
            return ServiceItemName;
        }
        
        public void setServiceItemName(String ServiceItemName) {
            this.ServiceItemName = ServiceItemName;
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
        
        public boolean isChecked() {
            return isChecked;
        }
        
        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
