package com.ehome.baselibrary.utils;

/**
 * Network types reported to NetChangeCallBack.
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, OTHER, NONE
    }

    private NetUtils() {
    }
}
