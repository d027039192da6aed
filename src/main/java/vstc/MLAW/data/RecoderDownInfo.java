package vstc.MLAW.data;

/**
 * One row of the saved-recording table: camera uid, record name (yyyyMMddHHmmss), format and
 * status ("ok" once the mp4 is on the phone).
 */
public class RecoderDownInfo {
    public String uid;
    public String name;
    public String format;
    public String status;

    public RecoderDownInfo() {
    }
}
