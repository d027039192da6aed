package vstc.MLAW.bean.results;

import java.util.List;

import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;

/**
 * One loaded time map: the span it covers and its records in ascending time order (bar time).
 */
public class RsTimeBarData {
    private long startTime;
    private long endTime;
    private List<RecordAlarmTimeSegment> recordList;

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

    public List<RecordAlarmTimeSegment> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordAlarmTimeSegment> recordList) {
        this.recordList = recordList;
    }
}
