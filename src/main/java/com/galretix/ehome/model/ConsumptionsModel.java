/*
 * Nests income and expense records two levels deep: a total amount string beside a page wrapper,
 * which holds a page count and a list of record rows. Each row has a name, an amount and a time.
 * Reaching a row means calling getRecordsList and then getModelList, and either can return null if
 * never set.
 */
package com.galretix.ehome.model;

import java.util.List;

/**
 * 收支明细类
 */

public class ConsumptionsModel {

    /**
     * Amounts here and in each row are Strings, so summing rows needs parsing first. Nothing keeps
     * this total equal to the sum of the rows.
     */
    private String TotalAmountOfMoney;
    private RecordsListBean RecordsList;

    public String getTotalAmountOfMoney() {
        return TotalAmountOfMoney;
    }

    public void setTotalAmountOfMoney(String TotalAmountOfMoney) {
        this.TotalAmountOfMoney = TotalAmountOfMoney;
    }

    public RecordsListBean getRecordsList() {
        return RecordsList;
    }

    public void setRecordsList(RecordsListBean RecordsList) {
        this.RecordsList = RecordsList;
    }

    public static class RecordsListBean {

        /**
         * Defaults to 0 and is not tied to ModelList's size.
         */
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

            private String ConsumptionName;
            private String AmountOfMoney;
            private String IncomeTime;

            public String getConsumptionName() {
                return ConsumptionName;
            }

            public void setConsumptionName(String ConsumptionName) {
                this.ConsumptionName = ConsumptionName;
            }

            public String getAmountOfMoney() {
                return AmountOfMoney;
            }

            public void setAmountOfMoney(String AmountOfMoney) {
                this.AmountOfMoney = AmountOfMoney;
            }

            public String getIncomeTime() {
                return IncomeTime;
            }

            public void setIncomeTime(String IncomeTime) {
                this.IncomeTime = IncomeTime;
            }
        }
    }
}
