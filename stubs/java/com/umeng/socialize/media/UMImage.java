/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize.media.UMImage): an image, by URL, to go
 * with a share. Shares are never sent in this build, so the image is not loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
