/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize.PlatformConfig): takes each
 * platform's app key and secret. Nothing is sent to any platform in this build, so they are not
 * used.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
