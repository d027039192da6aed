package vstc.MLAW.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import stubserver.ServerProcess;
import vstc.MLAW.net.myhttp.MyCallback;
import vstc.MLAW.net.myhttp.MyHttpUtils;

/** The replacement server answers the app's requests (ParamsForm bodies, OkHttpHelper) from its state. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {
    private static final String VENDOR = "https://api.vendor.example";

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerProcess.stop();
    }

    /** Posts through the app's helper; returns {code, body} once its callback ran on the main thread. */
    private static Object[] post(String url, String body) throws InterruptedException {
        final Object[] answer = new Object[2];
        OkHttpHelper.getInstance().post(url, body, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                answer[1] = e.toString();
                answer[0] = -1;
            }

            @Override
            public void onResponse(int code, String json) {
                answer[1] = json;
                answer[0] = code;
            }
        });
        for (long end = System.currentTimeMillis() + 20000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String login(String client) throws Exception {
        Object[] r = post(VENDOR + "/login/common",
                ParamsForm.getNormalLoginParams("10001", "demo1234", client + "-uuid", "model", client, "en"));
        assertEquals(200, r[0]);
        return new JSONObject((String) r[1]).getString("authkey");
    }

    @Test
    public void signInChecksTheAccountFile() throws Exception {
        Object[] summary = post(VENDOR + "/user/summary", ParamsForm.getUserBaseInfoParams("demo@example.com"));
        assertEquals(200, summary[0]);
        assertEquals("10001", new JSONObject((String) summary[1]).getString("userid"));
        assertEquals(404, post(VENDOR + "/user/summary", ParamsForm.getUserBaseInfoParams("nobody@example.com"))[0]);
        Object[] wrong = post(VENDOR + "/login/common",
                ParamsForm.getNormalLoginParams("10001", "wrong", "u", "m", "n", "en"));
        assertEquals(401, wrong[0]);
        // the fallback host of the login answers the same, through the http proxy
        Object[] right = post("http://203.0.113.42:3000/login/common",
                ParamsForm.getNormalLoginParams("10001", "demo1234", "u", "m", "n", "en"));
        assertEquals(200, right[0]);
        assertTrue(new JSONObject((String) right[1]).getString("authkey").length() > 0);
    }

    @Test
    public void devicesFollowTheAccountAndItsCurrentKey() throws Exception {
        String key = login("phone A");
        Object[] list = post("https://api.camcloud.example/device/v2/show", ParamsForm.getDeviceListsParams(key, "10001"));
        assertEquals(200, list[0]);
        String before = new JSONObject((String) list[1]).getString("device_mark");
        assertTrue(((String) list[1]).contains("VSTA100001ABCDE"));

        Object[] add = post(VENDOR + "/device/add",
                ParamsForm.getAddDeviceParams(key, "10001", "Garage", "VSTE300003LMNPQ", "888888", "0", "C38S"));
        assertEquals(200, add[0]);
        assertNotEquals(before, new JSONObject((String) add[1]).getString("device_mark"));
        // bound now: a second add is refused
        assertEquals(403, post(VENDOR + "/device/add",
                ParamsForm.getAddDeviceParams(key, "10001", "Garage", "VSTE300003LMNPQ", "888888", "0", "C38S"))[0]);
        JSONArray shown = new JSONArray((String) post("https://api.eye4.cn/device/show",
                ParamsForm.getDeviceListsParams(key, "10001"))[1]);
        assertEquals(3, shown.length());

        // signing in on another phone makes this key stale: 401 names that phone
        String other = login("phone B");
        Object[] stale = post(VENDOR + "/device/delete", ParamsForm.getdeleteDeviceParams(key, "10001", "0", "VSTE300003LMNPQ"));
        assertEquals(401, stale[0]);
        assertEquals("phone B", new JSONObject((String) stale[1]).getString("client_name"));
        assertEquals(200, post(VENDOR + "/device/delete",
                ParamsForm.getdeleteDeviceParams(other, "10001", "0", "VSTE300003LMNPQ"))[0]);
    }

    @Test
    public void pushTokensAreKeptPerChannel() throws Exception {
        String key = login("phone C");
        assertEquals(200, post("https://api.push-service.example/push/token",
                ParamsForm.setGooglePushGTTokenParams(key, "10001", "MLAW", "fcm-token-1"))[0]);
        assertEquals(200, post("https://api.pushservice.example/push/token",
                ParamsForm.setPushHuaWeiTokenParams(key, "10001", "MLAW", "hms-token-1"))[0]);
        String tokens = get("http://api.vendor.example/stub/push/tokens?userid=10001");
        assertTrue(tokens, tokens.startsWith("200 ") && tokens.contains("\"3\":\"fcm-token-1\"")
                && tokens.contains("\"2\":\"hms-token-1\""));
    }

    /** A camera page on the phone's Wi-Fi through the app's LAN helper: "" for an error answer. */
    private static String page(String url) throws InterruptedException {
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        MyHttpUtils.getInstances().get(url, new MyCallback() {
            @Override
            public void onSuccess(String body) {
                answer[0] = body;
                done.countDown();
            }

            @Override
            public void onError() {
                answer[0] = "";
                done.countDown();
            }
        });
        done.await(20, TimeUnit.SECONDS);
        return answer[0];
    }

    @Test
    public void deviceWebPageKeepsWhatIsSet() throws Exception {
        String camera = "http://192.168.168.1:81/";
        assertEquals("", page(camera + "get_status.cgi?loginuse=admin&loginpas=wrong"));
        page(camera + "set_wifi.cgi?enable=1&ssid=Home%20Net&wpa_psk=secret&loginuse=admin&loginpas=888888");
        String status = page(camera + "get_status.cgi?loginuse=admin&loginpas=888888");
        assertTrue(status, status.contains("deviceid=\"VSTF400004RSTUV\"") && status.contains("wifi_ssid=\"Home Net\""));
    }
}
