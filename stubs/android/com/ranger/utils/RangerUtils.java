// Stand-in for the maker's com.ranger.utils.RangerUtils (not published): only the members this app calls.
package com.ranger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RangerUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A mainland mobile number: 11 digits starting 13..19. */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Opens the dialer with the number (no CALL_PHONE permission needed). */
    public static void call(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The asset file as UTF-8 text; "" when it cannot be read. */
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            ELog.e("RangerUtils", "" + e);
            return "";
        }
    }

    /** Rounds to two decimals. */
    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Only digits can be typed. */
    public static void setEditTextInhibitInputNumber(EditText editText) {
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c >= '0' && c <= '9') sb.append(c);
            }
            return sb.length() == end - start ? null : sb;
        }});
    }

    /** "20.0" -> "20", "3.50" -> "3.5". */
    public static String subZeroAndDot(String number) {
        if (number != null && number.indexOf('.') > 0) number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        return number;
    }
}
