package vstc.MLAW.smart;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.mk.addvideodoor.AddVideoDoorTip;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Adding door bells, plugs and lights: the set-up screens, the searches, the bind. */
@RunWith(RobolectricTestRunner.class)
public class SmartAddTest {
    private Application app;
    private WifiManager wifi;
    private AutoService.AutoBinder lan;
    private String authkey;

    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AutoService auto = Robolectric.buildService(AutoService.class).create().get();
        Intent toAuto = new Intent(app, AutoService.class);
        lan = (AutoService.AutoBinder) auto.onBind(toAuto);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(toAuto, toAuto.getComponent(), lan);
    }

    /** The network the app last asked Android to join, as "ssid/key". */
    private String joining() {
        if (shadowOf(wifi).getLastEnabledNetwork() == null) {
            return null;
        }
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == id) {
                return c.SSID.replace("\"", "") + "/" + String.valueOf(c.preSharedKey).replace("\"", "");
            }
        }
        return null;
    }

    /** What the login leaves behind: the account's token, its user id, the smart-device session. */
    private void signIn() throws Exception {
        authkey = Screens.signInElsewhere();
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        db.saveFristLoginToken("vstarcam", "demo@example.com", authkey);
        db.close();
        MySharedPreferenceUtil.putString(app, "accountname", "demo@example.com");
        MySharedPreferenceUtil.putString(app, "userid", "10001");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = authkey;
        assertTrue(SmartDeviceManager.getInstance().initSmartDeviceManager(10001, authkey));
    }

    private String serverDevices() throws Exception {
        return Screens.post("/device/show", new JSONObject().put("userid", "10001").put("authkey", authkey).toString());
    }

    /** Lets the screens' timers run three times as fast as the devices and the server answer. */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("waited in vain for " + what);
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent waitStarted(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("a screen after " + a.getClass().getSimpleName(), () -> (next[0] = started(a)) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The search ended back at the add screen (which closes at once) with the toast. */
    private void backHomeWith(Activity a, int toast) throws Exception {
        Intent home = waitStarted(a);
        assertEquals(ScanAddInstructionActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("startTask", 0));
        assertTrue(a.isFinishing());
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /** Each variant leads on with its type, shows its steps and its light's meaning. */
    @Test
    public void doorBellVariantsShowTheirStepsAndLightHelp() {
        Intent d1 = new Intent().putExtra("door_type", "D1");
        TakePicDoorAddSelectTypeActivity pick = open(TakePicDoorAddSelectTypeActivity.class, d1);
        pick.findViewById(R.id.type2).performClick();
        pick.findViewById(R.id.next_btn).performClick();
        Intent next = started(pick);
        assertEquals(TAddTakePicDoorBellActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D2", next.getStringExtra("door_type"));
        pick = open(TakePicDoorAddSelectTypeActivity.class, new Intent().putExtra("door_type", "C95"));
        pick.findViewById(R.id.next_btn).performClick();
        assertEquals(1, started(pick).getIntExtra("camera_type", 0));
        pick.findViewById(R.id.type2).performClick();
        pick.findViewById(R.id.next_btn).performClick();
        assertEquals(AddVideoDoorTip.class.getName(), started(pick).getComponent().getClassName());

        TAddTakePicDoorBellActivity bell = open(TAddTakePicDoorBellActivity.class, next);
        assertEquals(app.getString(R.string.add_takepi_doorbell), text(bell, R.id.titletext));
        assertEquals(app.getString(R.string.add_takepic_doorbell_hint), text(bell, R.id.aatd_hint_tv));
        assertEquals(app.getString(R.string.light_flashing), text(bell, R.id.boxtext1));
        assertEquals(View.GONE, bell.findViewById(R.id.aatd_cb_next2).getVisibility());
        assertEquals(R.drawable.add_picdoor_type2_icon,
                shadowOf(((android.widget.ImageView) bell.findViewById(R.id.aatd_hint_iv)).getDrawable()).getCreatedFromResId());
        bell.findViewById(R.id.aatd_next_btn).performClick();
        assertNull("nothing ticked, no next screen", started(bell));
        bell.findViewById(R.id.aatd_cb_next1).performClick();
        bell.findViewById(R.id.aatd_next_btn).performClick();
        Intent wifiScreen = started(bell);
        assertEquals(TSelectWiFiActivity.class.getName(), wifiScreen.getComponent().getClassName());
        assertEquals("D2", wifiScreen.getStringExtra("door_type"));

        bell.findViewById(R.id.aatd_state_tv).performClick();
        TIndicatorLightStatusActivity help = open(TIndicatorLightStatusActivity.class, started(bell));
        assertEquals(app.getString(R.string.light_other_status), text(help, R.id.back_text));
        for (int id : new int[] {R.id.ails_hint_1, R.id.ails_hint_2, R.id.ails_hint_3, R.id.ails_hint_4}) {
            assertEquals(View.VISIBLE, help.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, help.findViewById(R.id.db1_tips).getVisibility());
        help = open(TIndicatorLightStatusActivity.class, new Intent().putExtra("type", 3));
        assertEquals(View.VISIBLE, help.findViewById(R.id.db1_tips).getVisibility());
    }

    /** The current 2.4 GHz network and its saved password are filled in; Next needs a usable password. */
    @Test
    public void wifiScreenFillsTheCurrentNetworkAndItsSavedPassword() {
        Screens.onWifi(2412, "HomeNet", "DoorBell.A1B2C3");
        MySharedPreferenceUtil.saveD1Info(app, "HomeNet", "homepass1");
        TSelectWiFiActivity w = open(TSelectWiFiActivity.class, new Intent().putExtra("door_type", "D1"));
        assertEquals("HomeNet", text(w, R.id.asw_wifi_account_et));
        assertEquals("homepass1", text(w, R.id.asw_wifi_pwd_et));
        w.findViewById(R.id.asw_next_btn).performClick();
        Intent search = started(w);
        assertEquals(TSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("HomeNet", search.getStringExtra("wifiName"));
        assertEquals("homepass1", search.getStringExtra("wifiPwd"));
        assertEquals("D1", search.getStringExtra("door_type"));

        Screens.onWifi(5180, "Office5G");
        w = open(TSelectWiFiActivity.class, new Intent().putExtra("door_type", "D1"));
        EditText account = (EditText) w.findViewById(R.id.asw_wifi_account_et);
        assertEquals("", account.getText().toString());
        assertEquals(app.getString(R.string.select_available_wifi), account.getHint().toString());
        View nextBtn = w.findViewById(R.id.asw_next_btn);
        account.setText("Office");
        assertFalse("no password yet", nextBtn.isEnabled());
        ((EditText) w.findViewById(R.id.asw_wifi_pwd_et)).setText("1234567");
        assertFalse(nextBtn.isEnabled());
        ((EditText) w.findViewById(R.id.asw_wifi_pwd_et)).setText("12345678");
        assertTrue(nextBtn.isEnabled());
    }

    /** On a bell's hotspot, the home network picked from the list leads on to the search. */
    @Test
    public void homeNetworkPickedOnABellHotspotLeadsOn() {
        Screens.onWifi(2412, "DoorBell.A1B2C3", "HomeNet");
        TSelectWiFiActivity w = open(TSelectWiFiActivity.class, new Intent().putExtra("door_type", "D1"));
        ((EditText) w.findViewById(R.id.asw_wifi_account_et)).setText("HomeNet");
        ((EditText) w.findViewById(R.id.asw_wifi_pwd_et)).setText("homepass1");
        w.findViewById(R.id.asw_next_btn).performClick();
        Intent search = started(w);
        assertNotNull("Next leads on", search);
        assertEquals("HomeNet", search.getStringExtra("wifiName"));
    }

    private TSearchActivity pickBellHotspot() {
        return pickBellHotspot("");
    }

    private TSearchActivity pickBellHotspot(String name) {
        Screens.onWifi(2412, "HomeNet", "DoorBell.A1B2C3");
        TSearchActivity search = open(TSearchActivity.class, new Intent().putExtra("door_type", "D1")
                .putExtra("wifiName", "HomeNet").putExtra("wifiPwd", "homepass1"));
        Dialog hotspots = ShadowDialog.getLatestDialog();
        assertTrue(hotspots.isShowing());
        AdapterView<?> list = (AdapterView<?>) hotspots.findViewById(R.id.dbs_list_lv);
        assertEquals(1, list.getCount());
        assertEquals("DoorBell.A1B2C3", list.getAdapter().getItem(0));
        ((EditText) hotspots.findViewById(R.id.dbs_name_et)).setText(name);
        hotspots.findViewById(R.id.dbs_confirm_btn).performClick();
        assertEquals("DoorBell.A1B2C3/", joining());
        return search;
    }

    /** The phone joins the bell's hotspot, the bell takes the home Wi-Fi, and back home it is bound. */
    @Test
    public void apSearchSendsTheHomeWifiToTheBellAndBindsIt() throws Exception {
        signIn();
        TSearchActivity search = pickBellHotspot();
        Screens.onWifi(2412, "DoorBell.A1B2C3", "HomeNet");
        waitUntil("the phone going back to the router", () -> "HomeNet/homepass1".equals(joining()));

        OneDev bell = new OneDev();
        bell.mac = 0xA1B2C3D4E5F6L;
        final PacketCheck[] echo = new PacketCheck[1];
        BasicPacket restart = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
        restart.setListener(p -> echo[0] = p);
        restart.packWifiConfigRestart(bell);
        lan.addPacketToSend(restart);
        waitUntil("the bell's answer", () -> echo[0] != null);
        assertEquals("\u0002\u0007HomeNet\u0009homepass1", new String(echo[0].xdata, StandardCharsets.UTF_8));

        Screens.onWifi(2412, "HomeNet", "DoorBell.A1B2C3");
        backHomeWith(search, R.string.userset_binding_suecss);
        assertTrue(serverDevices().contains("\"uid\":\"" + bell.mac + "#67#2\""));
        assertTrue(OneDev.checkSameDevice(app, "" + bell.mac));
    }

    /** The bell is bound under the name typed with its hotspot, not the name it reports. */
    @Test
    public void theBellIsBoundUnderTheTypedName() throws Exception {
        signIn();
        String uid = 0xA1B2C3D4E5F6L + "#67#2";
        String unbind = new JSONObject().put("userid", "10001").put("authkey", authkey).put("uid", uid).toString();
        Screens.post("/device/delete", unbind);
        TSearchActivity search = pickBellHotspot("Hall bell");
        Screens.onWifi(2412, "DoorBell.A1B2C3", "HomeNet");
        waitUntil("the phone going back to the router", () -> "HomeNet/homepass1".equals(joining()));
        Screens.onWifi(2412, "HomeNet", "DoorBell.A1B2C3");
        backHomeWith(search, R.string.userset_binding_suecss);
        assertTrue(serverDevices().contains("\"uid\":\"" + uid + "\",\"nickname\":\"Hall bell\""));
        Screens.post("/device/delete", unbind);
    }

    /** When the bell never answers, the search gives up after its 150 s and goes back. */
    @Test
    public void aBellThatNeverAnswersTimesOut() throws Exception {
        TSearchActivity search = pickBellHotspot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(149));
        assertNull(started(search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backHomeWith(search, R.string.apmode_time_out);
    }

    /** A plug already on the LAN is found without its hotspot, confirmed and bound. */
    @Test
    public void noApSearchFindsThePlugOnTheLanAndBindsIt() throws Exception {
        signIn();
        Screens.onWifi(2412, "HomeNet");
        TSearchActivityNoAp search = open(TSearchActivityNoAp.class, new Intent().putExtra("door_type", "PLUG"));
        waitUntil("the plug found", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dbsn_confirm_btn).performClick();
        backHomeWith(search, R.string.userset_binding_suecss);
        long plug = 0xA1B2C3D4E601L;
        assertTrue(serverDevices().contains("\"uid\":\"" + plug + "#16#1\""));
        assertTrue(OneDev.checkSameDevice(app, "" + plug));
    }

    /** The MQTT set-up of that type through the device's page, on that hotspot: the cards screen it opens. */
    private Intent setUpThroughPage(String type, String hotspot) throws Exception {
        return setUpThroughPage(type, hotspot, "homepass1");
    }

    private Intent setUpThroughPage(String type, String hotspot, String wifiPwd) throws Exception {
        signIn();
        Screens.onWifi(2412, "HomeNet", hotspot);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MqttSearchActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        MqttSearchActivity search = open(MqttSearchActivity.class, new Intent().putExtra("door_type", type)
                .putExtra("wifiName", "HomeNet").putExtra("wifiPwd", wifiPwd).putExtra("isAP", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.dbs_confirm_btn).performClick();
        assertEquals(hotspot + "/", joining());
        Screens.onWifi(2412, hotspot, "HomeNet");
        shadowOf(Looper.getMainLooper()).idle();
        // the device is on the router already when the app first reads its page
        Thread.sleep(2500);
        Intent cards = waitStarted(search);
        assertEquals(ShowCheckNewDevActivity.class.getName(), cards.getComponent().getClassName());
        return cards;
    }

    /** The plug's own page takes the home Wi-Fi and names the plug; its card binds it. */
    @Test
    public void mqttPlugIsSetUpThroughItsPageAndItsCardBindsIt() throws Exception {
        Intent cards = setUpThroughPage("MQTT_PLUG", "SOCKET_1B7B");
        assertEquals(-112, cards.getIntExtra("type", 0));
        OneDev found = ((ArrayList<OneDev>) cards.getSerializableExtra("Listview")).get(0);
        assertEquals("5CCF7F0A1B7B", found.getDeviceID());

        ShowCheckNewDevActivity show = open(ShowCheckNewDevActivity.class, cards);
        show.findViewById(R.id.bind_button).performClick();
        backHomeWith(show, R.string.sensor_add_sucess);
        assertTrue(serverDevices().contains("\"uid\":\"5CCF7F0A1B7B\""));
        assertTrue(OneDev.checkSameDevice(app, "" + found.mac));
        SmartDevice plug = SmartDeviceManager.getInstance().getSmartDevice("5CCF7F0A1B7B");
        assertEquals(16, plug.getDevicePassword().length());
    }

    /** A Wi-Fi password with a space and an ampersand goes to the plug's page whole: the plug is found. */
    @Test
    public void aWifiPasswordWithASpaceAndAnAmpersandReachesThePlug() throws Exception {
        Intent cards = setUpThroughPage("MQTT_PLUG", "SOCKET_1B2C", "home pass&1");
        assertEquals("5CCF7F0A1B2C", ((ArrayList<OneDev>) cards.getSerializableExtra("Listview")).get(0).getDeviceID());
    }

    /** On a light's hotspot the page is the light's: the light is found. */
    @Test
    public void mqttLightIsFoundThroughItsOwnPage() throws Exception {
        Intent cards = setUpThroughPage("MQTT_LIGHT", "SOCKET_1B6A");
        assertEquals(-96, cards.getIntExtra("type", 0));
        assertEquals("5CCF7F0A1B6A", ((ArrayList<OneDev>) cards.getSerializableExtra("Listview")).get(0).getDeviceID());
    }

    /** Of two light cards, the tapped one is bound (a WL01 light). */
    @Test
    public void theTappedLightCardIsTheOneBound() throws Exception {
        signIn();
        final SmartDevice light = SmartDeviceManager.getInstance().addSmartDevice("5CCF7F0A1B6A", "WL01", "", "5CCF7F0A1B6A", null);
        assertNotNull(light);
        waitUntil("the light online", () -> light.getConnectStatus() == SmartDevice.OnlineStatus.device_online);
        ArrayList<OneDev> devs = new ArrayList<OneDev>();
        for (long mac : new long[] {0x5CCF7F0A1B6AL, 0x5CCF7F0A1B8CL}) {
            OneDev d = new OneDev();
            d.mac = mac;
            d.type = (byte) 0xA0;
            devs.add(d);
        }
        ShowCheckNewDevActivity show = open(ShowCheckNewDevActivity.class,
                new Intent().putExtra("Listview", devs).putExtra("type", -96));
        assertEquals(app.getString(R.string.find_light).replace("%d", "2"), text(show, R.id.tip_1));
        AdapterView<?> gallery = (AdapterView<?>) show.findViewById(R.id.thumb_gallery);
        View first = gallery.getSelectedView();
        // the gallery builds the next card as it comes into view
        gallery.getAdapter().getView(1, null, gallery);
        first.findViewById(R.id.bind_button).performClick();
        backHomeWith(show, R.string.sensor_add_sucess);
        String bound = serverDevices();
        assertTrue(bound.contains("\"uid\":\"5CCF7F0A1B6A\""));
        assertFalse(bound.contains("5CCF7F0A1B8C"));
    }
}
