package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image (the SDK is not available to this build); nothing is
 * shared for real, so it keeps nothing.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
