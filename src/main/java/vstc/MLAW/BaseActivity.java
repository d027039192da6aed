package vstc.MLAW;

import android.support.v4.app.FragmentActivity;

/** Base of the main screen, which holds fragments. */
public class BaseActivity extends FragmentActivity {
}
