/*
 * Describes one page of invoice history: a page count and a list of entries, each carrying an
 * invoice ID, creation time, amount and status. Every member is a plain field behind a getter and
 * setter, with no validation or derived values.
 */
package com.galretix.ehome.model;

import java.util.List;

public class InvoiceHistoryModel {
    
    private int PageCount;
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it alter
     * this model.
     */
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
        
        private String InvoiceID;
        private String CreateTime;
        /**
         * Double, 0 when unset; no rounding is applied here.
         */
        private double AmountInvoice;
        /**
         * Status is free text, and no set of allowed values is enforced here.
         */
        private String Status;
        
        public String getInvoiceID() {
            return InvoiceID;
        }
        
        public void setInvoiceID(String InvoiceID) {
            this.InvoiceID = InvoiceID;
        }
        
        public String getCreateTime() {
            return CreateTime;
        }
        
        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }
        
        public double getAmountInvoice() {
            return AmountInvoice;
        }
        
        public void setAmountInvoice(double AmountInvoice) {
            this.AmountInvoice = AmountInvoice;
        }
        
        public String getStatus() {
            return Status;
        }
        
        public void setStatus(String Status) {
            this.Status = Status;
        }
    }
}
