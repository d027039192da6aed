package vstc.MLAW.rx;

/** A result that belongs to one position of a list. */
public interface RxCallTIBack<T> {
    void onSuccess(T t, int position);

    void onFailed(int code, String msg);
}
