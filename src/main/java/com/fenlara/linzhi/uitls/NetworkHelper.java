/*
 * Keeps one lazily created, process-wide instance that holds an application context. setContext
 * must be called before isNetworkConnected, because the check reads the context to get the
 * connectivity service.
 */
package com.fenlara.linzhi.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check: true when any network is connected.
 */
public class NetworkHelper {

    private static NetworkHelper instance;
    private Context context;

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public NetworkHelper setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
