/*
 * Holds the result of one login as a mutable bean: a session token, user identifiers, account
 * amounts, VIP status with its time text, a display name and a blacklist flag. Each accessor reads
 * or writes only its own field, so no value is checked, derived or kept in step with another.
 */
package com.galretix.ehome.model;

public class NewLoginModel {
    private String Token;
    private String UserId;
    private int UserType;
    /**
     * Typed Object, so any value can be stored here and it comes back unchanged; a reader must
     * check its runtime type before using it, and the same holds for EmployeId.
     */
    private Object OpenId;
    /**
     * The three amounts are independent doubles that read 0.0 until set; nothing here ties
     * TotalAccountBalance to AccountBalance or FreezingAmount.
     */
    private double FreezingAmount;
    private double AccountBalance;
    private double TotalAccountBalance;
    /**
     * VIP and VIPActiveTime are set separately, so the flag can be true while the time text is
     * still null.
     */
    private boolean VIP;
    private String VIPActiveTime;
    private String MemberId;
    private Object EmployeId;
    private String VIPActiveTimeTip;
    private String UserName;
    /**
     * Reached through isBlacklist and setBlacklist, whose names drop the Is prefix that the field
     * carries.
     */
    private boolean IsBlacklist;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public Object getOpenId() {
        return OpenId;
    }

    public void setOpenId(Object OpenId) {
        this.OpenId = OpenId;
    }

    public double getFreezingAmount() {
        return FreezingAmount;
    }

    public void setFreezingAmount(double FreezingAmount) {
        this.FreezingAmount = FreezingAmount;
    }

    public double getAccountBalance() {
        return AccountBalance;
    }

    public void setAccountBalance(double AccountBalance) {
        this.AccountBalance = AccountBalance;
    }

    public double getTotalAccountBalance() {
        return TotalAccountBalance;
    }

    public void setTotalAccountBalance(double TotalAccountBalance) {
        this.TotalAccountBalance = TotalAccountBalance;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    public String getVIPActiveTime() {
        return VIPActiveTime;
    }

    public void setVIPActiveTime(String VIPActiveTime) {
        this.VIPActiveTime = VIPActiveTime;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public Object getEmployeId() {
        return EmployeId;
    }

    public void setEmployeId(Object EmployeId) {
        this.EmployeId = EmployeId;
    }

    public String getVIPActiveTimeTip() {
        return VIPActiveTimeTip;
    }

    public void setVIPActiveTimeTip(String VIPActiveTimeTip) {
        this.VIPActiveTimeTip = VIPActiveTimeTip;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public boolean isBlacklist() {
        return IsBlacklist;
    }

    public void setBlacklist(boolean Blacklist) {
        IsBlacklist = Blacklist;
    }
}
