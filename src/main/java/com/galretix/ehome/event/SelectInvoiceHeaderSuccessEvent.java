package com.galretix.ehome.event;

/**
 * Posted when an invoice title is chosen or saved for use. Carries the title name and its tax
 * number ("" for a personal title).
 */
public class SelectInvoiceHeaderSuccessEvent {
    private String name;
    private String num;

    public SelectInvoiceHeaderSuccessEvent(String name, String num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
