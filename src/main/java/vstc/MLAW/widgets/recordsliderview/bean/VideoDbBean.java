/*
 * Plain holder that MyDBUtils saves, updates and reads back through DbUtils; only the getters and
 * setters below touch its fields.
 */
package vstc.MLAW.widgets.recordsliderview.bean;

/**
 * A downloaded cloud record: its name ("start-end" in milliseconds), file, times, and whether the
 * download finished.
 */
public class VideoDbBean {
    /**
     * No method here sets it, so only the store can fill it.
     */
    private int id;
    /**
     * The column MyDBUtils.findSingleVideo matches on, so each record is found again by its name.
     */
    private String fileName;
    private String filePath;
    private long startTime;
    private long endTime;
    private boolean isdone;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    @Override
    public String toString() {
        // Lists every field except id, for log output.
        return "VideoDbBean{fileName=" + fileName + ", filePath=" + filePath + ", startTime=" + startTime
                + ", endTime=" + endTime + ", isdone=" + isdone + "}";
    }
}
