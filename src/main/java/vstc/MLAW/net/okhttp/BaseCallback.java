package vstc.MLAW.net.okhttp;

import okhttp3.Request;

/** Answer of an OkHttpHelper request, on the main thread. */
public interface BaseCallback {
    /** The request did not get an answer (no connection, timeout). */
    void onFailure(Request request, Exception e);

    /** Any HTTP answer: its status code and body. */
    void onResponse(int code, String json);
}
