/*
 * Static helpers that start activities, with or without extras, and that check login first. Login
 * means a token is cached under CACHE_TOKEN. The shared sharePreference field is reset on each
 * check before it is read.
 */
package edu.solleren.yueding.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import edu.solleren.yueding.activitys.LoginActivity;
import edu.solleren.yueding.activitys.MainActivity;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.httputils.SharePreference;

public class JumpUtils {

    /**
     * Reset from the given Context at the start of each login check, so no call relies on an
     * earlier one having set it.
     */
    private static SharePreference sharePreference;
    /*
    跳转到指定的Activity
     */
    public  static  void jumpActivity(Context thisContents, Class newClass){
        Intent intent = new Intent(thisContents,newClass);
        thisContents.startActivity(intent);
    }
    /*
    实现跳转传参
     */
    public static void jumpActivity(Context thisContents, Class newClass, Bundle bundle){

        Intent intent = new Intent(thisContents,newClass);
        // Every entry of the bundle becomes an extra that the target activity can read from its
        // Intent.
        intent.putExtras(bundle);
        thisContents.startActivity(intent);
    }
    /*
    判断是否已登录跳转到指定的Activity
     */
    public static void isLoginJump(Context thisContents, Class newClass){
        sharePreference = SharePreference.getInstance(thisContents);
        // With no token, the user goes to LoginActivity, and the requested screen is dropped.
        if(sharePreference.ifHaveShare(CacheConfig.CACHE_TOKEN)){
            jumpActivity(thisContents, newClass);
        }else{
            jumpActivity(thisContents, LoginActivity.class);
        }
    }

    public static void isLoginJump(Context thisContents, Class newClass,Bundle bundle){
        sharePreference = SharePreference.getInstance(thisContents);
        if(sharePreference.ifHaveShare(CacheConfig.CACHE_TOKEN)){
            jumpActivity(thisContents, newClass,bundle);
        }else{
            // Here the bundle is dropped as well, and LoginActivity opens without extras.
            jumpActivity(thisContents, LoginActivity.class);
        }
    }

    /*
    判断是否登录
     */
    public static boolean isLogin(Context thisContents){
        sharePreference = SharePreference.getInstance(thisContents);
        return sharePreference.ifHaveShare(CacheConfig.CACHE_TOKEN);
    }

    /*
    从activity跳转到包含fragment的活动
     */
    public static void activityToFragmentJump(Context thisContents,Bundle bundle){
        // Always opens MainActivity, carrying the given bundle as extras.
        jumpActivity(thisContents, MainActivity.class,bundle);
    }
}
