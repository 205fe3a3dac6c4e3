// Stand-in for the Baidu trace SDK's LatLng (not served by Maven Central): only the members this app calls.
package com.baidu.trace.model;

public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
