// Stand-in for the Baidu trace SDK's ProcessOption (not served by Maven Central): only the members this app calls.
// The trace stand-in serves stored points as they are, so map matching, denoising and transport mode are not applied.
package com.baidu.trace.model;

public class ProcessOption {
    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setTransportMode(TransportMode mode) {
    }
}
