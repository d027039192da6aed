package vstc.MLAW.net.myhttp;

/** Answer of a MyHttpUtils request, on a worker thread. */
public interface MyCallback {
    /** A 2xx answer: its body. */
    void onSuccess(String body);

    /** No answer, or one with another status. */
    void onError();
}
