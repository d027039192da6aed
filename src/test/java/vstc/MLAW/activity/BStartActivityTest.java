package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.GetCameraFunctionIntentServic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BStartActivityTest {

    /** The screen that this one opens as it closes. */
    private static String nextScreen(Activity a) throws Exception {
        Intent next = Screens.nextStarted(a);
        assertTrue(a.isFinishing());
        return next.getComponent().getClassName();
    }

    /** The launcher's splash opens the start screen and closes. */
    @Test
    public void splashOpensTheStartScreen() throws Exception {
        assertEquals(BStartActivity.class.getName(), nextScreen(Robolectric.buildActivity(BSplashActivity.class).setup().get()));
    }

    /** On a phone in Chinese the first launch shows the guide, and the next one the start screen. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstLaunchInChineseShowsTheGuideOnce() throws Exception {
        assertEquals(BGuideActivity.class.getName(), nextScreen(Robolectric.buildActivity(BSplashActivity.class).setup().get()));
        assertEquals(BStartActivity.class.getName(), nextScreen(Robolectric.buildActivity(BSplashActivity.class).setup().get()));
    }

    /** Back on the splash before its delay ends leaves the app: the start screen does not open later. */
    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        ActivityController<BSplashActivity> splash = Robolectric.buildActivity(BSplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The start screen starts the app's services and, at the end of its animation, sends a new user to the login screen. */
    @Test
    public void newUserReachesTheLoginScreen() throws Exception {
        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        assertEquals(BLoginByVstarcamActivity.class.getName(), nextScreen(start));
        List<String> services = new ArrayList<String>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(BridgeService.class.getName()));
        assertTrue(services.toString(), services.contains(AutoService.class.getName()));
        assertTrue(services.toString(), services.contains(GetCameraFunctionIntentServic.class.getName()));
    }

    /** With a saved account sign-in the start screen goes straight to the main screen, which signs in again. */
    @Test
    public void returningUserGoesStraightToTheMainScreen() throws Exception {
        Screens.savedSignIn("vstarcam");
        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        Intent next = Screens.nextStarted(start);
        assertEquals(IHomeMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("login_isauto", -1));
        assertEquals(0, next.getIntExtra("isThirdLogin", -1));
        assertEquals("demo@example.com", next.getStringExtra("accname"));
        assertEquals("demo1234", next.getStringExtra("accpwd"));
    }
}
