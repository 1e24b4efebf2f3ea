/*
 * Holds a salary summary: an overall amount and a list of named salary items, each a name and an
 * amount. The overall amount is stored as given, not summed from the items.
 */
package com.galretix.ehome.model;

import java.util.List;

public class MySalaryModel {

    private double AmountMoney;
    private List<EmpSalarysBean> EmpSalarys;

    public double getAmountMoney() {
        return AmountMoney;
    }

    public void setAmountMoney(double AmountMoney) {
        this.AmountMoney = AmountMoney;
    }

    public List<EmpSalarysBean> getEmpSalarys() {
        return EmpSalarys;
    }

    public void setEmpSalarys(List<EmpSalarysBean> EmpSalarys) {
        this.EmpSalarys = EmpSalarys;
    }

    public static class EmpSalarysBean {

        private String SalaryName;
        /**
         * Double, 0 when unset; adding items in double arithmetic can carry rounding error.
         */
        private double SalaryMoney;

        public String getSalaryName() {
            return SalaryName;
        }

        public void setSalaryName(String SalaryName) {
            this.SalaryName = SalaryName;
        }

        public double getSalaryMoney() {
            return SalaryMoney;
        }

        public void setSalaryMoney(double SalaryMoney) {
            this.SalaryMoney = SalaryMoney;
        }
    }
}
