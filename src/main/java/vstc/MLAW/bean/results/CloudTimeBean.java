package vstc.MLAW.bean.results;

/**
 * One record of the time list: its hour key ("yyyy-MM-dd:HH") and its entry there ("mmss-DD":
 * start minute and second in that hour, length in seconds).
 */
public class CloudTimeBean {
    private String hour;
    private String clip;

    public CloudTimeBean(String hour, String clip) {
        this.hour = hour;
        this.clip = clip;
    }

    public String getHour() {
        return hour;
    }

    public String getClip() {
        return clip;
    }
}
