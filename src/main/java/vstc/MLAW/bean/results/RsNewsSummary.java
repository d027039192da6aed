package vstc.MLAW.bean.results;

/**
 * One entry of the news summary list.
 */
public class RsNewsSummary {
    private String id;
    private String createtime;

    public String getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }
}
