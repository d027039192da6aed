/*
 * Drives the account login screen under Robolectric against a server held up by a class rule, from
 * typed credentials through to the main screen, its multi-view and add screens, the register and
 * recovery links, saved sign-ins and Back handling. Most tests build the login screen with
 * loginScreen or signIn, take the intent it starts, build the next activity from that intent and
 * poll its view texts with Screens.waitUntil, because server and camera answers arrive later on
 * other threads. The before hook binds the app's services ahead of each test, and one server
 * serves the whole class.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import vstc.MLAW.activity.addcamera.OtherWayAddActivity;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraPlayDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.MLAW.mk.cameraplay.CameraPlayActivityTest.plane;

@RunWith(RobolectricTestRunner.class)
public class BLoginByVstarcamActivityTest {

    /**
     * A class rule, so one server is started for the whole class rather than one per test.
     */
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    /**
     * Runs before each test so the activities built below find the app's services bound.
     */
    @Before
    public void services() {
        Screens.bindServices();
    }

    /**
     * setup() carries the activity through create, start, resume and visible, so its views exist
     * and their listeners are attached before a test touches them.
     */
    private static BLoginByVstarcamActivity loginScreen() {
        return Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
    }

    /** Types the account and password, with the privacy box as given, and taps Sign in. */
    private static BLoginByVstarcamActivity signIn(boolean agreed, String account, String pwd) {
        BLoginByVstarcamActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(agreed);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        // The click only starts the sign-in; its result (a toast or a started intent) comes later,
        // so callers wait for it rather than checking at once.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Reads every camera row of the named database as column 2, a space, then column 4; going by
     * the seeded row and the assertions below, that is uid and password, e.g. VSTA100001ABCDE
     * 888888.
     */
    private static Set<String> storedCameras(Context c, String dbName) {
        DatabaseUtil db = new DatabaseUtil(c);
        db.setDbName(dbName);
        db.open();
        // A set, so repeated rows with the same uid and password collapse into one entry and the
        // size check counts distinct pairs.
        Set<String> stored = new HashSet<String>();
        Cursor cursor = db.fetchAllCameras();
        while (cursor.moveToNext()) {
            stored.add(cursor.getString(2) + " " + cursor.getString(4));
        }
        // Cursor and database are closed before returning so the app or the next call can open the
        // database again.
        cursor.close();
        db.close();
        return stored;
    }

    /**
     * The server's account reaches the main screen, which lists the
     * account's cameras, stores them in place of a camera the account no longer has, and connects them.
     */
    @Test
    public void accountLoginListsTheAccountsCamerasOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Maps the account to the database name demo_cameras before login, so the app's camera
        // store for this account is the one seeded here and read back at the end.
        LoginTokenDB loginDB = new LoginTokenDB(app);
        loginDB.open();
        loginDB.saveDBNameByLoginUser("demo@example.com", "demo_cameras");
        loginDB.close();
        DatabaseUtil db = new DatabaseUtil(app);
        db.setDbName("demo_cameras");
        db.open();
        // Garage is a camera the server's account does not list; the test expects it gone from
        // both screen and store, which shows that login replaces the stored list rather than
        // adding to it.
        db.createCamera("Garage", "VSTE300003LMNPQ", "admin", "888888", "0", "0", "0", "-1", "-1");
        db.close();

        // true ticks the privacy box; without it the sign-in button does nothing (see
        // wrongInputGetsItsPrompt).
        BLoginByVstarcamActivity login = signIn(true, "demo@example.com", "demo1234");
        Intent main = Screens.nextStarted(login);
        assertEquals(IHomeMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("demo@example.com", main.getStringExtra("accname"));

        // Built from the login's own intent, so it receives the same extras, such as accname, as
        // in the app.
        final IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, main).setup().get();
        // The list fills as the cameras answer, so the whole window's text is polled; each row
        // reads name, uid and status on separate lines.
        Screens.waitUntil("both cameras online, the garage gone", () -> {
            String shown = Screens.texts(home.getWindow().getDecorView());
            return shown.contains("Front door\nVSTA100001ABCDE\nOnline")
                    && shown.contains("Garden\nVSTD200002FGHJK\nOnline") && !shown.contains("Garage");
        });
        Set<String> stored = storedCameras(home, "demo_cameras");
        // Exactly the two server cameras remain, with the passwords the server gives them, 888888
        // and 123456.
        assertEquals(stored.toString(), 2, stored.size());
        assertTrue(stored.toString(), stored.contains("VSTA100001ABCDE 888888"));
        assertTrue(stored.toString(), stored.contains("VSTD200002FGHJK 123456"));
        assertEquals("demo@example.com", MySharedPreferenceUtil.getString(home, "accountname", ""));
        // The phone's push token is registered with the account
        Screens.waitUntil("the push token", () -> Screens.post("/stub/push/tokens?userid=10001", "").length() > 2);
    }

    /**
     * The toolbar opens the multi-view of the online cameras, whose frames reach
     * each camera's cell and whose streams stop when it closes, and the add screen.
     */
    @Test
    public void mainScreenOpensItsScreens() throws Exception {
        // The two cameras must be listed and online before the toolbar is tried, since the
        // multi-view takes its cells from the online cameras.
        final IHomeMainActivity home = Screens.mainScreen("demo@example.com", "demo1234").get();
        final ListView list = (ListView) home.findViewById(R.id.mif_camera_lv);
        Screens.waitUntil("two cameras listed and online", () -> list.getCount() == 2
                && Screens.texts(list).contains("Front door\nVSTA100001ABCDE\nOnline")
                && Screens.texts(list).contains("Garden\nVSTD200002FGHJK\nOnline"));
        // The rotate icon in the toolbar opens the four-cell multi-view.
        home.findViewById(R.id.ihmtb_rotate_iv).performClick();
        Intent in = shadowOf(home).getNextStartedActivity();
        assertEquals(IFourPlayActivity.class.getName(), in.getComponent().getClassName());
        ActivityController<IFourPlayActivity> four = Robolectric.buildActivity(IFourPlayActivity.class, in).setup();
        IFourPlayActivity a = four.get();
        // The first two cells are read together, so the test accepts either camera in either cell;
        // the last two each show No camera.
        String named = Screens.texts(a.findViewById(R.id.four_cell_1)) + Screens.texts(a.findViewById(R.id.four_cell_2));
        assertTrue(named, named.contains("Front door\n") && named.contains("Garden\n"));
        assertEquals("No camera\nNo camera\n", Screens.texts(a.findViewById(R.id.four_cell_3))
                + Screens.texts(a.findViewById(R.id.four_cell_4)));
        final View front = a.findViewById(R.id.four_cell_1).findViewById(R.id.four_video);
        final View garden = a.findViewById(R.id.four_cell_2).findViewById(R.id.four_video);
        // A non-zero first entry in each cell's yPlane is taken as a decoded frame having reached
        // that cell's renderer.
        Screens.waitUntil("frames in both cameras' cells", () -> plane(front, "yPlane")[0] != 0 && plane(garden, "yPlane")[0] != 0);
        // Closing the multi-view through its full lifecycle must stop both streams; the probe
        // below listens for frames after that.
        four.pause().stop().destroy();
        final Set<String> streaming = Collections.synchronizedSet(new HashSet<String>());
        // A dynamic proxy registered as the play callback records the uid of every setVideoData
        // call and returns null for every method, so any frame delivered after close lands in the
        // synchronized set.
        CameraPlayDao probe = (CameraPlayDao) Proxy.newProxyInstance(CameraPlayDao.class.getClassLoader(),
                new Class<?>[] {CameraPlayDao.class}, (p, m, args) -> {
                    if ("setVideoData".equals(m.getName())) {
                        streaming.add((String) args[0]);
                    }
                    return null;
                });
        BridgeService.setCameraPlayDao(probe);
        // One second with the probe attached; any camera still sending video in that window adds
        // its uid, and the set must stay empty.
        Thread.sleep(1000);
        BridgeService.removeCameraPlayDao(probe);
        assertTrue("still streaming: " + streaming, streaming.isEmpty());
        // The LAN devices no one has paired count as new, and the other ways to add say so
        Screens.waitUntil("a new device found nearby", () -> {
            // Each poll taps the add button again and reads the flag on the intent it starts,
            // until the LAN search has found an unpaired device.
            home.findViewById(R.id.ihmtb_add_iv).performClick();
            return shadowOf(home).getNextStartedActivity().getBooleanExtra("isNewDeviceFound", false);
        });
        // A last tap gives a fresh intent, now carrying the found-device flag, to follow into the
        // add flow.
        home.findViewById(R.id.ihmtb_add_iv).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanAddInstructionActivity.class.getName(), add.getComponent().getClassName());
        ScanAddInstructionActivity guide = Robolectric.buildActivity(ScanAddInstructionActivity.class, add).setup().get();
        guide.findViewById(R.id.asa_other_add_btn).performClick();
        OtherWayAddActivity other = Robolectric.buildActivity(OtherWayAddActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // The other-ways screen must show its new-device string formatted with 0 and an empty
        // string.
        assertTrue(Screens.texts(other.getWindow().getDecorView()).contains(other.getString(R.string.other_way_new_device, 0, "")));
    }

    /** A camera armed (by its remote or another phone) shows as armed in the list, and disarmed again. */
    @Test
    public void armingShowsInTheList() throws Exception {
        final IHomeMainActivity home = Screens.mainScreen("demo@example.com", "demo1234").get();
        // The status comes from resources, so the check holds in any locale; the trailing newline
        // in the first wait means nothing follows the status yet.
        final String online = "Front door\nVSTA100001ABCDE\n" + home.getString(R.string.camera_status_online);
        Screens.waitUntil("the front door online", () -> Screens.texts(home.getWindow().getDecorView()).contains(online + "\n"));
        for (String state : new String[] {"1", "0"}) {
            // Arms and then disarms the camera through the native message call, as its remote or
            // another phone would; the camera's answer is what changes the list.
            NativeCaller.TransferMessage("VSTA100001ABCDE", "set_sensorstatus.cgi?armsetstatus=" + state
                    + "&loginuse=admin&loginpas=888888&user=admin&pwd=888888", 1);
            // For state 1 the expected line is the online status, a comma, a space and the armed
            // string; for 0 just the online status; both end in a newline, so a leftover suffix
            // fails the match.
            final String shown = online + ("1".equals(state) ? ", " + home.getString(R.string.camera_armed) : "") + "\n";
            Screens.waitUntil("armsetstatus " + state, () -> Screens.texts(home.getWindow().getDecorView()).contains(shown));
        }
    }

    /** A camera the account lists with a password the camera does not take shows as such. */
    @Test
    public void cameraWithAnOldPasswordShowsWrongPassword() throws Exception {
        // This account lists the garden camera under a password the camera does not take, so the
        // row shows the wrong-password status instead of online.
        BLoginByVstarcamActivity login = signIn(true, "neighbour@example.com", "house5678");
        final IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, Screens.nextStarted(login)).setup().get();
        Screens.waitUntil("the wrong-password state", () -> Screens.texts(home.getWindow().getDecorView())
                .contains("Garden (shared)\nVSTD200002FGHJK\n" + home.getString(R.string.camera_status_wrong_pwd)));
    }

    /** Sign-in stays on the login screen with the code's own prompt for each wrong input; without the privacy box nothing happens. */
    @Test
    public void wrongInputGetsItsPrompt() throws Exception {
        // Each row is account, password and the name of the string resource expected as a toast;
        // the first row expects nothing, and the fourth row's trailing space is what draws
        // account_contain_blank.
        String[][] cases = {
                {"", "demo1234", null},
                {"", "demo1234", "login_account_emput"},
                {"demo@example.com", "", "login_password_emput"},
                {"demo@example.com ", "demo1234", "account_contain_blank"},
                {"nobody@example.com", "demo1234", "login_account_account_nomatch"},
                {"demo@example.com", "wrong", "login_account_pwd_nomatch"},
        };
        for (int i = 0; i < cases.length; i++) {
            final String[] c = cases[i];
            // Cleared for each row so the latest-toast check sees only this row's toast.
            ShadowToast.reset();
            // i > 0 ticks the privacy box for every row but the first.
            final BLoginByVstarcamActivity login = signIn(i > 0, c[0], c[1]);
            if (c[2] == null) {
                // With no prompt expected, the main looper runs after half a second and no toast
                // may have been shown at all.
                Thread.sleep(500);
                shadowOf(login.getMainLooper()).idle();
                assertNull(ShadowToast.getTextOfLatestToast());
                continue;
            }
            // Looks the resource up by name, so the table can hold names and the expected text
            // matches in any language.
            final String prompt = login.getString(login.getResources().getIdentifier(c[2], "string", login.getPackageName()));
            Screens.waitUntil(prompt, () -> prompt.equals(ShadowToast.getTextOfLatestToast()));
            // A wrong input must neither open a screen nor close the login.
            assertNull(c[0], shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    /** The privacy box greys the sign-in button out and back. */
    @Test
    public void privacyBoxGreysTheSignInButton() {
        BLoginByVstarcamActivity login = loginScreen();
        CheckBox box = (CheckBox) login.findViewById(R.id.cb_privacy);
        Button button = (Button) login.findViewById(R.id.login_button);
        box.setChecked(true);
        // Ticked, the button text is white; unticked, it turns the grey #b1b0b0.
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        box.setChecked(false);
        assertEquals(Color.parseColor("#b1b0b0"), button.getCurrentTextColor());
    }

    /** Going to the password field shows the account's picture and warns when it is signed in elsewhere. */
    @Test
    public void accountSignedInElsewhereIsWarnedOf() throws Exception {
        // Signs the demo account in from elsewhere first, so the check made when the account field
        // loses focus finds another session.
        Screens.signInElsewhere();
        BLoginByVstarcamActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.account)).setText("demo@example.com");
        // Moving focus off the account field is what starts the lookup; no button is pressed.
        login.findViewById(R.id.password).requestFocus();
        Screens.waitUntil("the warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(warning.getWindow().getDecorView()).contains("another phone"));
    }

    /** The links open their screens; Register creates the account (a taken one is refused), which is then signed in. */
    @Test
    public void linksOpenTheirScreensAndRegisterSignsIn() throws Exception {
        BLoginByVstarcamActivity login = loginScreen();
        login.findViewById(R.id.forgot_pwd).performClick();
        // Each link is checked only by the class of the activity it starts.
        assertEquals(BForgetPwdTipActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.wv_privacy).performClick();
        assertEquals(BPrivacyPolicyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.register).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(BFastRegisterActivity.class.getName(), register.getComponent().getClassName());
        final BFastRegisterActivity form = Robolectric.buildActivity(BFastRegisterActivity.class, register).setup().get();
        ((EditText) form.findViewById(R.id.fr_account_et)).setText("demo@example.com");
        ((EditText) form.findViewById(R.id.fr_pwd_et)).setText("fresh123");
        // The first attempt uses an account the server already has and must be refused with
        // register_account_exists, leaving the form open.
        form.findViewById(R.id.fr_register_btn).performClick();
        final String taken = form.getString(R.string.register_account_exists);
        Screens.waitUntil(taken, () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.fr_account_et)).setText("fresh@example.com");
        form.findViewById(R.id.fr_register_btn).performClick();
        // A new account finishes the form with RESULT_OK.
        Screens.waitUntil("the account registered", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not pass the result back by itself, so the form's result is delivered
        // to the login screen by hand; the login then signs in and opens the main screen.
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(IHomeMainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
    }

    /** With a saved account sign-in the login screen goes on to the main screen by itself. */
    @Test
    public void savedAccountSignInGoesOn() throws Exception {
        // A saved vstarcam sign-in is stored before the login screen is built, so it signs in on
        // create without typing.
        Screens.savedSignIn("vstarcam");
        Intent main = Screens.nextStarted(loginScreen());
        assertEquals(IHomeMainActivity.class.getName(), main.getComponent().getClassName());
        // login_isauto 1 marks the sign-in as automatic; -1 would mean the extra is missing.
        assertEquals(1, main.getIntExtra("login_isauto", -1));
    }

    /** A saved QQ or Weibo sign-in asks its SDK, which refuses; the login screen stays, its progress closed. */
    @Test
    public void qqAndWeiboSignInAreRefused() throws Exception {
        // qq and sina are the saved sign-in types for QQ and Weibo.
        for (String type : new String[] {"qq", "sina"}) {
            Screens.savedSignIn(type);
            BLoginByVstarcamActivity login = loginScreen();
            // Half a second and an idle main looper give the refusal time to arrive and be
            // handled.
            Thread.sleep(500);
            shadowOf(login.getMainLooper()).idle();
            assertNull(type, shadowOf(login).getNextStartedActivity());
            assertFalse(type, login.isFinishing());
            Dialog shown = ShadowDialog.getLatestDialog();
            // Any dialog shown during the attempt must be closed by then.
            assertFalse(type, shown != null && shown.isShowing());
        }
        // Weibo's sign-in showed its progress until the refusal
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
    }

    /** The first Back only warns; a second one within 3 s leaves. */
    @Test
    public void backTwiceLeaves() {
        BLoginByVstarcamActivity login = loginScreen();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses come well inside the 3 s window; the first shows alert_toast and leaves the
        // screen open, the second finishes it.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }
}
