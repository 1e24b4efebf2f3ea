/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize.UMShareAPI). No platform screen is ever
 * opened by this build, so there is no result to pass on from onActivityResult.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
