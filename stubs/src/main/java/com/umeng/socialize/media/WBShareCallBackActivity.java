package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's Sina Weibo callback screen (the SDK is not available to this
 * build; no share platform can be reached here, so it does nothing).
 */
public class WBShareCallBackActivity extends Activity {
}
