package vstc.MLAW.bean.results;

/**
 * Body of a 401 answer: when and on which phone the account signed in elsewhere.
 */
public class OfflineBean {
    private String last_time;
    private String client_name;

    public String getLast_time() {
        return last_time;
    }

    public String getClient_name() {
        return client_name;
    }
}
