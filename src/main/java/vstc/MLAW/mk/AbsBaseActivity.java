package vstc.MLAW.mk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/** A screen whose whole content is the view initActivity builds; Back goes to keyBack. */
public abstract class AbsBaseActivity extends Activity {

    protected abstract View initActivity();

    /** What Back does; by default it closes the screen. */
    protected void keyBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
