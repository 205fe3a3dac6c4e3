// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by Maven Central): only the members this app calls.
// Resources come from the application context kept by the first MapView (the real SDK keeps it from its initialisation).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {
    static Context context;

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }
}
