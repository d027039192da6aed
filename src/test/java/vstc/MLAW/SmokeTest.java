package vstc.MLAW;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void app() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals("MLAW", BaseApplication.getContext().getString(vstc.MLAW.client.R.string.app_name));
        java.net.ServerSocket s = new java.net.ServerSocket(443);
        s.close();
    }
}
