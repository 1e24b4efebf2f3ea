/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location.LocationClientOption):
 * the request settings of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

    private String addrType = "noaddr";
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;

    /**
     * "all" asks for the address with the coordinates.
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The coordinate system, e.g. "bd09ll".
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Milliseconds between results; below 1000 the client reports once.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
