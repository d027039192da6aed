/*
 * Runs the main screen under Robolectric against a server rule shared by the whole class. It then
 * polls until background syncing has written the expected results into preferences, the account's
 * own database, files on storage, the static camera list and the activity's media player. Each
 * test opens the screen through Screens.mainScreen with an account and waits with
 * Screens.waitUntil, so assertions only run once the asynchronous work has landed. The store
 * helper resolves the account's database name through the login-token database before opening it.
 * The rows helper counts a cursor and closes it.
 */
package vstc.MLAW.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Map;

import elle.home.database.OneDev;
import vstc.MLAW.bean.db.IsSupportCS;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen keeps in step with the cameras, their recorders and hubs, and the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeCameraSyncTest {
    /**
     * Device UIDs used as lookup keys. FRONT names the expected thumbnail file and the firmware
     * preference. HUB keys the RZI and Zigbee queries and the driver folder.
     */
    private static final String FRONT = "VSTA100001ABCDE";
    private static final String HUB = "VSTG600006WXYZA";

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void services() {
        // Runs before every test so each one starts with the services bound, whatever an earlier
        // test did.
        Screens.bindServices();
    }

    /** The local store of the account the main screen opened. */
    private static DatabaseUtil store(String account) {
        // The login-token database maps the account to its own database file name, so it is opened
        // and queried before DatabaseUtil gets that name. The returned store is left open and the
        // caller must close it.
        Context app = RuntimeEnvironment.getApplication();
        LoginTokenDB login = new LoginTokenDB(app);
        login.open();
        DatabaseUtil db = new DatabaseUtil(app);
        db.setDbName(login.getDBNameByLoginUser(account));
        login.close();
        return db.open();
    }

    private static int rows(Cursor c) {
        // Reads the count before closing, so callers can count inside polling lambdas without
        // leaving one open cursor per attempt.
        int n = c.getCount();
        c.close();
        return n;
    }

    /** An online camera's firmware and cloud support are kept, and its snapshot becomes its list thumbnail. */
    @Test
    public void onlineCameraTellsItsCapabilitiesAndThumbnail() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final File thumb = new File(Environment.getExternalStorageDirectory(), "eye4/epitome/" + FRONT + ".jpg");
        // Deleted first so a file left by an earlier test cannot satisfy the wait; the wait also
        // needs a non-empty file, not just an existing one.
        thumb.delete();
        Screens.mainScreen("demo@example.com", "demo1234");
        // Both conditions must hold in the same poll; the firmware string is compared exactly as
        // stored in preferences under the camera's UID.
        Screens.waitUntil("the front door's firmware and thumbnail", () -> thumb.length() > 0
                && "48.53.75.113".equals(MySharedPreferenceUtil.getSystemVer(app, FRONT)));
        // Only the presence of the cloud-support record, looked up by its uid column, is checked.
        assertNotNull(MyDBUtils.getDbUtils(app).findSingleBean(IsSupportCS.class, "uid", FRONT));
    }

    /** The recorder's cameras are listed and stored; the hub's RZI parts (with drivers) and Zigbee devices are stored. */
    @Test
    public void recorderCamerasAndHubPartsAreSynced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the hub's firmware as an earlier session learnt it
        MySharedPreferenceUtil.saveSystemVer(app, HUB, "48.53.92.115");
        final IHomeMainActivity home = Screens.mainScreen("hub@example.com", "hub45678").get();
        final ListView list = (ListView) home.findViewById(R.id.mif_camera_lv);
        // Builds one "uid status" line per list item. The contains checks include the trailing
        // newline, so they match whole entries only: "VSTH800008GHJKL 2\n" cannot match a status
        // such as 21.
        Screens.waitUntil("the recorder's cameras listed online", () -> {
            String listed = "";
            for (int i = 0; i < list.getCount(); i++) {
                Map<?, ?> camera = (Map<?, ?>) list.getItemAtPosition(i);
                listed += camera.get("cameraid") + " " + camera.get("pppp_status") + "\n";
            }
            return listed.contains("VSTH800008GHJKL 2\n") && listed.contains("VSTJ900009MNPQR 2\n");
        });
        final DatabaseUtil db = store("hub@example.com");
        // Both listed cameras must be stored under the recorder's UID, which is queried here
        // rather than the cameras' own UIDs.
        assertEquals(2, rows(db.getCameraByNVSUID("VSTN700007BCDEF")));
        final File drivers = new File(app.getFilesDir(), "remote_lib/" + HUB);
        // Row count and both driver files are tested in one poll, since the drivers are written
        // under filesDir/remote_lib/<hub UID> separately from the rows.
        Screens.waitUntil("the parts and their drivers", () -> rows(db.findRZIDev(HUB)) == 2
                && new File(drivers, "siren").exists() && new File(drivers, "remote").exists());
        Screens.waitUntil("the zigbee devices", () -> rows(db.findRZIZIGBEEDev(HUB)) == 2);
        // A fresh cursor is needed because rows closed the one it counted; moveToFirst must come
        // before reading a column, and only the first row's mac is checked.
        Cursor zigbee = db.findRZIZIGBEEDev(HUB);
        zigbee.moveToFirst();
        assertEquals("00124B001A2B3C4D", zigbee.getString(zigbee.getColumnIndex("mac")));
        zigbee.close();
        db.close();
    }

    /** The armed hub's sensor going off loops the alarm sound until the hub's remote disarms it. */
    @Test
    public void armedSensorLoopsTheAlarmUntilDisarmed() throws Exception {
        // Every media source reports a 3000 ms duration, so the shadow player can prepare and play
        // the alarm sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final IHomeMainActivity home = Screens.mainScreen("hub@example.com", "hub45678").get();
        // The hub's row as Screens.texts joins it: name, UID and online label on separate lines.
        // The armed state is this same text followed by ", " and the armed label.
        final String online = "Hall hub\n" + HUB + "\n" + home.getString(R.string.camera_status_online);
        Screens.waitUntil("the hub online", () -> Screens.texts(home.getWindow().getDecorView()).contains(online));
        NativeCaller.sensor(HUB, "arm");
        // the arming sound's stop of the alarm has run before a sensor goes off
        Screens.waitUntil("the hub armed", () -> Screens.texts(home.getWindow().getDecorView())
                .contains(online + ", " + home.getString(R.string.camera_armed)));
        NativeCaller.sensor(HUB, "alarm");
        Screens.waitUntil("the alarm looping", () -> home.sensorMediaPlayer != null
                && home.sensorMediaPlayer.isPlaying() && home.sensorMediaPlayer.isLooping());
        NativeCaller.sensor(HUB, "disarm");
        // The stopped state tested is the field being cleared to null, not a player that merely
        // reports it is not playing.
        Screens.waitUntil("the alarm stopped", () -> home.sensorMediaPlayer == null);
    }

    /** Leaving the main screen stops its services, drops the session key and clears the camera list. */
    @Test
    public void leavingTearsDown() throws Exception {
        ActivityController<IHomeMainActivity> main = Screens.mainScreen("demo@example.com", "demo1234");
        // Waiting for the session key and both cameras gives the teardown something to clear.
        Screens.waitUntil("the session", () -> LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
                && LocalCameraData.listItems.size() == 2);
        main.pause().stop().destroy();
        // Stopped services are taken from the queue in order, so BridgeService must be stopped
        // before AutoService for both assertions to pass.
        assertEquals(BridgeService.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
        assertEquals(AutoService.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
        assertTrue(LocalCameraData.listItems.isEmpty());
        assertNull(LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
    }

    /** A camera the account swapped for another on the server leaves the list when the list is fetched again. */
    @Test
    public void cameraSwappedOnTheServerLeavesTheList() throws Exception {
        Screens.mainScreen("neighbour@example.com", "house5678");
        Screens.waitUntil("the shared camera listed", () -> LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
                && LocalCameraData.listItems.size() == 1);
        // The userid and authkey fields are built by hand from the key the session holds, which is
        // only set once the wait above has passed.
        String account = "\"userid\":\"10002\",\"authkey\":\"" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW + "\"";
        // The account's cameras are changed on the server directly, bypassing the screen, so only
        // a refetch can reveal the swap.
        Screens.post("/device/delete", "{" + account + ",\"uid\":\"VSTD200002FGHJK\"}");
        Screens.post("/device/add", "{" + account + ",\"uid\":\"VSTE300003LMNPQ\",\"nickname\":\"Porch\","
                + "\"password\":\"888888\",\"dev_type\":\"0\"}");
        // The broadcast carries camera_option 10. The wait needs exactly one item with the new
        // UID, which shows the deleted camera was dropped and not merely joined by the new one.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 10));
        Screens.waitUntil("only the new camera listed", () -> LocalCameraData.listItems.size() == 1
                && "VSTE300003LMNPQ".equals(LocalCameraData.listItems.get(0).get("cameraid")));
    }

    /** A returning user's smart plug paired on this phone before accounts held them is added to the account. */
    @Test
    public void locallyPairedPlugIsUploaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A plug stored only in the phone's local device table before any account session exists.
        OneDev plug = new OneDev();
        plug.mac = 0xA1B2C3D4E5F6L;
        plug.type = 32;
        plug.ver = 3;
        plug.devname = "Lamp plug";
        plug.addToDatabase(app);
        final String key = Screens.signInElsewhere();
        IHomeMainActivityTest.returningUser(key);
        // The expected uid joins the mac as a decimal long (not hex), the type and the version
        // with "#".
        final String listed = "\"uid\":\"" + plug.mac + "#32#3\",\"nickname\":\"Lamp plug\",\"password\":\"abcdef\",\"dev_type\":\"B1\"";
        // Polls the account's device list on the server until the plug's entry appears in the
        // response.
        Screens.waitUntil("the plug on the account", () -> Screens.post("/device/v2/show",
                "{\"authkey\":\"" + key + "\",\"userid\":\"10001\"}").contains(listed));
    }
}
