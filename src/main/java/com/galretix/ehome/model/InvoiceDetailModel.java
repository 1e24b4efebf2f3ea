/*
 * Holds the details of a single invoice as mutable fields, each behind a plain getter and setter
 * with no validation, so any field stays null or at its default until it is set.
 */
package com.galretix.ehome.model;

public class InvoiceDetailModel {
    
    private String ID;
    /**
     * Kept as a double, so amounts such as 0.1 are stored as binary approximations; it reads 0
     * when never set.
     */
    private double AmountInvoice;
    private String NameOfInvoice;
    private String TaxNum;
    /**
     * The time is held as raw text and never parsed here, so its format is whatever the setter
     * received.
     */
    private String CreateTime;
    private String DetailAddress;
    private String ContactNumber;
    
    public String getID() {
        return ID;
    }
    
    public void setID(String ID) {
        this.ID = ID;
    }
    
    public double getAmountInvoice() {
        return AmountInvoice;
    }
    
    public void setAmountInvoice(double AmountInvoice) {
        this.AmountInvoice = AmountInvoice;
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
    
    public String getCreateTime() {
        return CreateTime;
    }
    
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
    
    public String getDetailAddress() {
        return DetailAddress;
    }
    
    public void setDetailAddress(String DetailAddress) {
        this.DetailAddress = DetailAddress;
    }
    
    public String getContactNumber() {
        return ContactNumber;
    }
    
    public void setContactNumber(String ContactNumber) {
        this.ContactNumber = ContactNumber;
    }
}
