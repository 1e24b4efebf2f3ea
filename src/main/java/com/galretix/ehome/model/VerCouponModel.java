/*
 * Holds a list of coupon entries, each just a coupon code and a selected flag. Only the entry
 * class is Serializable, and its fixed serialVersionUID of 1L keeps the stream id stable when
 * fields change compatibly.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.List;

public class VerCouponModel {
    private List<ModelListEntity> ModelList;

    public void setModelList(List<ModelListEntity> ModelList) {
        this.ModelList = ModelList;
    }

    public List<ModelListEntity> getModelList() {
        return ModelList;
    }

    public static class ModelListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String CouponCode;
        /**
         * Defaults to false until setSelect is called.
         */
        private boolean isSelect;

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
