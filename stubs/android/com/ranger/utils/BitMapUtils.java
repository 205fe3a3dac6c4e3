// Stand-in for the maker's com.ranger.utils.BitMapUtils (not published): only the members this app calls.
package com.ranger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtils {
    private static final int MAX_SIDE = 1280;

    /** Decodes the picture file at uri; a picture larger than MAX_SIDE is scaled down and written back as JPEG. */
    public static Bitmap getBitmapFormUriToFile(Context context, Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && sample > 1) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } catch (IOException e) {
                ELog.e("BitMapUtils", "" + e);
            }
        }
        return bitmap;
    }
}
