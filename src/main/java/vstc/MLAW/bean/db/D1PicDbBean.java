package vstc.MLAW.bean.db;

/**
 * Picture of a D1 door bell event (MyDBUtils table): Key is the event's tfcard key, value the path
 * of the picture file.
 */
public class D1PicDbBean {
    private int id;
    private String Key;
    private String value;

    public String getValue() {
        return value;
    }
}
