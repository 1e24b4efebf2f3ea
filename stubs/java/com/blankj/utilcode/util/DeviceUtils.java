/*
 * Stand-in for AndroidUtilCode's DeviceUtils (com.blankj.utilcode.util.DeviceUtils): the device
 * model and Android version from android.os.Build.
 */
package com.blankj.utilcode.util;

import android.os.Build;

public final class DeviceUtils {

    /**
     * The Android release, e.g. "15".
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Build.MODEL without blanks, or "" when there is none.
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }
}
