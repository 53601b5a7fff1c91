/*
 * Offers a static shortcut that builds a ConnectionDetector for the context and asks it whether a
 * connection exists.
 */
package com.draterio.indoasian.iv.utils;

import android.content.Context;

import com.draterio.indoasian.iv.network.ConnectionDetector;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        return new ConnectionDetector(context).isConnectintoInternet();
    }
}
