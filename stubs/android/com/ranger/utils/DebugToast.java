// Stand-in for the maker's com.ranger.utils.DebugToast (not published): only the members this app calls.
package com.ranger.utils;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {
    public static void show(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
