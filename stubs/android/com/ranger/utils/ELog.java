// Stand-in for the maker's com.ranger.utils.ELog (not published): only the members this app calls.
package com.ranger.utils;

import android.util.Log;

public class ELog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
