/*
 * Describes one page of invoice headers: a page count plus a list of header entries, each a nested
 * bean of plain fields with getters and setters. Nothing here checks that the list size matches
 * the count, or that at most one entry is marked default.
 */
package com.galretix.ehome.model;

import java.util.List;

public class InvoiceHeaderModel {
    
    private int PageCount;
    /**
     * Null until a list is set, so callers must check it before iterating.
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
        
        private String ID;
        private String MemberID;
        private String NameOfInvoice;
        private String TaxNum;
        /**
         * Both flags read false when unset.
         */
        private boolean Deleted;
        private boolean IsDefault;
        
        public String getID() {
            return ID;
        }
        
        public void setID(String ID) {
            this.ID = ID;
        }
        
        public String getMemberID() {
            return MemberID;
        }
        
        public void setMemberID(String MemberID) {
            this.MemberID = MemberID;
        }
        
        public String getNameOfInvoice() {
            return NameOfInvoice;
        }
        
        public void setNameOfInvoice(String NameOfInvoice) {
            this.NameOfInvoice = NameOfInvoice;
        }
        
        public String getTaxNum() {
            return TaxNum;
        }
        
        public void setTaxNum(String TaxNum) {
            this.TaxNum = TaxNum;
        }
        
        public boolean isDeleted() {
            return Deleted;
        }
        
        public void setDeleted(boolean Deleted) {
            this.Deleted = Deleted;
        }
        
        /**
         * The accessor keeps the field's "Is" prefix, giving isIsDefault; renaming either method
         * changes the property name derived from them under bean naming rules.
         */
        public boolean isIsDefault() {
            return IsDefault;
        }
        
        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }
    }
}
