// Stand-in for the Baidu trace SDK's OnTrackListener (not served by Maven Central): only the callbacks this app overrides.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
