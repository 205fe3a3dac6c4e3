// Stand-in for the Baidu trace SDK's LBSTraceClient (not served by Maven Central): only the members this app calls.
// Points come from the trace stand-in service at system property baidu.trace.host:
// GET /trace/points?entity=&start=&end= -> [{"latitude":..,"longitude":..,"locTime":<epochSec>}, ...] ascending.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.SortType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Each query runs on a new thread, fetches every point of the time window in one HTTP request, and
 * posts its answer to the listener on the main looper.
 */
public class LBSTraceClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /** Answers with the entity's last point, or a null response when it has none or the query fails. */
    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
        new Thread(() -> {
            LatestPointResponse response = null;
            try {
                List<TrackPoint> points = fetch(request.getEntityName(), 0, System.currentTimeMillis() / 1000);
                if (!points.isEmpty()) {
                    TrackPoint last = points.get(points.size() - 1);
                    response = new LatestPointResponse(new LatestPoint(last.getLocation(), last.getLocTime()));
                }
            } catch (Exception e) {
                Log.e("LBSTraceClient", "queryLatestPoint", e);
            }
            LatestPointResponse result = response;
            mainHandler.post(() -> listener.onLatestPointCallback(result));
        }).start();
    }

    /** Answers with the requested page of the entity's points in the time window; empty when the query fails. */
    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        new Thread(() -> {
            List<TrackPoint> points = new ArrayList<>();
            try {
                points = fetch(request.getEntityName(), request.getStartTime(), request.getEndTime());
            } catch (Exception e) {
                Log.e("LBSTraceClient", "queryHistoryTrack", e);
            }
            // Start and end are taken before any reversal, so they stay the earliest and latest
            // points whatever the sort order.
            TrackPoint start = points.isEmpty() ? null : points.get(0);
            TrackPoint end = points.isEmpty() ? null : points.get(points.size() - 1);
            if (request.getSortType() == SortType.desc) {
                Collections.reverse(points);
            }
            // Paging is done here with a 1-based page index: 250 points, page size 100 and page 3
            // give indexes 200 to 250.
            int from = Math.min(points.size(), (request.getPageIndex() - 1) * request.getPageSize());
            int to = Math.min(points.size(), from + request.getPageSize());
            HistoryTrackResponse response = new HistoryTrackResponse(new ArrayList<>(points.subList(from, to)), start, end);
            mainHandler.post(() -> listener.onHistoryTrackCallback(response));
        }).start();
    }

    private static List<TrackPoint> fetch(String entity, long start, long end) throws Exception {
        URL url = new URL(System.getProperty("baidu.trace.host", "http://127.0.0.1:9001") + "/trace/points?entity="
                + URLEncoder.encode(entity, "UTF-8") + "&start=" + start + "&end=" + end);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        JSONArray array;
        try (InputStream in = connection.getInputStream()) {
            array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
        List<TrackPoint> points = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            points.add(new TrackPoint(new LatLng(o.getDouble("latitude"), o.getDouble("longitude")), o.getLong("locTime")));
        }
        return points;
    }
}
