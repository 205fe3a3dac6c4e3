// Stand-in for the Baidu trace SDK's LatestPoint (not served by Maven Central).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint extends TrackPoint {
    public LatestPoint(LatLng location, long locTime) {
        super(location, locTime);
    }
}
