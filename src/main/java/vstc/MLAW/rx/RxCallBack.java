/*
 * Receives one result of type T, or a failure's code and message.
 */
package vstc.MLAW.rx;

public interface RxCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
