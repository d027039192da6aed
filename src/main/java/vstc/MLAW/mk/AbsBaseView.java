/*
 * Builds a screen's content view. Each constructor inflates the subclass's layout into this
 * FrameLayout and then lets the subclass look up its children. A handler on the main looper
 * forwards messages sent from any thread to the overridable handleMessage.
 */
package vstc.MLAW.mk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import vstc.MLAW.dialog.CustomProgressDialog;

/**
 * A screen's view: it inflates getViewLayoutId() into itself, then onInitializeView() looks up
 * its parts. sendViewHandler brings work from other threads to handleMessage on the main thread.
 */
public abstract class AbsBaseView extends FrameLayout {
    protected CustomProgressDialog cProgressDialog;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
     */
    private final Handler viewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AbsBaseView.this.handleMessage(msg);
        }
    };

    public AbsBaseView(Context context) {
        super(context);
        init(context);
    }

    public AbsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the super constructor chain, so a subclass's own field initializers have not run
     * yet when getViewLayoutId and onInitializeView are called; those two may only rely on the
     * inflated views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getViewLayoutId(), this, true);
        onInitializeView();
    }

    public abstract void onInitializeView();

    public abstract int getViewLayoutId();

    public void handleMessage(Message msg) {
    }

    protected void sendViewHandler(int what) {
        viewHandler.sendEmptyMessage(what);
    }

    protected void sendViewHandler(Object obj, int what) {
        // obtainMessage takes a pooled Message carrying obj, which handleMessage reads back as
        // msg.obj.
        viewHandler.sendMessage(viewHandler.obtainMessage(what, obj));
    }
}
