/*
 * Stand-in for AndroidUtilCode's AppUtils (com.blankj.utilcode.util.AppUtils): the app's version
 * name from the PackageManager.
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getAppVersionName() {
        Application app = Utils.getApp();
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
