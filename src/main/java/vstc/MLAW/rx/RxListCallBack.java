/*
 * Receives a list of results of type T, or a failure's code and message.
 */
package vstc.MLAW.rx;

import java.util.List;

public interface RxListCallBack<T> {
    void onSuccess(List<T> list);

    void onFailed(int code, String msg);
}
