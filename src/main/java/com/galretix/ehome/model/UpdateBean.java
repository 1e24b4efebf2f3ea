/*
 * Describes a release: a version string, a release time, and for Android and iOS separately an
 * upgraded flag and an update URL. The two platforms share no field, so code reading this for one
 * platform must use only that platform's pair.
 */
package com.galretix.ehome.model;

public class UpdateBean {

    private String Version;
    /**
     * Both upgraded flags default to false when never set, so an unset value reads the same as an
     * explicit false.
     */
    private boolean Android_Upgraded;
    private boolean iOS_Upgraded;

    private String ReleaseTime;
    private String Android_UpdateUrl;
    private String iOS_UpdateUrl;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public boolean isAndroid_Upgraded() {
        return Android_Upgraded;
    }

    public void setAndroid_Upgraded(boolean android_Upgraded) {
        Android_Upgraded = android_Upgraded;
    }

    public boolean isIOS_Upgraded() {
        return iOS_Upgraded;
    }

    public void setIOS_Upgraded(boolean IOS_Upgraded) {
        iOS_Upgraded = IOS_Upgraded;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public String getAndroid_UpdateUrl() {
        return Android_UpdateUrl;
    }

    public void setAndroid_UpdateUrl(String Android_UpdateUrl) {
        this.Android_UpdateUrl = Android_UpdateUrl;
    }

    public String getIOS_UpdateUrl() {
        return iOS_UpdateUrl;
    }

    public void setIOS_UpdateUrl(String iOS_UpdateUrl) {
        this.iOS_UpdateUrl = iOS_UpdateUrl;
    }
}
