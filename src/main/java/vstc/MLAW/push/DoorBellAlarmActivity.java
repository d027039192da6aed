package vstc.MLAW.push;

import android.os.Bundle;

/**
 * Door-bell call screen: the call screen of LockAlarmActivity for the affair given in the
 * "doorbell" extra.
 */
public class DoorBellAlarmActivity extends LockAlarmActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("alarm", getIntent().getSerializableExtra("doorbell"));
        super.onCreate(savedInstanceState);
    }
}
