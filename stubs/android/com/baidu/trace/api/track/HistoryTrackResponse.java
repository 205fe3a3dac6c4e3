// Stand-in for the Baidu trace SDK's HistoryTrackResponse (not served by Maven Central).
package com.baidu.trace.api.track;

import java.util.List;

/**
 * Carries one page of track points and the window's first and last points.
 */
public class HistoryTrackResponse {
    private final List<TrackPoint> trackPoints;
    private final TrackPoint startPoint;
    private final TrackPoint endPoint;

    public HistoryTrackResponse(List<TrackPoint> trackPoints, TrackPoint startPoint, TrackPoint endPoint) {
        this.trackPoints = trackPoints;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public TrackPoint getStartPoint() {
        return startPoint;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse [size=" + trackPoints.size() + "]";
    }
}
