/*
 * Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). There is no update server in
 * this build: the check always finds no update, so nothing is shown.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
