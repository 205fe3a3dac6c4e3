// Stand-in for the Baidu map SDK's OverlayOptions (not served by Maven Central): builds the overlay it describes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
