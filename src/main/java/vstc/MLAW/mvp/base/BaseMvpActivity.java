package vstc.MLAW.mvp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A screen with a presenter: on create it binds the presenter and attaches itself, then sets its
 * content, loads its data and sets its listeners; on destroy it detaches.
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter<V>, V> extends FragmentActivity {
    protected P presenter;

    public abstract P bindPresenter();

    public abstract void setContentView();

    public abstract void initData();

    public abstract void setListenner();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = bindPresenter();
        presenter.attachView((V) this);
        setContentView();
        initData();
        setListenner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /** The screens show no loading view of their own; nothing to hide. */
    public void hideLoding() {
    }
}
