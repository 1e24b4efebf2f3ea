/*
 * Holds one page of a user's coupons: a total page count plus the coupon entries on this page.
 * Each entry carries coupon details (code, name, face amount, validity text, numeric status,
 * description, IsSelected) plus two further flags, isChecked and isEnable, with their own
 * defaults. No method ties any flag to another, so keeping them consistent is up to the caller.
 */
package com.galretix.ehome.model;

import java.util.List;

public class UserCouponInfoModel {
    /**
     * PageCount is a plain int that defaults to 0; nothing checks it against the size of
     * ModelList.
     */
    private int PageCount;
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

    public static class ModelListEntity {
        private String CouponCode;
        private String CouponName;
        /**
         * FaceAmount is a double, so summing several coupons can carry binary rounding, e.g. 0.1 +
         * 0.2 gives 0.30000000000000004.
         */
        private double FaceAmount;
        private String ValidityTime;
        private int CouponStatus;
        private String Description;
        private boolean IsSelected;

        /**
         * isChecked starts false and isEnable starts true, so a newly built entry is selectable
         * but not chosen.
         */
        private boolean isChecked = false;
        private boolean isEnable = true;//判断是否可选

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }

        public String getCouponName() {
            return CouponName;
        }

        public void setCouponName(String couponName) {
            CouponName = couponName;
        }

        public double getFaceAmount() {
            return FaceAmount;
        }

        public void setFaceAmount(double faceAmount) {
            FaceAmount = faceAmount;
        }

        public String getValidityTime() {
            return ValidityTime;
        }

        public void setValidityTime(String validityTime) {
            ValidityTime = validityTime;
        }

        public int getCouponStatus() {
            return CouponStatus;
        }

        public void setCouponStatus(int couponStatus) {
            CouponStatus = couponStatus;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public boolean isIsSelected() {
            return IsSelected;
        }

        public void setIsSelected(boolean isSelected) {
            IsSelected = isSelected;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }
    }
}
