package com.galretix.ehome.event;

/**
 * Posted after an address is removed on the server. Carries the removed address id, so screens
 * holding that address can reset themselves.
 */
public class AddressDelEvent {
    private String addressID;

    public AddressDelEvent(String addressID) {
        this.addressID = addressID;
    }

    public String getAddressID() {
        return addressID;
    }
}
