/*
 * Stand-in for AndroidUtilCode's Utils (com.blankj.utilcode.util.Utils): the running Application,
 * which the static helpers of AppUtils and PermissionUtils need.
 */
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public final class Utils {

    public static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
