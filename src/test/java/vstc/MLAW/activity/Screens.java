package vstc.MLAW.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ServerProcess;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.BridgeService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the start, login and main-screen tests share: the app's services bound as Android binds them, bounded waits, the texts on screen. */
public final class Screens {
    private Screens() {
    }

    /** The replacement server for a test class (a @ClassRule), stopped after it. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                ServerProcess.start();
            }

            @Override
            protected void after() {
                ServerProcess.stop();
            }
        };
    }

    /** No camera listed yet; a bind to BridgeService or AutoService hands over the binder of a running instance. */
    public static void bindServices() {
        LocalCameraData.clearAllData();
        // as in a new app process: no push token handed to the server yet
        PushConsoleManager.getInstance().setCommitStatus(false);
        // nor a message load running (one that a test left may never end)
        MsgCenterFragment.loading = false;
        Application app = RuntimeEnvironment.getApplication();
        BridgeService bridge = Robolectric.buildService(BridgeService.class).create().get();
        AutoService auto = Robolectric.buildService(AutoService.class).create().get();
        Intent toBridge = new Intent(app, BridgeService.class);
        Intent toAuto = new Intent(app, AutoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(toBridge, toBridge.getComponent(),
                bridge.onBind(toBridge));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(toAuto, toAuto.getComponent(),
                auto.onBind(toAuto));
    }

    /** The demo account signed in before with this login type ("vstarcam", "qq", "sina"), as the login screen saves it. */
    static void savedSignIn(String type) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", type).commit();
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("username", "demo@example.com").putString("userpwd", "demo1234").commit();
    }

    /** Lets time pass (main looper and background threads) until the condition holds, at most 20 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("waited in vain for " + what);
    }

    /** The next activity that this one starts, waiting for it. */
    public static Intent nextStarted(final Activity a) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil("an activity started by " + a.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(a).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** Another phone signs in to the demo account at the account server; the key it gets (the one the server holds now). */
    public static String signInElsewhere() throws Exception {
        return new org.json.JSONObject(post("/login/common", "{\"userid\":\"10001\",\"pwd\":\"demo1234\","
                + "\"client_uuid\":\"other\",\"client_name\":\"Another phone\",\"client_model\":\"Another phone\"}"))
                .getString("authkey");
    }

    /** What another phone or a camera sends the replacement server: a POST of the JSON to PATH; the answer's body. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.vendor.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        Scanner body = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8");
        String answer = body.useDelimiter("\\A").hasNext() ? body.next() : "";
        c.disconnect();
        return answer;
    }

    /** The login screen after a tap on its login button with this account (privacy terms accepted). */
    public static BLoginByVstarcamActivity loginScreen(String account, String pwd) {
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** The main screen that a login with this account opens (no camera listed before; services bound). */
    public static ActivityController<IHomeMainActivity> mainScreen(String account, String pwd) throws Exception {
        bindServices();
        Intent main = nextStarted(loginScreen(account, pwd));
        return Robolectric.buildActivity(IHomeMainActivity.class, main).setup();
    }

    /**
     * The phone is on the first network (told to the app as Android tells it, and to the
     * replacement server); the scan lists them all.
     */
    public static void onWifi(int frequency, String... ssids) {
        try {
            post("/stub/wifi", "{\"ssid\":\"" + ssids[0] + "\"}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<ScanResult>();
        for (String ssid : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.frequency = frequency;
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssids[0]);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(ni);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
    }

    /** Every shown text under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
