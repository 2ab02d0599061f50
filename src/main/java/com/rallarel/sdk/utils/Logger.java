/*
 * Static wrappers around android.util.Log that drop any call whose message is null rather than
 * passing it on. The one-argument d and e log under the fixed "Logger" tag; w has only the tagged
 * form.
 */
package com.rallarel.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public Logger() {
    }

    public static void d(String sMessage) {
        d(TAG, sMessage);
    }

    public static void d(String sTag, String sMessage) {
        if(sMessage != null) {
            Log.d(sTag, sMessage);
        }

    }

    public static void w(String sTag, String sMessage) {
        if(sMessage != null) {
            Log.w(sTag, sMessage);
        }

    }

    public static void e(String sMessage) {
        if(sMessage != null) {
            // The null check here repeats the one in e(String, String); either alone would skip
            // null.
            e(TAG, sMessage);
        }

    }

    public static void e(String sTag, String sMessage) {
        if(sMessage != null) {
            Log.e(sTag, sMessage);
        }

    }
}
