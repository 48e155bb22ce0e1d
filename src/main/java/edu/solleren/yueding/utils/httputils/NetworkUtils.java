/*
 * Reports whether the device has a connected active network, using the context passed to
 * getIntance. Each getIntance call makes a new instance.
 */
package edu.solleren.yueding.utils.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    private Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    public static NetworkUtils getIntance(Context context) {
        return new NetworkUtils(context);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
