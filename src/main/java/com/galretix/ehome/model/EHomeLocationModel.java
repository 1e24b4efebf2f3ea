package com.galretix.ehome.model;

/**
 * The last location fix, kept in memory by the application. ok is true only once a fix with an
 * address, city and province has been stored; until then the coordinates read 0.
 */
public class EHomeLocationModel {

    private double latitude;
    private double longtitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private boolean ok;

    public EHomeLocationModel() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
