package com.melriza.logistics.util;

import com.baidu.mapapi.model.LatLng;

public class MapUtil {

    /**
     * Both SDKs work in bd09ll here, so the point is copied as is.
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }
}
