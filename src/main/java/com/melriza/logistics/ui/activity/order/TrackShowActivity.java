/*
 * Shows a vehicle's trace on a Baidu map, using the trace SDK to query by the car number taken
 * from the intent. onCreate requests the history track between the given times. Its callback fills
 * points, drops start and end markers, and draws the route as a polyline. Choosing an options menu
 * item instead asks for the latest point, stores it in mLatLng and centers a marker there at close
 * zoom. Each query builds a fresh LBSTraceClient into mClient and uses mCarNo as the entity name.
 */
package com.melriza.logistics.ui.activity.order;

import android.app.Notification;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.ranger.utils.DateUtil;
import com.ranger.utils.ELog;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.activity.BaseApiActivity;
import com.melriza.logistics.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TrackShowActivity extends BaseApiActivity {
    private static final String TAG = "TrackShowActivity";
    MapView mMapView;
    BaiduMap mBaiduMap;
    private Notification notification = null;
    /**
     * Location from the most recent latest-point callback, read by setBaiduMapStyle.
     */
    LatLng mLatLng;
    /**
     * Route vertices in the map SDK's LatLng type, rebuilt on each history callback in the order
     * start, track points, end.
     */
    List<com.baidu.mapapi.model.LatLng> points;
    /**
     * Raw date strings passed in the intent, converted in queryTrackList; an empty end time means
     * now.
     */
    String mStartTime;
    String mEndTime;
    String mCarNo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_track_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView mTitle = (TextView) findViewById(R.id.toolbar_title);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mTitle.setText("轨迹");
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();

        // Returning here leaves the map blank with no track query.
        if (null == getIntent()) {
            return;
        }
        mStartTime = getIntent().getStringExtra("intent_start_time");
        mEndTime = getIntent().getStringExtra("intent_end_time");
        mCarNo = getIntent().getStringExtra("intent_car_no");
        // The history query runs as soon as the extras are read. Empty time strings are handled
        // inside queryTrackList.
        queryTrackList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_address_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item triggers the latest-point query, because the item id is never checked.
        getEntityList();
        return super.onOptionsItemSelected(item);
    }

    public LBSTraceClient mClient = null;

    /**
     * Requests the entity's latest position with map matching, denoising, driving mode and bd09ll
     * output. The callback then recenters the map on a new marker.
     */
    private void getEntityList() {
        //初始化轨迹客户端
        mClient = new LBSTraceClient(getApplicationContext());
        //轨迹实体名称
        String entityName = mCarNo;
        //是否返回纠偏后轨迹
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedMapMatch(true); //设置需要纠偏
        processOption.setNeedDenoise(true); //设置需要去噪

        //设置交通方式为驾车
        processOption.setTransportMode(TransportMode.driving);

        //创建最新位置查询请求对象
        LatestPointRequest request = new LatestPointRequest(1, 164160L, entityName, processOption, CoordType.bd09ll);

        mClient.queryLatestPoint(request, new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // A null response draws nothing. Each non-null callback adds another marker, so
                // repeated menu taps pile up markers.
                if (null != response) {
                    LatestPoint point = response.getLatestPoint();

                    mLatLng = point.getLocation();
                    setBaiduMapStyle();

                    ELog.e(TAG, "----" + point.getLocTime());
                    ELog.e(TAG, "---111-" + System.currentTimeMillis());
                }
                super.onLatestPointCallback(response);
            }
        });


    }


    /**
     * 设置地图样式
     */
    private void setBaiduMapStyle() {

        // The trace SDK's LatLng is copied into the map SDK's LatLng because the marker and
        // map-status builders take the map type.
        com.baidu.mapapi.model.LatLng convert = new com.baidu.mapapi.model.LatLng(mLatLng.latitude, mLatLng.longitude);
        // Zoom 21 gives a close view of the single latest point, while the track ends use 12 to
        // show a wider area.
        MapStatus mapStatus = new MapStatus.Builder().target(convert).zoom(21).build();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.uz07);
        OverlayOptions option = new MarkerOptions().position(convert).icon(descriptor).title("");
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.addOverlay(option);

    }

    /**
     * Flag 1 picks the start icon and any other value picks the end icon. Every call also
     * recenters the map, so the last call decides the final view.
     */
    private void setTranceBaiduMapStyle(LatLng trace, int flag) {
        com.baidu.mapapi.model.LatLng convert = new com.baidu.mapapi.model.LatLng(trace.latitude, trace.longitude);
        MapStatus mapStatus = new MapStatus.Builder().target(convert).zoom(12).build();
        BitmapDescriptor descriptor = null;
        if (flag == 1) {
            descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.fr_track_start);
        } else
            descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.fr_track_end);
        OverlayOptions option = new MarkerOptions().position(convert).icon(descriptor).title("");

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.addOverlay(option);
    }


    /**
     * Builds the history request for mCarNo, bounded by the intent times, with processing options,
     * then draws the response in the listener.
     */
    private void queryTrackList() {
        mClient = new LBSTraceClient(getApplicationContext());
        String entityName = mCarNo;
        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(1, 164160L, entityName);
        historyTrackRequest.setProcessed(true);

        if (!TextUtils.isEmpty(mStartTime)) {
            // The stamp is divided by 1000, then 43200 (3600 × 12) is subtracted. For example, a
            // stamp of 1,000,000,000,000 gives 1,000,000,000 − 43,200 = 999,956,800.
            long startTime = (long) (DateUtil.dateToStamp(mStartTime) / 1000) - (long) (3600 * 12);
            historyTrackRequest.setStartTime(startTime);
        }
        // With no end time the current time from DateUtil is used. Otherwise the same
        // divide-and-subtract is applied as for the start.
        if (TextUtils.isEmpty(mEndTime)) {
            long endTime = DateUtil.getCurrentTime();
            historyTrackRequest.setEndTime(endTime);
        } else {
            long endTime = (long) (DateUtil.dateToStamp(mEndTime) / 1000) - (long) (3600 * 12);
            historyTrackRequest.setEndTime(endTime);
        }

        //是否返回纠偏后轨迹
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedMapMatch(true); //设置需要纠偏
        processOption.setNeedDenoise(true); //设置需要去噪

        //设置交通方式为驾车
        processOption.setTransportMode(TransportMode.driving);

        historyTrackRequest.setProcessOption(processOption);//设置纠偏选项
        historyTrackRequest.setSupplementMode(SupplementMode.driving);//设置里程补偿方式
        historyTrackRequest.setCoordTypeOutput(CoordType.bd09ll);//设置返回值的坐标类型
        historyTrackRequest.setSortType(SortType.asc);//设置轨迹排序方式
        // Only the first page of at most 1000 points is requested, so any later points are never
        // fetched or drawn.
        historyTrackRequest.setPageIndex(1);
        historyTrackRequest.setPageSize(1000);

        ELog.e(TAG, "--mStartTime--:" + (long) (DateUtil.dateToStamp(mStartTime) / 1000 - (long) (3600 * 12)));
        OnTrackListener listener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // A new list is made per callback, so points from an earlier response are not
                // carried over.
                points = new ArrayList<>();
                if (response.getStartPoint() != null) {
                    LatLng start = response.getStartPoint().getLocation();
                    points.add(MapUtil.convertTrace2Map(start));
                    // The start marker is placed first, so the end marker placed later decides
                    // where the map ends up centered.
                    setTranceBaiduMapStyle(start, 1);

                }
                List<TrackPoint> list = response.getTrackPoints();
                ELog.e(TAG, "--response--:" + response);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        points.add(MapUtil.convertTrace2Map(list.get(i).getLocation()));
                        // showMap runs after each appended point. Each call adds another polyline
                        // overlay covering the points gathered so far, so n track points add n
                        // overlays.
                        showMap();
                    }
                }

                if (response.getEndPoint() != null) {
                    LatLng end = response.getEndPoint().getLocation();
                    points.add(MapUtil.convertTrace2Map(end));
                    // The end point is appended after the track points. It is not followed by a
                    // showMap call, so the drawn line stops at the last track point.
                    setTranceBaiduMapStyle(end, 2);
                }
            }
        };
        mClient.queryHistoryTrack(historyTrackRequest, listener);
    }

    /**
     * Draws the current points list as a 5-pixel line in semi-transparent red (ARGB 0xAAFF0000).
     * The line reflects whatever the list holds at the moment of the call.
     */
    private void showMap() {
        //绘制轨迹折线
        OverlayOptions ooPolyline = new PolylineOptions().width(5)
                .color(0xAAFF0000).points(points);

        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Both API callbacks are empty because this screen issues no Retrofit calls of its own.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

}
