package vstc.MLAW.rx;

/** Receives the value a background job produces, or its error text. */
public abstract class RxSubscriber<T> {
    public abstract void _onNext(T t);

    public abstract void _onError(String msg);
}
