/*
 * Sends GET, DELETE, POST and multipart requests and loads images, all through one Volley
 * RequestQueue built from the first Activity passed to getInstance. Before a GET or an image load,
 * the queue's disk cache is read by URL. If the entry's serverDate is recent enough, the cached
 * bytes are handed back at once on the calling thread. Otherwise a new request is queued with
 * caching on, which refreshes that entry. Images that need the network go through RequestManager's
 * ImageLoader, which shares this same queue, and a non-empty token travels unchanged in the
 * Authorization header.
 */
package edu.solleren.yueding.utils.httputils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one Volley queue shared by every caller. Cached GET replies and images are reused or
 * refetched based on the server date stored with each cache entry; a DELETE always goes out.
 */
public class GetVolleyHttp {
    /**
     * Process-wide instance, set once and never replaced, so it keeps the first Activity and the
     * queue built from it.
     */
    private static GetVolleyHttp getVolleyHttp = null;
    private RequestQueue request;
    /**
     * Used only to build RequestManager for image loads; it is the Activity from the first
     * getInstance call.
     */
    private Activity activity;

    private GetVolleyHttp(Activity activity) {
        this.activity = activity;
        request = Volley.newRequestQueue(activity);
    }

    /**
     * The activity argument matters only on the first call; after that every caller gets the same
     * object and queue, whatever it passes.
     */
    public static GetVolleyHttp getInstance(Activity activity) {
        if (getVolleyHttp == null) {
            getVolleyHttp = new GetVolleyHttp(activity);
        }
        return getVolleyHttp;
    }

