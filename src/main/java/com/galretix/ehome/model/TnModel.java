/*
 * Pairs an mID string with a tn string; both stay null until their setters run.
 */
package com.galretix.ehome.model;

public class TnModel {
    private String mID;
    private String tn;

    public String getMID() {
        return mID;
    }

    public void setMID(String mID) {
        this.mID = mID;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
