package vstc.MLAW;

import android.app.Activity;

/** Common base of the login and device-adding screens. */
public class GlobalActivity extends Activity {
}