    /**
     * @param url 地址
     * @param listener  成功响应
     * @param errorlistener 失败响应
     * @param token  Authorization 令牌
     */
    public void getStringGETJsonData(String url, Response.Listener<String> listener,
                                     Response.ErrorListener errorlistener, final String token) {
        // The disk cache is looked up by the bare URL; with no entry, the else branch always goes
        // to the network.
        if (request.getCache().get(url) != null) {
            Long startTime = request.getCache().get(url).serverDate;
            Long nowTime = new Date().getTime();
            // 14400000 ms is 4 hours. For example, an entry 3 hours old gives 10800000, which is
            // not over the limit, so the cached body is returned; at 5 hours, 18000000 exceeds it
            // and a fresh GET is queued. A serverDate of 0 always counts as expired.
            if ((nowTime - startTime) > 14400000L) {
                StringRequest stringrequest = new StringRequest(Request.Method.GET,
                        url, listener, errorlistener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // An Authorization header is added only for a non-null, non-empty token;
                        // otherwise the request carries no extra headers.
                        if (token != null && !token.equals("")) {
                            map.put("Authorization", token);
                        }

                        return map;
                    }
                };
                // Caching is on so that the reply replaces the cache entry the age check reads on
                // the next call.
                stringrequest.setShouldCache(true);
                request.add(stringrequest);
            } else {
                // On the cached path the listener runs synchronously before this method returns
                // and the error listener is never called. The bytes are decoded with the platform
                // default charset.
                listener.onResponse(new String(request.getCache().get(url).data));
            }
        } else {
            StringRequest stringrequest = new StringRequest(Request.Method.GET, url, listener,
                    errorlistener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (token != null && !token.equals("")) {
                        map.put("Authorization", token);
                    }

                    return map;
                }
            };
            stringrequest.setShouldCache(true);
            request.add(stringrequest);
        }
    }

    /**
     * @param url 地址
     * @param listener  成功响应
     * @param errorlistener 失败响应
     * @param token  Authorization 令牌
     */
    public void getStringDELETEJsonData(String url, Response.Listener<String> listener,
                                     Response.ErrorListener errorlistener, final String token) {
        // A DELETE always reaches the server: the resource's cached reply is dropped first, as it is
        // stale once the resource is deleted.
        request.getCache().remove(url);
        StringRequest stringrequest = new StringRequest(Request.Method.DELETE, url, listener,
                errorlistener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                if (token != null && !token.equals("")) {
                    map.put("Authorization", token);
                }

                return map;
            }
        };
        stringrequest.setShouldCache(true);
        request.add(stringrequest);
    }

    /**
     * Uses the same cache check as the token overload, but the age limit is the caller's time in
     * milliseconds. No Authorization header is sent, because getHeaders only defers to Volley's
     * default.
     */
    public void getStringGETJsonData(String url, Response.Listener<String> listener,
                                     Response.ErrorListener errorlistener, Long time) {
        if (request.getCache().get(url) != null) {
            Long startTime = request.getCache().get(url).serverDate;
            Long nowTime = new Date().getTime();
            if ((nowTime - startTime) > time) {
                StringRequest stringrequest = new StringRequest(Request.Method.GET,
                        url, listener, errorlistener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return super.getHeaders();
                    }
                };

                stringrequest.setShouldCache(true);
                request.add(stringrequest);
            } else {
                listener.onResponse(new String(request.getCache().get(url).data));
            }
        } else {
            StringRequest stringrequest = new StringRequest(Request.Method.GET, url, listener,
                    errorlistener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return super.getHeaders();
                }
            };
            stringrequest.setShouldCache(true);
            request.add(stringrequest);
        }

    }

    /**
     * Posts map as form parameters through getParams with no custom header; the cache is not
     * consulted first.
     */
    public void getStringPOSTJsonData(String url, final HashMap<String, String> map,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorlistener) {
            StringRequest stringrequest = new StringRequest(Request.Method.POST, url, listener,
                    errorlistener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return map;
                }
            };
            stringrequest.setShouldCache(true);
            request.add(stringrequest);
    }

    /**
     * Sends the same POST as above, adding the token as the Authorization header when it is
     * non-empty.
     */
    public void getStringPOSTJsonData(String url, final HashMap<String, String> map,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorlistener,
                                      final String token) {
        StringRequest stringrequest = new StringRequest(Request.Method.POST, url, listener,
                errorlistener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headersmap = new HashMap<>();
                if (token != null && !token.equals("")) {
                    headersmap.put("Authorization", token);
                }
                return headersmap;
            }
        };
        stringrequest.setShouldCache(true);
        request.add(stringrequest);
    }

    // 上传文件
    public void uploadFiles(MultipartRequest multipartRequest) {
        // The multipart request is queued exactly as the caller built it, so its body, headers and
        // listeners are all its own.
        request.add(multipartRequest);      //把文件上传
    }

    /**
     * @param imageview     就是哪个imageview
     * @param defaultImageResId  没有的时候显示的背景图如-1
     * @param errorImageResId    错序的时候显示的图片如 -1
     * @param url           图片网络地址
     */
    public void setImageLoader(ImageView imageview, int defaultImageResId,
                                             int errorImageResId, String url) {
        if (request.getCache().get(url) != null) {
            Long startTime = request.getCache().get(url).serverDate;
            Long nowTime = new Date().getTime();
            // The age is in seconds here: 14400 seconds is 4 hours.
            Long overtime = (nowTime - startTime) / 1000;
            // For example, an image 3 hours old gives 10800, so the cached image is kept; at 5
            // hours it gives 18000 and the image is reloaded.
            if (overtime > 14400L) {
                // On a stale entry the shared ImageLoader fetches the image, showing
                // defaultImageResId while it loads and errorImageResId if the request fails.
                ImageLoader imageLoader = RequestManager.getInstance(request, activity)
                        .getImageLoader();
                imageLoader.get(url, ImageLoader.getImageListener(imageview, defaultImageResId,
                        errorImageResId));
            } else {
                // On a fresh entry the cached bytes are decoded on the calling thread and set
                // directly, so neither placeholder id is used. If the bytes are not a decodable
                // image, decodeByteArray yields null and the view is cleared.
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        request.getCache().get(url).data, 0,
                        request.getCache().get(url).data.length);
                imageview.setImageBitmap(bitmap);
            }
        } else {
            // With no cache entry yet, the load always goes through ImageLoader, and its reply is
            // cached for the next call.
            ImageLoader imageLoader = RequestManager.getInstance(request, activity)
                    .getImageLoader();
            imageLoader.get(url, ImageLoader.getImageListener(imageview, defaultImageResId,
                    errorImageResId));
        }
    }

    /**
     * @param imageview     就是哪个imageview
     * @param defaultImageResId  没有的时候显示的背景图如-1
     * @param errorImageResId    错序的时候显示的图片如 -1
     * @param url           图片网络地址
     * @param maxWidth      图片最大宽度（一般用呢于缩略图，如果用做原图则传0）
     * @param maxHeight     图片最大高度（一般用于缩略图，如果用做原图则传0）
     */
    public void setImageLoader(ImageView imageview, int defaultImageResId,
                               int errorImageResId, String url, int maxWidth, int maxHeight) {
        // Follows the same flow as the four-argument overload. maxWidth and maxHeight shape only
        // the network path; the fresh-cache path decodes the stored bytes at full size.
        if (request.getCache().get(url) != null) {
            Long startTime = request.getCache().get(url).serverDate;
            Long nowTime = new Date().getTime();
            Long overtime = (nowTime - startTime) / 1000;
            if (overtime > 14400L) {
                ImageLoader imageLoader = RequestManager.getInstance(request, activity)
                        .getImageLoader();
                imageLoader.get(url, ImageLoader.getImageListener(imageview, defaultImageResId,
                        errorImageResId), maxWidth, maxHeight);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        request.getCache().get(url).data, 0,
                        request.getCache().get(url).data.length);
                imageview.setImageBitmap(bitmap);
            }
        } else {
            ImageLoader imageLoader = RequestManager.getInstance(request, activity)
                    .getImageLoader();
            imageLoader.get(url, ImageLoader.getImageListener(imageview, defaultImageResId,
                    errorImageResId), maxWidth, maxHeight);
        }
    }


    /**
     * @param listener          结果请求 request
     * @param errorListener     错误返回监听器
     * @param url               图片网络地址
     * @param maxWidth          如果为零，则使用原始位图的大小
     * @param maxHeight         如果为零，则使用原始位图的大小
     * @param scaleType         指定用于大小的缩放类型
     * @param decodeConfig      接码为位图的配置
     */
    public void getBitmapByImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
                                        int maxHeight, ImageView.ScaleType scaleType,
                                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        // Queued directly, with no cache-age check and without the ImageLoader, so the result
        // arrives only through listener or errorListener.
        ImageRequest imageRequest  = new ImageRequest(url, listener, maxWidth, maxHeight, scaleType,
                decodeConfig, errorListener );

        request.add(imageRequest);
    }


}
