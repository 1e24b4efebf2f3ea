/*
 * Holds a balance summary: the total as a string and a paged list of records nested two levels
 * deep, with RecordsList wrapping a ModelList of entries. Reaching an entry means checking both
 * RecordsList and its ModelList for null, because neither is set by default.
 */
package com.galretix.ehome.model;

import java.util.List;

public class MyBalanceModel {

    /**
     * The total and each entry's amount are Strings, so arithmetic needs parsing first, and the
     * text format is whatever was set.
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
         * The page count sits beside the list, and nothing ties it to the list's size.
         */
        private int PageCount;
        private List<ModelListEntity> ModelList;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public List<ModelListEntity> getModelList() {
            return ModelList;
        }

        public void setModelList(List<ModelListEntity> ModelList) {
            this.ModelList = ModelList;
        }
        public static class ModelListEntity {

            private String ConsumptionName;
            private String AmountOfMoney;
            /**
             * The time is held as unparsed text.
             */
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
