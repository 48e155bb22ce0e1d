/*
 * Keeps a set of image paths stored under one preference key, adding new paths into whatever set
 * is already stored. It is a singleton. The Context passed to the first getInstance call is kept
 * and used for every later preference lookup.
 */
package edu.solleren.yueding.utils;

import android.content.Context;

import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashSet;
import java.util.Set;

public class CacheImgPathUtil {

    private SharePreference mSharePreferce;
    private Context context;
    /**
     * Created on the first getInstance call. Its Context comes from that first call, and later
     * arguments are ignored.
     */
    private static CacheImgPathUtil cacheImgPathUtil = null;

    private CacheImgPathUtil(Context context) {
        this.context = context;
    }

    public static CacheImgPathUtil getInstance(Context context) {
        if (cacheImgPathUtil == null) {
            cacheImgPathUtil = new CacheImgPathUtil(context);
        }
        return cacheImgPathUtil;
    }

    /**
     * @param selectedImg 调用此方法缓存选择发布时的图片
     */
    public void setCacheImgPath(Set<String> selectedImg) {
        // The empty set is returned as the default when nothing is stored under the key yet.
        Set<String> mCacheDefaultSet = new HashSet<>();
        mSharePreferce = SharePreference.getInstance(context);
        mCacheDefaultSet = mSharePreferce.getSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, mCacheDefaultSet);
        // If the stored set is empty, the new selection is written as it is. Otherwise the two
        // sets are joined, so a stored {a,b} plus a selected {b,c} becomes {a,b,c}.
        if (mCacheDefaultSet.size() == 0) {
            mSharePreferce.setSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, selectedImg);
        } else {

            for (String str : selectedImg) {

                if (!mCacheDefaultSet.contains(str)) {

                    mCacheDefaultSet.add(str);
                }
            }

            mSharePreferce.setSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, mCacheDefaultSet);
        }
    }

    /**
     * @param selectedImg 直接调用这个方法，只缓存一张图片的路径
     */
    public void setCacheImgPath(String selectedImg) {
        // Wraps the single path in a set, so an empty store receives a one-element set.
        Set<String> mSet = new HashSet<>();
        Set<String> mCacheSet = new HashSet<>();
        mSet.add(selectedImg);
        mSharePreferce = SharePreference.getInstance(context);
        mCacheSet = mSharePreferce.getSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, mCacheSet);
        if (mCacheSet.size() == 0) {
            mSharePreferce.setSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, mSet);
        } else if (!mCacheSet.contains(selectedImg)) {
            mCacheSet.add(selectedImg);
            mSharePreferce.setSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, mCacheSet);
        }
    }

    /**
     * @return 根据CACHE_IMG_PATH_SET_KEY获得缓存的图片路径地址
     */
    public Set<String> getCacheImgPath() {
        Set<String> cacheImgPath = new HashSet<>();
        mSharePreferce = SharePreference.getInstance(context);
        // When the key is absent, an empty set is returned rather than null.
        if (mSharePreferce.ifHaveShare(CacheConfig.CACHE_IMG_PATH_SET_KEY)) {
            cacheImgPath = mSharePreferce.getSetCache(CacheConfig.CACHE_IMG_PATH_SET_KEY, cacheImgPath);
        }
        return cacheImgPath;
    }

    //删除对应key的缓存的图片的路径信息
    public void removePathCache() {
        mSharePreferce = SharePreference.getInstance(context);
        if (mSharePreferce.ifHaveShare(CacheConfig.CACHE_IMG_PATH_SET_KEY)) {
            mSharePreferce.removeOneCache(CacheConfig.CACHE_IMG_PATH_SET_KEY);
        }
    }
}
