/*
 * Keeps the logged-in user's session and account data as one shared instance, cached to disk at
 * RequestConfig.BASE_CACHE_PATH plus TAG. getInstance loads it lazily and, when nothing is cached,
 * creates an empty one and saves it. Setters and reset change only memory, so callers must call
 * save afterwards to persist anything. When an instance is deserialized, readResolve swaps the
 * shared instance for a clone of the object that was read.
 */
package com.galretix.ehome.model;

import com.ehome.baselibrary.utils.SDCardUtils;
import com.galretix.ehome.config.RequestConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class LoginUserBean implements Serializable, Cloneable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Token and UserId start as empty strings rather than null on a new instance, and reset
     * restores that.
     */
    private String Token = "";
    private String UserId = "";
    private int UserType;
    private double FreezingAmount;
    private double AccountBalance;
    private double TotalAccountBalance;
    private boolean VIP;
    private String VIPActiveTime;
    private String MemberId;
    /**
     * Typed Object, so any value can be stored; reset sets it to null rather than to an empty
     * string.
     */
    private Object EmployeId;
    
    private boolean isLogin;
    private String phone;
    private String openId;
    private String VIPActiveTimeTip;
    private String userName;
    
    /**
     * Assigned by getInstance on first use, and again by readResolve whenever an instance is
     * deserialized.
     */
    private static LoginUserBean instance;
    
    private LoginUserBean() {
    }
    
    /**
     * Restores the cached user from disk, creating and caching a fresh one if none exists.
     */
    public static LoginUserBean getInstance() {
        // Only the first call reads the disk; later calls return the field even if the file has
        // changed since.
        if (null == instance) {
            Object object = SDCardUtils.restoreObject(RequestConfig.BASE_CACHE_PATH +TAG);
            // When nothing can be restored, a blank bean is written at once so that the next
            // restore finds a file.
            if(null==object){
                object=new LoginUserBean();
                SDCardUtils.saveObject(RequestConfig.BASE_CACHE_PATH +TAG, object);
            }
            instance=(LoginUserBean)object;
        }

        return instance;
    }
    
    /**
     * Puts every field back to its empty state: strings become "", numbers 0, flags false and
     * EmployeId null.
     */
    public void reset() {
        Token = "";
        UserId = "";
        UserType = 0;
        FreezingAmount = 0;
        AccountBalance = 0;
        TotalAccountBalance = 0;
        VIP = false;
        VIPActiveTime = "";
        MemberId = "";
        EmployeId = null;
        isLogin = false;
        phone = "";
        openId = "";
        VIPActiveTimeTip = "";
        userName="";
    }
    
    /**
     * Writes this object, which need not be the shared instance, to the same path that getInstance
     * reads.
     */
    public void save() {
        SDCardUtils.saveObject(RequestConfig.BASE_CACHE_PATH +TAG, this);
    }
    
    public String getToken() {
        return Token;
    }
    
    public void setToken(String token) {
        Token = token;
    }
    
    public String getUserId() {
        return UserId;
    }
    
    public void setUserId(String userId) {
        UserId = userId;
    }
    
    public int getUserType() {
        return UserType;
    }
    
    public void setUserType(int userType) {
        UserType = userType;
    }
    
    public double getFreezingAmount() {
        return FreezingAmount;
    }
    
    public void setFreezingAmount(double freezingAmount) {
        FreezingAmount = freezingAmount;
    }
    
    public double getAccountBalance() {
        return AccountBalance;
    }
    
    public void setAccountBalance(double accountBalance) {
        AccountBalance = accountBalance;
    }
    
    public double getTotalAccountBalance() {
        return TotalAccountBalance;
    }
    
    public void setTotalAccountBalance(double totalAccountBalance) {
        TotalAccountBalance = totalAccountBalance;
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
    
    public void setMemberId(String memberId) {
        MemberId = memberId;
    }
    
    public Object getEmployeId() {
        return EmployeId;
    }
    
    public void setEmployeId(Object employeId) {
        EmployeId = employeId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getVIPActiveTimeTip() {
        return VIPActiveTimeTip;
    }

    public void setVIPActiveTimeTip(String VIPActiveTimeTip) {
        this.VIPActiveTimeTip = VIPActiveTimeTip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Makes a copy of the deserialized object the shared instance.
     */
    public Object readResolve() throws ObjectStreamException,
            CloneNotSupportedException {
        // Uses Object.clone through Cloneable, a shallow copy, so the new shared instance shares
        // its field references with the deserialized object.
        instance = (LoginUserBean) this.clone();
        return instance;
    }


    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }
    
    public  Object Clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Also the file name under the cache directory; changing it makes existing cached data
     * unreachable, and getInstance then starts from a blank user.
     */
    public final  static  String TAG="LoginUserBean";
}
