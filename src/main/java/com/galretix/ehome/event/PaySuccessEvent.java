/*
 * Event with a public int index that is 2 unless the int constructor supplies another value.
 */
package com.galretix.ehome.event;

public class PaySuccessEvent {
    public PaySuccessEvent(int index) {
        this.index = index;
    }

    public int index = 2;

    public PaySuccessEvent() {
    }
}
