// Stand-in for the Baidu trace SDK's HistoryTrackRequest (not served by Maven Central): only the members this app calls.
// Processing, supplement and coordinate options are not applied: the trace stand-in serves stored bd09ll points as they are.
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

public class HistoryTrackRequest {
    private final String entityName;
    private long startTime;
    private long endTime = System.currentTimeMillis() / 1000;
    private SortType sortType = SortType.asc;
    private int pageIndex = 1;
    private int pageSize = 100;

    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProcessed(boolean processed) {
    }

    public void setProcessOption(ProcessOption option) {
    }

    public void setSupplementMode(SupplementMode mode) {
    }

    public void setCoordTypeOutput(CoordType type) {
    }
}
