/*
 * Holds the RequestQueue handed in by its first caller and an ImageLoader built on that queue,
 * with a bitmap cache sized from the device's memory class. getInstance keeps the first queue it
 * receives. Requests can be tagged when added and later cancelled by that tag.
 */
package edu.solleren.yueding.utils.httputils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * 管理网络请求队列并包含图片缓存
 *
 */
public class RequestManager {
	private RequestQueue mRequestQueue;
	/**
	 * This field is static, so any direct constructor call replaces the loader that every instance
	 * returns.
	 */
	private static ImageLoader mImageLoader;
	private static RequestManager requestmanager = null;

	public RequestManager(RequestQueue request, Activity activity) {
		mRequestQueue = request;
		init(activity);
	}

	public static RequestManager getInstance(RequestQueue request, Activity activity) {
		if (requestmanager == null) {
			requestmanager = new RequestManager(request, activity);
		}
		return requestmanager;
	}

	/**
	 * 根据应用可用内存创建带缓存的图片加载器
	 * @param context 上下文
	 */
	@TargetApi(5)
	public  void init(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass returns megabytes; for example, 64 becomes 1024 * 1024 * 64 / 8 = 8388608
		// bytes, or 8 MB, for the bitmap cache.
		int memClass = am.getMemoryClass();
		//获取其中八分之一作为缓存
		final int cacheSize = 1024 * 1024 * memClass / 8;

		Log.i("cachesize", String.valueOf(cacheSize));

		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
	}


	public RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 添加请求到队列
	 */
	public void addRequest(Request<?> req, Object tag) {
		// A null tag leaves the request untagged, so cancelAll cannot reach it by tag.
		if (tag != null) {
			req.setTag(tag);
		}

		mRequestQueue.add(req);
	}

	/**
	 * 根据tag取消请求
	 */
	public void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * 获取图片加载实例，必须已经初始化后才能调用该方法
	 */
	public ImageLoader getImageLoader() {
		// The constructor sets this through init, so it throws only when no RequestManager has
		// been built yet.
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("imageloader没有实例化");
		}
	}
}
