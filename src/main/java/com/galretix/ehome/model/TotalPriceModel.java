/*
 * Wraps a single double total, which reads 0.0 until setTotalServicePrive is called.
 */
package com.galretix.ehome.model;

public class TotalPriceModel {

    private double TotalServicePrive;

    public double getTotalServicePrive() {
        return TotalServicePrive;
    }

    public void setTotalServicePrive(double TotalServicePrive) {
        this.TotalServicePrive = TotalServicePrive;
    }
}
