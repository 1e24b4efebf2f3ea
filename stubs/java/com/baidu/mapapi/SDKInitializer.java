/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi.SDKInitializer). There is no map
 * engine in this build, so initialising has nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
