/*
 * Holds a total hours figure, a total salary figure and a list of per-order rows, each with a row
 * number, order and user IDs, payment date, unit price, hours and an amount. The totals are
 * separate fields that no setter recomputes, so they keep whatever was last set even when
 * EmpSalarys changes.
 */
package com.galretix.ehome.model;

import java.util.List;

/**
 * 阿姨工作工资类
 */

public class AuntWorkSalaryModel {

    /**
     * Defaults to 0.0, as does AmountSalarys. Both are doubles, so summed money values can carry
     * binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double AmountWorkHours;
    private double AmountSalarys;
    private List<EmpSalarysBean> EmpSalarys;

    public double getAmountSalarys() {
        return AmountSalarys;
    }

    public void setAmountSalarys(double amountSalarys) {
        this.AmountSalarys = amountSalarys;
    }

    public double getAmountWorkHours() {
        return AmountWorkHours;
    }

    public void setAmountWorkHours(double amountWorkHours) {
        AmountWorkHours = amountWorkHours;
    }

    public List<EmpSalarysBean> getEmpSalarys() {
        return EmpSalarys;
    }

    public void setEmpSalarys(List<EmpSalarysBean> EmpSalarys) {
        this.EmpSalarys = EmpSalarys;
    }

    public static class EmpSalarysBean {

        private int RowNumber;
        private String OrderId;
        private String UserId;
        /**
         * The date is stored as raw text, and nothing here parses it or checks its format.
         */
        private String PayMentDate;
        private double UnitPrice;
        private double WorkHours;
        /**
         * Stored independently of UnitPrice times WorkHours; no code here derives one from the
         * other.
         */
        private double FillMoney;

        public int getRowNumber() {
            return RowNumber;
        }

        public void setRowNumber(int RowNumber) {
            this.RowNumber = RowNumber;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getPayMentDate() {
            return PayMentDate;
        }

        public void setPayMentDate(String PayMentDate) {
            this.PayMentDate = PayMentDate;
        }

        public double getUnitPrice() {
            return UnitPrice;
        }

        public void setUnitPrice(double UnitPrice) {
            this.UnitPrice = UnitPrice;
        }

        public double getWorkHours() {
            return WorkHours;
        }

        public void setWorkHours(double WorkHours) {
            this.WorkHours = WorkHours;
        }

        public double getFillMoney() {
            return FillMoney;
        }

        public void setFillMoney(double FillMoney) {
            this.FillMoney = FillMoney;
        }
    }
}
