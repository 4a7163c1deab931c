/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package com.lordavia.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * check if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isNetworkAvailable(connectivity);
    }

    /**
     * A null manager counts as no network. A network that is still connecting counts as available.
     */
    public static boolean isNetworkAvailable(ConnectivityManager connectivity) {
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }
}
