package vstc.MLAW.bean.reqeust;

/**
 * One field of a request body; JSONUtils.getJson joins a list of them into a JSON object.
 */
public class KeyValue {
    private String key;
    private String value;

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
