package vstc.MLAW.bean.results;

/**
 * One file of an alarm: its kind ("video") and its address.
 */
public class PushFileidBean {
    private String file_Type;
    private String file_name;

    public String getFile_Type() {
        return file_Type;
    }

    public String getFile_name() {
        return file_name;
    }
}
