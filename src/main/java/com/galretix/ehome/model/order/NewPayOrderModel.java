/*
 * Carries a single order identifier string with a plain getter and setter.
 */
package com.galretix.ehome.model.order;

public class NewPayOrderModel {

    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }
}
