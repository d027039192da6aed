package vstc.MLAW.widgets.recordsliderview;

import java.io.Serializable;

/**
 * One cloud record on the time bar: its start and end in bar time (milliseconds).
 */
public class RecordAlarmTimeSegment implements Serializable {
    private long startTimeInMillisecond;
    private long endTimeInMillisecond;

    public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }
}
