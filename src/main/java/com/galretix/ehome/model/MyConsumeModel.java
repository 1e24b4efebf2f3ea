/*
 * Holds consumption data: a total amount and a flat list of records, each with a row number, order
 * and member IDs, item name, date and amount. Unlike the balance and points models, the list is
 * not wrapped in a paging object, and the amounts are doubles rather than strings.
 */
package com.galretix.ehome.model;

import java.util.List;

public class MyConsumeModel {

    /**
     * The total is stored separately rather than computed from the records, and nothing here
     * checks that the two agree.
     */
    private double AmountConsumeMoney;
    private List<ConsumeRecordsBean> ConsumeRecords;

    public double getAmountConsumeMoney() {
        return AmountConsumeMoney;
    }

    public void setAmountConsumeMoney(double AmountConsumeMoney) {
        this.AmountConsumeMoney = AmountConsumeMoney;
    }

    public List<ConsumeRecordsBean> getConsumeRecords() {
        return ConsumeRecords;
    }

    public void setConsumeRecords(List<ConsumeRecordsBean> ConsumeRecords) {
        this.ConsumeRecords = ConsumeRecords;
    }

    public static class ConsumeRecordsBean {

        /**
         * Int, 0 when unset; this model does not use it to order the list.
         */
        private int RowNumber;
        private String OrderId;
        private String MemberId;
        private String ItemName;
        /**
         * The date is held as unparsed text.
         */
        private String ConsumptionDate;
        /**
         * Double, so summing money values can carry binary rounding error.
         */
        private double ConsumptionMoney;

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

        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String MemberId) {
            this.MemberId = MemberId;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getConsumptionDate() {
            return ConsumptionDate;
        }

        public void setConsumptionDate(String ConsumptionDate) {
            this.ConsumptionDate = ConsumptionDate;
        }

        public double getConsumptionMoney() {
            return ConsumptionMoney;
        }

        public void setConsumptionMoney(double ConsumptionMoney) {
            this.ConsumptionMoney = ConsumptionMoney;
        }
    }
}
