package vstc.MLAW.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;


import vstc.MLAW.push.MyFirebaseInstanceIDService;
import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.strategy.StrategyService;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in picks the push channel of the phone (its maker, else the country of its public
 * address) and registers it; the channel's token then reaches the server for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Application app;

    @ClassRule
    public static final TestRule SERVER = Screens.server();

    @Before
    public void fresh() {
        app = RuntimeEnvironment.getApplication();
        Screens.bindServices();
    }

    /** Waits until the app's token of the channel (once it has one) is the one the server holds for the account. */
    private void awaitServerToken(final String userid, final int channel, final java.util.concurrent.Callable<String> token) throws Exception {
        Screens.waitUntil("the token on channel " + channel, () -> token.call() != null && token.call().equals(
                new JSONObject(Screens.post("/stub/push/tokens?userid=" + userid, "")).optString(String.valueOf(channel), null)));
        Screens.waitUntil("the token counted as sent", () -> PushConsoleManager.getInstance().getCommitStatus());
    }

    /** Each test, and a later sign-in in this process, starts with no channel and no token sent. */
    @Before
    @After
    public void noChannel() {
        PushConsoleManager.getInstance().setPushType(PushConfig.NULLTUI_TYPE);
        PushConsoleManager.getInstance().saveToken(null);
        PushConsoleManager.getInstance().setCommitStatus(false);
    }

    /** Signs in on the login screen; the main screen's intent. */
    private static Intent login() throws Exception {
        return Screens.nextStarted(Screens.loginScreen("demo@example.com", "demo1234"));
    }

    /** On a Xiaomi phone MiPush registers at sign-in and the main screen uploads its reg id. */
    @Test
    public void xiaomiPhoneUploadsItsMiPushRegId() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Robolectric.buildActivity(IHomeMainActivity.class, login()).setup();
        awaitServerToken("10001", PushConfig.BRIVERIO_TYPE, () -> MiPushClient.getRegId(app));
        assertEquals(PushConfig.BRIVERIO_TYPE, MySharedPreferenceUtil.getPushType(app));
    }

    /** On a Huawei phone HMS connects at sign-in and hands its token to the receiver, which uploads it. */
    @Test
    public void huaweiPhoneUploadsItsHmsToken() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        login();
        awaitServerToken("10001", PushConfig.HUAWEITUI_TYPE, () -> PushConsoleManager.getInstance().getToken());
    }

    /** The channel that StrategyService picks for the country of the phone's public address, and its token on the server. */
    private void countryPicks(String country, int channel) throws Exception {
        Screens.post("/stub/country", "{\"code\":\"" + country + "\"}");
        login();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StrategyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StrategyService.class, started).create().startCommand(0, 1);
        Screens.waitUntil("the push type saved", () -> MySharedPreferenceUtil.getPushType(app) == channel);
        awaitServerToken("10001", channel, () -> channel == PushConfig.GETUI_TYPE
                ? PushManager.getInstance().getClientid(app) : FirebaseInstanceId.getInstance().getToken());
    }

    /** Elsewhere than China the phone takes Firebase, saves that type (so its messages are shown) and uploads its token. */
    @Test
    public void outsideChinaFirebaseTokenReachesTheServer() throws Exception {
        countryPicks("US", PushConfig.GOOGLETUI_TYPE);
    }

    /** In China the phone registers Getui and its client id reaches the server; the next launch's splash takes Getui and asks for its permissions. */
    @Test
    public void inChinaGetuiClientIdReachesTheServer() throws Exception {
        try {
            countryPicks("CN", PushConfig.GETUI_TYPE);
            PushConsoleManager.getInstance().setPushType(PushConfig.NULLTUI_TYPE);
            BSplashActivity splash = Robolectric.buildActivity(BSplashActivity.class).setup().get();
            assertEquals(PushConfig.GETUI_TYPE, PushConsoleManager.getInstance().getPushType());
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        } finally {
            Screens.post("/stub/country", "{\"code\":\"US\"}");
        }
    }

    /** A new Firebase token reaches the server through the app's instance-id service once signed in. */
    @Test
    public void refreshedFirebaseTokenReachesTheServer() throws Exception {
        Screens.nextStarted(Screens.loginScreen("neighbour@example.com", "house5678"));
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        awaitServerToken("10002", PushConfig.GOOGLETUI_TYPE, () -> FirebaseInstanceId.getInstance().getToken());
    }
}
