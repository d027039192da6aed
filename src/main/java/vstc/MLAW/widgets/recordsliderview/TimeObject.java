/*
 * Serializable holder for a list of record time segments, set through the constructor or the
 * setter.
 */
package vstc.MLAW.widgets.recordsliderview;

import java.io.Serializable;
import java.util.List;

public class TimeObject implements Serializable {
    /**
     * Java serialization writes this list, so the list and its entries must be serializable for
     * that to succeed.
     */
    private List<RecordAlarmTimeSegment> recordDataList;//云录像数据

    public TimeObject(List<RecordAlarmTimeSegment> recordAlarmTimeSegmentList) {
        this.recordDataList = recordAlarmTimeSegmentList;
    }

    public List<RecordAlarmTimeSegment> getRecordDataList() {
        return recordDataList;
    }

    public void setRecordDataList(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }
}
