/*
 * Event holding a mutable city name, set by the constructor and replaceable through the setter.
 */
package com.galretix.ehome.event;

public class LocationRefreshEvent {
    private String newCity;

    public LocationRefreshEvent(String newCity) {
        this.newCity = newCity;
    }

    public String getNewCity() {
        return newCity;
    }

    public void setNewCity(String newCity) {
        this.newCity = newCity;
    }
}
