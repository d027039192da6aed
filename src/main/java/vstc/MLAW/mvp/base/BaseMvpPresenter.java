package vstc.MLAW.mvp.base;

import java.lang.ref.WeakReference;

/** A presenter talks to its screen only while the screen is attached. */
public class BaseMvpPresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached screen; null once it is gone. */
    protected V getMvpView() {
        return viewRef == null ? null : viewRef.get();
    }
}
