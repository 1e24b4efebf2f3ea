/*
 * Holds the text and links used to share the app: a title, a description, a share image link, and
 * separate download links for Android and iOS, each stored and returned unchanged and null until
 * set.
 */
package com.galretix.ehome.model;

public class ShareModel {
    private String Description;
    /**
     * Android_DownloadUrl and IOS_DownloadUrl are kept apart, so a caller picks the one for the
     * target platform; neither falls back to the other.
     */
    private String Android_DownloadUrl;
    private String TitleName;
    private String IOS_DownloadUrl;
    private String AppShareImgUrl;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getAndroid_DownloadUrl() {
        return Android_DownloadUrl;
    }

    public void setAndroid_DownloadUrl(String Android_DownloadUrl) {
        this.Android_DownloadUrl = Android_DownloadUrl;
    }

    public String getTitleName() {
        return TitleName;
    }

    public void setTitleName(String TitleName) {
        this.TitleName = TitleName;
    }

    public String getIOS_DownloadUrl() {
        return IOS_DownloadUrl;
    }

    public void setIOS_DownloadUrl(String IOS_DownloadUrl) {
        this.IOS_DownloadUrl = IOS_DownloadUrl;
    }

    public String getAppShareImgUrl() {
        return AppShareImgUrl;
    }

    public void setAppShareImgUrl(String AppShareImgUrl) {
        this.AppShareImgUrl = AppShareImgUrl;
    }
}
