// Stand-in for the Baidu trace SDK's LatestPointResponse (not served by Maven Central).
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final LatestPoint latestPoint;

    public LatestPointResponse(LatestPoint latestPoint) {
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
