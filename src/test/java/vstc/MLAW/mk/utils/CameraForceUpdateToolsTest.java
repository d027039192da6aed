/*
 * Checks forceUpdateVstdTo113 by counting FORCE_UPDATE_FIRMWARE broadcasts. Of three cameras only
 * one triggers a broadcast, an immediate repeat for it adds none, and moving its stored
 * last-update time back 61 minutes allows a second. Robolectric keeps every broadcast sent, so the
 * list only grows during the test.
 */
package vstc.MLAW.mk.utils;

import android.app.Application;
import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.activity.Screens;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CameraForceUpdateTools.forceUpdateVstdTo113. */
@RunWith(RobolectricTestRunner.class)
public class CameraForceUpdateToolsTest {
    @ClassRule
    public static final ExternalResource server = Screens.server();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the uid extra of each recorded broadcast with the force-update action, in send
     * order; other broadcasts are skipped.
     */
    private List<String> upgraded() {
        List<String> uids = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ConstantString.FORCE_UPDATE_FIRMWARE.equals(i.getAction())) {
                uids.add(i.getStringExtra("uid"));
            }
        }
        return uids;
    }

    @Test
    public void upgradesOnlyACameraInTheRangeAndAtMostOnceAnHour() throws Exception {
        CameraForceUpdateTools.forceUpdateVstdTo113(app, "VSTA100001ABCDE", "48.53.75.113");
        CameraForceUpdateTools.forceUpdateVstdTo113(app, "VSTF400004RSTUV", "48.53.18.105");
        CameraForceUpdateTools.forceUpdateVstdTo113(app, "VSTD200002FGHJK", "48.53.133.110");
        Screens.waitUntil("the upgrade", () -> !upgraded().isEmpty());
        // After the first broadcast arrives, one more second lets a late broadcast for another
        // camera show up before the exact list is compared.
        Thread.sleep(1000);
        assertEquals("[VSTD200002FGHJK]", upgraded().toString());

        CameraForceUpdateTools.forceUpdateVstdTo113(app, "VSTD200002FGHJK", "48.53.133.110");
        // A fixed wait, because no condition can confirm that a broadcast never comes.
        Thread.sleep(1000);
        assertEquals(1, upgraded().size());

        // 61 * 60 * 1000 = 3,660,000 ms moves the stored time just past an hour back, so the next
        // call is let through.
        MySharedPreferenceUtil.saveDeviceInformation(app, "VSTD200002FGHJK", "deviceForceUpdateFirmwareTime",
                "" + (System.currentTimeMillis() - 61 * 60 * 1000));
        CameraForceUpdateTools.forceUpdateVstdTo113(app, "VSTD200002FGHJK", "48.53.133.110");
        Screens.waitUntil("the upgrade an hour later", () -> upgraded().size() == 2);
    }
}
