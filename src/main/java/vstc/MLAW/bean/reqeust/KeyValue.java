package vstc.MLAW.bean.reqeust;

/** One field of a JSON request body (see JSONUtils.getJson). */
public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
