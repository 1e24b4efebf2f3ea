/*
 * Holds three strings: an enabled description, coupon codes and a total coupon price, each null
 * until set.
 */
package com.galretix.ehome.model;

public class DefaultCouponsModel {

    private String EnabledDescribe;
    /**
     * ConponCodes is a single String even if it carries several codes, and TotalConponPrice is
     * also text. Neither is split nor parsed here.
     */
    private String ConponCodes;
    private String TotalConponPrice;

    public String getEnabledDescribe() {
        return EnabledDescribe;
    }

    public void setEnabledDescribe(String EnabledDescribe) {
        this.EnabledDescribe = EnabledDescribe;
    }

    public String getConponCodes() {
        return ConponCodes;
    }

    public void setConponCodes(String ConponCodes) {
        this.ConponCodes = ConponCodes;
    }

    public String getTotalConponPrice() {
        return TotalConponPrice;
    }

    public void setTotalConponPrice(String TotalConponPrice) {
        this.TotalConponPrice = TotalConponPrice;
    }
}
