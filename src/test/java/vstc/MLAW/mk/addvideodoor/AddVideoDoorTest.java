/*
 * Robolectric tests that drive the add-device screens: the tip screen's checkbox, the video door
 * bell's hotspot search, and an access-point camera's hotspot connect. Screens.onWifi sets up the
 * Wi-Fi scene before each step. Each test waits for the next stage by polling. It polls
 * WifiManager's configured networks through asksToJoin and the camera broadcasts that
 * cameraBroadcasts collects. All tests share the class-level SERVER resource. The two hotspot
 * tests clear LocalCameraData first, so any camera they see added comes from their own run.
 */
package vstc.MLAW.mk.addvideodoor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import vstc.MLAW.activity.Screens;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.smart.TSelectWiFiActivity;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.widgets.BindSmartDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddVideoDoorTest {

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    /** What the add screens will tell the main screen about cameras (its camera-info broadcasts). */
    private static List<Intent> cameraBroadcasts() {
        // onReceive runs on the main thread, so the list grows only as the main looper delivers
        // broadcasts. Callers therefore keep polling it with a wait rather than reading it once.
        final List<Intent> heard = new ArrayList<Intent>();
        // The receiver is registered on the application context, so it hears this action from any
        // screen of the app during the test.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("object.ipcam.client.camerainforeceiver"));
        // Returns the live list, not a copy, so broadcasts that arrive later show up in the
        // caller's reference.
        return heard;
    }

    /** Whether the app asked Android to join that network. */
    private static boolean asksToJoin(String ssid) {
        // Robolectric's WifiManager keeps the configurations added through it. A listed
        // configuration for the name therefore means a join was requested.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            // Configured SSIDs carry quotes, e.g. "\"HomeNet\"" becomes HomeNet once the quotes
            // are stripped. The match is exact, so "HomeNet2" does not count as "HomeNet".
            if (c.SSID.replace("\"", "").equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the whole response body: a GET when body is null, otherwise a POST of body encoded
     * as UTF-8.
     */
    private static String get(String url, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The "\A" delimiter (start of input) makes Scanner return the full stream as one token.
        // An empty response would make next() throw NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** "next" takes taps only while the tip is ticked; then the Wi-Fi screen opens for a video door bell. */
    @Test
    public void nextOnlyWhenTicked() {
        // setup() takes the activity through create, start and resume. The box starts unticked, so
        // "next" starts out not clickable.
        AddVideoDoorTip tip = Robolectric.buildActivity(AddVideoDoorTip.class).setup().get();
        View next = tip.findViewById(R.id.aatd_next_btn);
        assertTrue(!next.isClickable());
        ((CheckBox) tip.findViewById(R.id.aatd_cb_next)).setChecked(true);
        assertTrue(next.isClickable());
        next.performClick();
        // Robolectric records started activities instead of launching them. This pops the intent
        // started by the click.
        Intent in = shadowOf(tip).getNextStartedActivity();
        assertEquals(TSelectWiFiActivity.class.getName(), in.getComponent().getClassName());
        // The default of 0 would reveal a missing extra. 3 is the door type the Wi-Fi screen must
        // receive for a video door bell.
        assertEquals(3, in.getIntExtra(vstc.MLAW.smart.TakePicDoorAddSelectTypeActivity.DOORTYPE, 0));
        ((CheckBox) tip.findViewById(R.id.aatd_cb_next)).setChecked(false);
        assertTrue(!next.isClickable());
    }

    /**
     * The search lists the bell's hotspot; joined, the bell gives its id and takes the
     * home Wi-Fi; back on the home Wi-Fi the bell is registered at the server and added to the list.
     */
    @Test
    public void apSearchRegistersTheBell() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        LocalCameraData.clearAllData();
        // Logs in first and stores the auth key and user id, so both are in place before the
        // search screen opens and later registers the bell.
        String login = get("https://api.vendor.example/login/common", "{\"userid\":\"10001\",\"pwd\":\"demo1234\","
                + "\"client_uuid\":\"test\",\"client_name\":\"test\",\"client_model\":\"test\"}");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new org.json.JSONObject(login).getString("authkey");
        MySharedPreferenceUtil.putString(app, "userid", "10001");
        // Registered before the flow starts, so the bell's broadcast cannot be missed.
        final List<Intent> added = cameraBroadcasts();
        // The scene lists the home network, the bell's hotspot and an unrelated network, all at
        // 2412 MHz.
        Screens.onWifi(2412, "HomeNet", "DoorBell-7A01", "Cafe");

        // The home network's name and password travel as extras. The bell is later checked to hold
        // this SSID.
        Intent in = new Intent(app, AddVideoDoorSearch.class).putExtra("wifiName", "HomeNet").putExtra("wifiPwd", "home-secret");
        AddVideoDoorSearch search = Robolectric.buildActivity(AddVideoDoorSearch.class, in).setup().get();
        // The search runs asynchronously, so the test waits until a showing BindSmartDialog is the
        // latest dialog.
        Screens.waitUntil("the hotspot list", () -> ShadowDialog.getLatestDialog() instanceof BindSmartDialog
                && ShadowDialog.getLatestDialog().isShowing());
        BindSmartDialog list = (BindSmartDialog) ShadowDialog.getLatestDialog();
        ListView ssids = (ListView) list.findViewById(R.id.dbs_list_lv);
        // Of the three networks only the bell's hotspot is listed, so the count is 1.
        assertEquals(1, ssids.getCount());
        assertEquals("DoorBell-7A01", ssids.getItemAtPosition(0));
        ((EditText) list.findViewById(R.id.dbs_name_et)).setText("Front bell");
        list.findViewById(R.id.dbs_confirm_btn).performClick();

        Screens.waitUntil("joining the bell's hotspot", () -> asksToJoin("DoorBell-7A01"));
        Thread.sleep(200);
        // The phone is now on the bell's hotspot. The flow must hand the bell the home Wi-Fi and
        // then ask to rejoin HomeNet.
        Screens.onWifi(2412, "DoorBell-7A01", "HomeNet");
        Screens.waitUntil("joining the home Wi-Fi again", () -> asksToJoin("HomeNet"));
        // Reads the bell's status page directly to confirm that it stored the home SSID.
        assertTrue(get("http://192.168.168.1:81/get_status.cgi?loginuse=admin&loginpas=888888", null)
                .contains("wifi_ssid=\"HomeNet\""));
        // Back on the home network, the flow registers the bell and broadcasts it.
        Screens.onWifi(2412, "HomeNet", "DoorBell-7A01");
        Screens.waitUntil("the bell added", () -> !added.isEmpty());
        assertEquals(-1, added.get(0).getIntExtra("camera_option", 0));
        assertEquals("VSTF400004RSTUV", added.get(0).getStringExtra("cameraid"));
        assertEquals("Front bell", added.get(0).getStringExtra("camera_name"));
        // The bell's model is stored under its camera id.
        assertEquals("DB1", MySharedPreferenceUtil.getModel(app, "VSTF400004RSTUV"));
        // Once the flow ends, the search screen finishes and opens ScanAddInstructionActivity.
        Screens.waitUntil("the add screens closed", search::isFinishing);
        Intent closed = shadowOf(search).getNextStartedActivity();
        assertEquals(ScanAddInstructionActivity.class.getName(), closed.getComponent().getClassName());
    }

    /** The camera's own hotspot (no password) is joined and the camera added on this phone with admin/888888, not yet on the server. */
    @Test
    public void apCameraIsAddedThroughItsHotspot() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        LocalCameraData.clearAllData();
        final List<Intent> added = cameraBroadcasts();
        // The camera's hotspot is listed alongside the home network and a bell hotspot.
        Screens.onWifi(2412, "HomeNet", "IPC-40004", "DoorBell-7A01");
        // Opening the screen with no extras is enough to start the hotspot search.
        Robolectric.buildActivity(APCameraConnectActivity.class).setup();
        Screens.waitUntil("the hotspot list", () -> ShadowDialog.getLatestDialog() instanceof BindSmartDialog
                && ShadowDialog.getLatestDialog().isShowing());
        BindSmartDialog list = (BindSmartDialog) ShadowDialog.getLatestDialog();
        assertEquals("IPC-40004", ((ListView) list.findViewById(R.id.dbs_list_lv)).getItemAtPosition(0));
        // Confirmed with no name typed.
        list.findViewById(R.id.dbs_confirm_btn).performClick();
        Screens.waitUntil("joining the camera's hotspot", () -> asksToJoin("IPC-40004"));
        Thread.sleep(200);
        Screens.onWifi(2412, "IPC-40004", "HomeNet");
        Screens.waitUntil("the camera added", () -> !added.isEmpty());
        assertEquals("VSTF400004RSTUV", added.get(0).getStringExtra("cameraid"));
        assertEquals("888888", added.get(0).getStringExtra("camera_pwd"));
        assertTrue(!MySharedPreferenceUtil.isPush2Server(app, "VSTF400004RSTUV"));
    }
}
