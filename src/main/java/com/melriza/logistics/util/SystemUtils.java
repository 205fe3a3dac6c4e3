/*
 * Static helpers that read screen metrics and status bar and action bar heights from an Activity,
 * render a View into a bitmap and save a bitmap to the gallery. They keep no state, and each call
 * stands alone.
 */
package com.melriza.logistics.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class SystemUtils {

    public static DisplayMetrics getWindowDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks the dimension up by name in the platform's resources; when the name is not found
        // the id is 0 and the method returns 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the theme's complex dimension to pixels: 56dp at density 3.0 gives 168.
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Lays the view out at exactly width x height and draws it into a new bitmap.
     */
    public static Bitmap generateImageFromView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 takes 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB; the caller owns
        // the returned bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the bitmap to the system gallery through MediaStore; true when it was stored.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // insertImage returns the new item's URI as a string, or null when storing fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null) != null;
    }
}
