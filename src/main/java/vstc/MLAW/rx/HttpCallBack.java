package vstc.MLAW.rx;

/** Answer of RxHelper.runPost, on the main thread. */
public interface HttpCallBack {
    /** A 2xx answer. */
    void onFinish(JsonBean bean);

    /** Any other status with its code, or code 20000 when no answer came. */
    void onError(JsonBean bean);
}
