/*
 * Carries three strings describing one payment option: a type code, a display name and an image
 * URL. None of them is validated, and each is null until set.
 */
package com.galretix.ehome.model;

public class AndroidPayTypeModel {
    private String PayType;
    private String PayName;
    private String ImgUrl;

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String PayType) {
        this.PayType = PayType;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String PayName) {
        this.PayName = PayName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
}
