package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's Config (the SDK is not available to this build): only the
 * switch the app sets.
 */
public class Config {
    public static boolean dialogSwitch = false;
}
