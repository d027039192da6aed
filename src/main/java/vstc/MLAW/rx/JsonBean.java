package vstc.MLAW.rx;

/** An HTTP answer: its status code (20000 when there was none) and body. */
public class JsonBean {
    private final int code;
    private final String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "JsonBean{code=" + code + ", json=" + json + "}";
    }
}
