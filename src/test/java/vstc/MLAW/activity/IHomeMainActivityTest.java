/*
 * Drives the main screen under Robolectric through re-sign-in with a stored key, a push that
 * started the app, device-mark sync, the update offer, tab switching and the Back key.
 * returningUser imitates the start screen: it stores a login token, sets the user id preference,
 * resets the session key and builds the activity with auto-login extras, so the screen itself must
 * sign in again. Tests that need a valid key get one from Screens.signInElsewhere first.
 * Asynchronous results are polled with Screens.waitUntil, and main-looper work is flushed with
 * idle() after clicks.
 */
package vstc.MLAW.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.widgets.ForcedLogoutDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IHomeMainActivityTest {

    /**
     * Shared by every test in the class and started once, before the first one.
     */
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void services() {
        Screens.bindServices();
    }

    /** The main screen as the start screen opens it for a returning user whose stored key is this one. */
    static IHomeMainActivity returningUser(String key) {
        // An empty Intent, so putExtras adds nothing to the defaults.
        return returningUser(key, new Intent());
    }

    /** The same, opened with these extras too. */
    static IHomeMainActivity returningUser(String key, Intent extras) {
        Context app = RuntimeEnvironment.getApplication();
        // The key is saved as the account's first-login token, and the database is closed before
        // the activity is built.
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        db.saveFristLoginToken("vstarcam", "demo@example.com", key);
        db.close();
        MySharedPreferenceUtil.putString(app, "userid", "10001");
        // Reset to "-1" so a wait for the session key to equal the stored key can only pass once
        // the screen has signed in again.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        // Auto-login extras for the account. The caller's extras are applied last and override any
        // default with the same name.
        Intent intent = new Intent(app, IHomeMainActivity.class).putExtra("isThirdLogin", 0)
                .putExtra("login_isauto", 1).putExtra("accname", "demo@example.com").putExtra("accpwd", "demo1234")
                .putExtras(extras);
        // setup() runs create, start, resume and makes the window visible before the activity is
        // returned.
        return Robolectric.buildActivity(IHomeMainActivity.class, intent).setup().get();
    }

    private static Dialog showing() {
        // The latest dialog may already be dismissed, so only a showing one is returned; a null
        // result makes any instanceof check false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The stored key signs the returning user in again; no prompt. */
    @Test
    public void storedKeySignsInAgain() throws Exception {
        final String key = Screens.signInElsewhere();
        returningUser(key);
        Screens.waitUntil("the session restored", () -> key.equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW));
        // Passes when no dialog is showing, as well as when some other dialog is.
        assertFalse(showing() instanceof ForcedLogoutDialog);
    }

    /** A key that another phone's sign-in replaced brings the forced-logout prompt. */
    @Test
    public void replacedKeyBringsTheForcedLogoutPrompt() throws Exception {
        String old = Screens.signInElsewhere();
        // The second sign-in replaces the first key, so old is stale when the screen uses it.
        Screens.signInElsewhere();
        returningUser(old);
        Screens.waitUntil("the forced-logout prompt", () -> showing() instanceof ForcedLogoutDialog);
        Dialog prompt = showing();
        assertTrue(Screens.texts(prompt.getWindow().getDecorView()).contains("Another phone"));
    }

    /** The alarm push (Xiaomi) that started the app plays its video once the returning user is signed in again. */
    @Test
    public void alarmPushThatStartedTheAppPlays() throws Exception {
        // Clears the push helper's static instance so state from an earlier test cannot carry
        // over.
        ShowPushUtils.ins = null;
        BSplashActivity.startApp = true;
        // The activity manager's task list is made to report the main screen as the top activity
        // of the only running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), IHomeMainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        String alarm = "{\"event\":\"alarm\",\"uid\":\"VSTA100001ABCDE\",\"alert\":\"Motion\",\"dz\":\"1\","
                + "\"tfcard\":\"1\",\"time\":\"1797000000\"}";
        // pushType, pushStatus and the alarm JSON ride in as extras of the returning-user intent.
        IHomeMainActivity home = returningUser(Screens.signInElsewhere(), new Intent().putExtra("pushType", 1)
                .putExtra("pushStatus", 2).putExtra("customContent", alarm));
        // The next intent the screen started must be the playback screen, carrying the alarm's UID
        // in its PushBean.
        Intent play = Screens.nextStarted(home);
        assertEquals(PushPlayAcitvity.class.getName(), play.getComponent().getClassName());
        assertEquals("VSTA100001ABCDE", ((PushBean) play.getSerializableExtra("pushBean")).getUid());
    }

    /** When the account's device mark moved on since this phone last saw it, the returning user's list takes the server's cameras. */
    @Test
    public void newerDeviceMarkSyncsTheList() throws Exception {
        // The stored mark "1" is older than the account's; after sync the mark saved for user
        // 10001 must be "3".
        MySharedPreferenceUtil.saveDeviceMark(RuntimeEnvironment.getApplication(), "10001", "1");
        final IHomeMainActivity home = returningUser(Screens.signInElsewhere());
        Screens.waitUntil("the account's cameras", () -> {
            String shown = Screens.texts(home.getWindow().getDecorView());
            return shown.contains("Front door\nVSTA100001ABCDE") && shown.contains("Garden\nVSTD200002FGHJK");
        });
        assertEquals("3", MySharedPreferenceUtil.getDeviceMark(home, "10001"));
    }

    /** A newer optional release shows the new-version bar and the "me" tab's red point; the bar's tap downloads the package and hands it to the installer. */
    @Test
    public void newerReleaseIsOfferedAndInstalled() throws Exception {
        // The release is posted before the screen opens, so the screen's version check already
        // sees it.
        Screens.post("/stub/app/release", "{\"version\":\"1.1.0\",\"version_code\":2,\"type\":\"1\"}");
        // Mounted external storage, so the package download has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        final View bar = home.findViewById(R.id.mif_update_tv);
        Screens.waitUntil("the new-version bar", () -> bar.getVisibility() == View.VISIBLE);
        // Away from the "me" tab, its red point tells of the new version
        home.findViewById(R.id.ahm_message_rb).performClick();
        shadowOf(home.getMainLooper()).idle();
        // The red-point view is private, so it is read by reflection after the tab switch has been
        // idled through.
        Field redPoint = IHomeMainActivity.class.getDeclaredField("mMenuWoRedPointView");
        redPoint.setAccessible(true);
        assertEquals(View.VISIBLE, ((View) redPoint.get(home)).getVisibility());
        bar.performClick();
        Intent install = Screens.nextStarted(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must carry the package MIME type and point to a non-empty downloaded
        // file.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /** The bottom tabs switch the pager's page; the toolbar shows on the devices tab only. */
    @Test
    public void tabsSwitchThePages() {
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.am_viewpager);
        View toolbar = home.findViewById(R.id.ahm_toolbar_linear);
        // Pages map as messages 0, devices 1 and "me" 2; the screen opens on the devices page.
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.ahm_wo_rb).performClick();
        // The click's page change is posted to the main looper, so it is idled before checking.
        shadowOf(home.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, toolbar.getVisibility());
        home.findViewById(R.id.ahm_message_rb).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.ahm_index_rb).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    /** Opened from a message, the main screen shows the messages tab. */
    @Test
    public void openedFromAMessageShowsTheMessagesTab() {
        // openMsg makes the screen start on page 0 with the toolbar hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IHomeMainActivity.class).putExtra("openMsg", true);
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, intent).setup().get();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.am_viewpager)).getCurrentItem());
        assertEquals(View.GONE, home.findViewById(R.id.ahm_toolbar_linear).getVisibility());
    }

    /** The first Back only warns; a second one within 3 s leaves. */
    @Test
    public void backTwiceLeaves() {
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        // No time is passed between the two presses, so the second falls inside the 3 s window;
        // the first only shows the alert toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
