/*
 * Pairs an acceptance ID string with a boolean flag that is false until set.
 */
package com.galretix.ehome.model;

public class AcceptResultModel {

    private String AcceptanceID;
    private boolean IsAcceptance;

    public String getAcceptanceID() {
        return AcceptanceID;
    }

    public void setAcceptanceID(String AcceptanceID) {
        this.AcceptanceID = AcceptanceID;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called isAcceptance rather than
     * acceptance.
     */
    public boolean getIsAcceptance() {
        return IsAcceptance;
    }

    public void setIsAcceptance(boolean IsAcceptance) {
        this.IsAcceptance = IsAcceptance;
    }
}
