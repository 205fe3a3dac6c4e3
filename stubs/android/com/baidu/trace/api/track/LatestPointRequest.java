// Stand-in for the Baidu trace SDK's LatestPointRequest (not served by Maven Central): only the members this app calls.
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest {
    private final String entityName;

    public LatestPointRequest(int tag, long serviceId, String entityName, ProcessOption option, CoordType coordTypeOutput) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
