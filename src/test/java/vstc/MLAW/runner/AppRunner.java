/*
 * Drives an Android app under Robolectric from a script of steps, one per line: run launches the
 * manifest's launcher activity, passes each line to step, and then lets settle drain the main
 * looper and follow the activities and services the app started. The back stack is a list of Entry
 * records that open, close and follow keep in step, while task mirrors it into ActivityManager and
 * windows, find and show read the screen from its top. A lifecycle call that throws ends the run
 * through AppCrash; any other failed step is printed and the script goes on. An optional server
 * class is started before the launch and stopped in a finally block.
 */
package vstc.MLAW.runner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (./run): starts the app from the launcher activity of its
 * manifest under Robolectric and follows each activity and service that the app starts, as
 * Android would; reads steps (show, tap, text, item, check, back, wait, start, broadcast,
 * push, scan, pick, wifi, post) from the file named by -Dsteps. It holds no app logic and no answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunnerShadowInstrumentation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /** An activity on the back stack, with what its starter waits for. */
    static class Entry {
        /**
         * Robolectric's controller that moves this activity through its lifecycle; close and
         * rotate drive it, and get() gives the live instance.
         */
        ActivityController<? extends Activity> controller;
        Intent intent;
        /**
         * The request code the starter passed; -1 means the activity was started without asking
         * for a result, so close delivers none.
         */
        int requestCode = -1;
        /**
         * The entry whose onActivityResult receives this activity's result; it is skipped if the
         * starter has left the stack by then.
         */
        Entry starter;
    }

    /**
     * Index 0 is the task's base and the last element is the top that steps act on; top() needs
     * the list to be non-empty.
     */
    private final List<Entry> stack = new ArrayList<Entry>();
    /** The activity that waits for a result from a screen outside the app (a picture picker). */
    private Entry outside;
    /**
     * The request code that pick hands back to outside; it only means something while outside is
     * non-null.
     */
    private int outsideRequest;
    private Application app;
    /**
     * Pre-incremented by screenshot, so the first picture is 01.png.
     */
    private int screenNo;
    /**
     * The toast text that show last saw, so a toast still showing at the next show step is not
     * reported again.
     */
    private String lastToast;

    /**
     * Runs the whole script as one test; a script line that fails is printed and skipped, but an
     * AppCrash ends the run and fails the test with the app's own exception.
     */
    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application is handed to the shadow class that the config installs, before any
        // activity or service can reach it.
        RunnerShadowInstrumentation.app = app;
        // Host state is set before the launch, so the first activity already sees a foreground
        // process and mounted storage.
        host();
        // Null when no server class is present or it failed to start; stopServer then does
        // nothing.
        Object server = startServer();
        try {
            Intent launch = launchIntent();
            if (launch == null) {
                System.out.println("!! the manifest names no launcher activity");
                return;
            }
            say("launch " + launch.getComponent().getClassName());
            // The launcher activity is opened with no request code and no starter, so its
            // finishing delivers no result.
            open(launch, -1, null);
            // Runs the work that the launch posted and follows what onCreate started, before the
            // first step is read.
            settle();
            String steps = System.getProperty("steps");
            // With -Dsteps unset or empty the steps come from standard input instead of a file.
            BufferedReader in = new BufferedReader(steps == null || steps.isEmpty()
                    ? new InputStreamReader(System.in) : new FileReader(steps));
            String line;
            // Whether the stack was already empty after the previous step, so the "no activity
            // left" line is said only once each time the app empties.
            boolean left = false;
            while ((line = in.readLine()) != null) {
                // Everything from # on is a comment: "tap ok # confirm" becomes "tap ok".
                int hash = line.indexOf('#');
                if (hash >= 0) {
                    line = line.substring(0, hash);
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                    settle();
                } catch (AppCrash e) {
                    // The original exception is rethrown when it is an Exception, so the test
                    // fails with it; anything else (an unknown id, a bad number, a wrong cast) is
                    // printed and the next line runs.
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } catch (Throwable t) {
                    System.out.println("!! " + t);
                }
                if (stack.isEmpty() && !left) {
                    // Android keeps the process: a later start step opens the app again
                    say("the app has no activity left");
                }
                left = stack.isEmpty();
            }
        } finally {
            stopServer(server);
        }
    }

    // ------------------------------------------------------------------ steps

    private void step(String line) throws Exception {
        // A limit of 3 keeps everything after the target in w[2], spaces included: "text name John
        // Smith" puts "John Smith" in the field. A step that needs w[1] but has none throws, and
        // run prints it.
        String[] w = line.split("\\s+", 3);
        String cmd = w[0];
        if ("show".equals(cmd)) {
            show();
        } else if ("tap".equals(cmd)) {
            View v = find(w[1]);
            // Focus goes first, as with a real touch, so focus listeners run before the click
            // handler.
            if (v.isFocusableInTouchMode()) {
                v.requestFocus();
            }
            // A disabled or non-clickable view is reported instead of clicked, so the script can
            // see that the tap did nothing.
            if (v.isEnabled() && v.isClickable()) {
                v.performClick();
            } else {
                say(w[1] + " takes no taps (disabled or not clickable)");
            }
        } else if ("text".equals(cmd)) {
            // With no third word the field is cleared; a view that is not an EditText fails the
            // cast and the step is printed as failed.
            View v = find(w[1]);
            ((EditText) v).setText(w.length > 2 ? w[2] : "");
        } else if ("item".equals(cmd)) {
            AdapterView<?> list = (AdapterView<?>) find(w[1]);
            int pos = Integer.parseInt(w[2].trim());
            // pos is an adapter position, but getChildAt counts only the children laid out, so the
            // first visible position is subtracted: position 12 with 10 first visible is child 2.
            View child = list.getChildAt(pos - list.getFirstVisiblePosition());
            list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
        } else if ("check".equals(cmd)) {
            // A click toggles a Checkable view, whether or not it is a TextView.
            find(w[1]).performClick();
        } else if ("drag".equals(cmd)) {
            drag(find(w[1]), Float.parseFloat(w[2].trim()));
        } else if ("press".equals(cmd) || "release".equals(cmd)) {
            View v = find(w[1]);
            // A single down or up at the view's middle, so a script can hold a view across wait
            // steps and release it later.
            dragEvent(v, "press".equals(cmd) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, v.getWidth() / 2f,
                    v.getHeight() / 2f, SystemClock.uptimeMillis());
        } else if ("back".equals(cmd)) {
            back();
        } else if ("wait".equals(cmd)) {
            waitFor(Long.parseLong(w[1]));
        } else if ("start".equals(cmd)) {
            Intent intent = new Intent();
            intent.setClassName(app, w[1]);
            extras(intent, w.length > 2 ? w[2] : "");
            // With no activity left the class is opened directly; otherwise the top activity
            // starts it, as the app itself would, and settle then picks it up.
            if (stack.isEmpty()) {
                open(intent, -1, null);
            } else {
                top().controller.get().startActivity(intent);
            }
        } else if ("broadcast".equals(cmd)) {
            // The second word is the broadcast's action; the rest are extras.
            Intent intent = new Intent(w[1]);
            extras(intent, w.length > 2 ? w[2] : "");
            app.sendBroadcast(intent);
        } else if ("push".equals(cmd)) {
            push(w[1], w.length > 2 ? w[2] : "");
        } else if ("scan".equals(cmd)) {
            // "scan " is five characters, so substring(5) keeps the whole rest of the line, spaces
            // included. The top activity's SurfaceViews then hear surfaceCreated, which needs a
            // non-empty stack.
            com.mining.app.zxing.camera.CameraManager.get().showPicture(qrBitmap(line.substring(5).trim()));
            surfaces(top().controller.get().getWindow().getDecorView());
        } else if ("pick".equals(cmd)) {
            pick(line.substring(5).trim());
        } else if ("wifi".equals(cmd)) {
            // Space-separated network names; the first is the one the phone is connected to.
            wifi(line.substring(5).trim().split("\\s+"));
        } else if ("post".equals(cmd)) {
            say(post(w[1], w.length > 2 ? w[2] : ""));
        } else if ("phone".equals(cmd)) {
            phone(w[1]);
        } else if ("screen".equals(cmd)) {
            // "locked" puts the keyguard into restricted input mode; any other word clears it.
            shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                    .setinRestrictedInputMode("locked".equals(w[1]));
        } else if ("sensor".equals(cmd)) {
            // With no third word the sensor event kind is "alarm".
            vstc2.nativecaller.NativeCaller.sensor(w[1], w.length > 2 ? w[2].trim() : "alarm");
        } else if ("notification".equals(cmd)) {
            // No id lists the notifications; a second word that is not a number makes
            // Integer.valueOf throw.
            notification(w.length > 1 ? Integer.valueOf(w[1]) : null);
        } else {
            System.out.println("!! unknown step " + cmd);
        }
    }

    /** A finger put on the view's middle, moved DX px sideways (negative: to the left) in small steps, and lifted. */
    private static void drag(View v, float dx) {
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One move per 10 px, at least one: dx -35 gives 3 moves to x-11.7, x-23.3 and x-35 at
        // t+10, t+20 and t+30, and the lift at t+40.
        int moves = Math.max(1, (int) Math.abs(dx) / 10);
        dragEvent(v, MotionEvent.ACTION_DOWN, x, y, t);
        for (int i = 1; i <= moves; i++) {
            dragEvent(v, MotionEvent.ACTION_MOVE, x + dx * i / moves, y, t + 10 * i);
        }
        dragEvent(v, MotionEvent.ACTION_UP, x + dx, y, t + 10 * moves + 10);
    }

    private static void dragEvent(View v, int action, float x, float y, long time) {
        // Down time equals event time and no meta keys are set; the event comes from a pool, so it
        // is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * key=value pairs; key:int=1, key:long=1, key:bool=true, key:strings=a,b give typed extras, and
     * key:list=CLASS/a|b,c|d a list of Parcelables made by CLASS's constructor of Strings (a, b), (c, d).
     */
    private static Map<String, String> pairs(String text) {
        // LinkedHashMap keeps the script's order and a later duplicate key replaces the earlier
        // value. Tokens with no '=' or starting with '=' are dropped, and since the text is split
        // on whitespace no value can hold a space; empty text gives an empty map.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : text.trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static void extras(Intent intent, String text) {
        for (Map.Entry<String, String> e : pairs(text).entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            // Each type suffix is cut off by its length: "count:int=3" puts int 3 under "count",
            // and ":long" and ":bool" both drop 5 characters.
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.endsWith(":strings")) {
                // A comma list becomes a String array: "a,b" gives {"a", "b"}.
                intent.putExtra(key.substring(0, key.length() - 8), value.split(","));
            } else if (key.endsWith(":list")) {
                intent.putParcelableArrayListExtra(key.substring(0, key.length() - 5), parcels(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static java.util.ArrayList<android.os.Parcelable> parcels(String value) {
        java.util.ArrayList<android.os.Parcelable> list = new java.util.ArrayList<android.os.Parcelable>();
        // The class name is everything before the first '/', the items everything after it.
        int slash = value.indexOf('/');
        try {
            Class<?> cls = Class.forName(value.substring(0, slash));
            for (String item : value.substring(slash + 1).split(",")) {
                // The -1 limit keeps empty trailing fields, so "a|" gives two arguments ("a", "")
                // and picks a two-String constructor; each item picks its constructor by its own
                // field count.
                String[] args = item.split("\\|", -1);
                Class<?>[] types = new Class<?>[args.length];
                java.util.Arrays.fill(types, String.class);
                list.add((android.os.Parcelable) cls.getConstructor(types).newInstance((Object[]) args));
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor, or one that throws, is reported with the whole
            // value.
            throw new IllegalArgumentException("no such list: " + value, e);
        }
        return list;
    }

    /** Hands a message to the push channel's stand-in, which delivers it as its SDK would. */
    private void push(String channel, String text) throws Exception {
        // Each channel word a step may name maps to the class whose static deliver(Context, Map)
        // receives the message.
        Map<String, String> sdk = new HashMap<String, String>();
        sdk.put("getui", "com.igexin.sdk.PushManager");
        sdk.put("xiaomi", "com.xiaomi.mipush.sdk.MiPushClient");
        sdk.put("huawei", "com.huawei.hms.support.api.push.HuaweiPush");
        sdk.put("firebase", "com.google.firebase.messaging.FirebaseMessagingService");
        // An unknown channel prints the channel words that are known instead of failing.
        String cls = sdk.get(channel);
        if (cls == null) {
            System.out.println("!! channels: " + sdk.keySet());
            return;
        }
        // deliver is called statically (null receiver) with the application and the parsed pairs;
        // reflection errors go up to run, which prints them.
        Class.forName(cls).getMethod("deliver", Context.class, Map.class).invoke(null, app, pairs(text));
    }

    /**
     * What another phone or a camera sends the replacement server: a POST of the pairs as a JSON
     * object to PATH (e.g. /stub/alarm, /login/common); the answer.
     */
    private static String post(String path, String text) throws Exception {
        // The path is appended to a fixed HTTPS base.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://api.vendor.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The pairs become a flat JSON object of strings in script order: "id=7 kind=alarm" sends
        // {"id":"7","kind":"alarm"}.
        c.getOutputStream().write(new com.google.gson.Gson().toJson(pairs(text)).getBytes("UTF-8"));
        // From 400 up the body comes from the error stream, so a refused request still yields its
        // answer instead of getInputStream throwing.
        java.io.InputStream body = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body one token; an empty body gives an empty answer.
        java.util.Scanner sc = new java.util.Scanner(body, "UTF-8").useDelimiter("\\A");
        // The answer reads like "server 200 {...}", status code first.
        String answer = "server " + c.getResponseCode() + " " + (sc.hasNext() ? sc.next() : "");
        c.disconnect();
        return answer;
    }

    /** The window on screen gives its SurfaceViews their surface: their holders' callbacks hear surfaceCreated. */
    private static void surfaces(View v) {
        // Walks the view tree depth-first; only SurfaceViews are acted on, other leaves are
        // ignored.
        if (v instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h =
                    shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            // The callbacks are copied first, so a callback that adds or removes holders during
            // surfaceCreated does not disturb the loop.
            for (android.view.SurfaceHolder.Callback cb : new ArrayList<android.view.SurfaceHolder.Callback>(h.getCallbacks())) {
                cb.surfaceCreated(h);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A QR code of the text, as the phone's camera or a picture would show it. */
    private static Bitmap qrBitmap(String text) throws Exception {
        // The code is asked for at 300 by 300 pixels; the matrix's own size decides the bitmap's
        // size.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each set module becomes a black pixel and every other pixel white.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** Answers the app's request to a picture picker outside it with a file (or qr:TEXT, a QR picture). */
    private void pick(String what) throws Exception {
        // Only meaningful after open has recorded a request for a result to a screen outside the
        // app.
        if (outside == null) {
            System.out.println("!! the app waits for no picture");
            return;
        }
        File file;
        if (what.startsWith("qr:")) {
            // A QR picture is written as picked-qr.png under -Dscreens (default target/screens),
            // replacing any earlier one.
            file = new File(System.getProperty("screens", "target/screens"), "picked-qr.png");
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            qrBitmap(what.substring(3)).compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } else {
            // Any other text is a file path, made absolute so the file Uri is complete.
            file = new File(what).getAbsoluteFile();
        }
        Entry starter = outside;
        // Cleared before the result goes out, so a second pick reports that nothing is waiting.
        outside = null;
        // If the waiting activity has been closed meanwhile, the result is dropped; otherwise it
        // gets RESULT_OK with the file's Uri as data.
        if (stack.contains(starter)) {
            shadowOf(starter.controller.get()).callOnActivityResult(outsideRequest, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(file)));
        }
    }

    /**
     * The phone's Wi-Fi: connected to the first network (and Android says so to the app, the
     * replacement server to the devices), the others in the scan list too (2.4 GHz).
     */
    private void wifi(String[] ssids) throws Exception {
        // The server is told the connected network before the app hears of it.
        post("/stub/wifi", "ssid=" + ssids[0]);
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> scan = new ArrayList<android.net.wifi.ScanResult>();
        for (int i = 0; i < ssids.length; i++) {
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssids[i];
            // BSSIDs are numbered from 1: the first network gets 02:00:00:00:00:01, the same BSSID
            // the connection info reports below.
            r.BSSID = String.format("02:00:00:00:00:%02x", i + 1);
            // Channels sit 5 MHz apart from 2412 and signals drop by 1 dBm each: the second
            // network is at 2417 MHz and -41 dBm.
            r.frequency = 2412 + 5 * i;
            r.level = -40 - i;
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            scan.add(r);
        }
        shadowOf(wm).setScanResults(scan);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssids[0]);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setFrequency(2412);
        shadowOf(wm).setConnectionInfo(info);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi, so connectivity checks in the app
        // pass.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Android tells the apps that the phone is now on that network
        Intent joined = new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The broadcast carries the same NetworkInfo that ConnectivityManager now returns.
        joined.putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo());
        app.sendBroadcast(joined);
    }

    /** The phone's maker (Build.MANUFACTURER and BRAND). */
    private void phone(String maker) {
        // Manufacturer and brand are both set to the one word.
        org.robolectric.shadows.ShadowBuild.setManufacturer(maker);
        org.robolectric.shadows.ShadowBuild.setBrand(maker);
    }

    /** Lists the notifications the app has posted; with an id, the user taps that one. */
    private void notification(Integer id) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications still active are seen; cancelled ones are gone.
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            android.app.Notification n = sbn.getNotification();
            if (id == null) {
                say("notification " + sbn.getId() + " \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + "\" \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\" sound " + n.sound);
            } else if (sbn.getId() == id) {
                // An auto-cancel notification is removed before its intent is sent, as a tap on it
                // does.
                if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(id);
                }
                n.contentIntent.send();
                return;
            }
        }
        // Reached with an id only when no active notification matched it.
        if (id != null) {
            say("!! no notification " + id);
        }
    }

    private void back() {
        // A showing dialog takes the back key before the activity under it.
        Dialog dialog = showingDialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        Activity a = top().controller.get();
        // Both down and up are sent, since Android acts on the back key when it goes up; an empty
        // stack makes top() throw and run prints it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Lets time pass: the main looper's delayed work runs, background threads run for real. */
    private void waitFor(long ms) throws Exception {
        // Time passes in 50 ms slices: a wait of 120 gives 50, 50 and 20.
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            long slice = Math.min(step, ms - done);
            Thread.sleep(slice);
            // Each real sleep is matched by the same advance of the looper's clock, so delayed
            // posts run in step with background threads; following after every slice lets an
            // activity started mid-wait come up at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            follow();
            // The wait ends early once the app has no activity.
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    // ------------------------------------------------------- following the app

    /** Runs what is due on the main looper and follows the activities and services started. */
    private void settle() {
        // At most 20 rounds, ending early when a round changes nothing; the cap keeps an app that
        // starts something on every round from hanging the runner.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) {
                break;
            }
        }
    }

    /**
     * Returns true when a service was started or stopped, an activity opened or closed, or the
     * phone turned.
     */
    private boolean follow() {
        boolean changed = false;
        ShadowApplication sa = shadowOf(app);
        Intent service;
        // Services the app started or stopped are passed to the shadow class in the order they
        // were queued.
        while ((service = sa.getNextStartedService()) != null) {
            RunnerShadowInstrumentation.startCommand(service);
            changed = true;
        }
        while ((service = sa.getNextStoppedService()) != null) {
            RunnerShadowInstrumentation.stop(service);
            changed = true;
        }
        Entry top = stack.isEmpty() ? null : top();
        ShadowActivity.IntentForResult started;
        // Each activity started from the top is opened over it with it as starter; the new one
        // then becomes top, so what it starts is followed in the same loop.
        while (top != null
                && (started = shadowOf(top.controller.get()).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode, top);
            top = top();
            changed = true;
        }
        // Walks from the top down, closing each finishing activity.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                // what a finishing activity started (e.g. in the result a closing one handed it) comes up first
                if ((started = shadowOf(e.controller.get()).getNextStartedActivityForResult()) != null) {
                    open(started.intent, started.requestCode, e);
                    // Returns at once because open changed the stack under this loop; settle's
                    // next round goes on.
                    return true;
                }
                close(e);
                changed = true;
            }
        }
        // rotate runs on every follow and a turn counts as a change, so settle runs another round
        // after it.
        return rotate() || changed;
    }

    /** The phone is held upright, and turned sideways while the top activity asks for landscape. */
    private boolean rotate() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity a = top().controller.get();
        int asked = a.getRequestedOrientation();
        // Only the four landscape constants count as sideways; any other request, unspecified
        // included, means upright.
        boolean sideways = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        boolean now = app.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Nothing happens when the configuration already matches what the top activity asks for.
        if (sideways == now) {
            return false;
        }
        say("turn the phone " + (sideways ? "sideways" : "upright"));
        // The qualifier changes the global configuration, which is then handed to the top
        // activity; an activity without configChanges is rebuilt as a new instance.
        RuntimeEnvironment.setQualifiers(sideways ? "+land" : "+port");
        try {
            top().controller.configurationChange(new android.content.res.Configuration(app.getResources().getConfiguration()));
            // A different instance means the activity was rebuilt rather than told of the change.
            if (top().controller.get() != a) {
                // rebuilt (no configChanges): its new window is shown as a started one's is
                top().controller.visible();
                task();
            }
        } catch (RuntimeException e) {
            crash("turning " + a.getClass().getName(), e);
        }
        return true;
    }

    private void open(Intent intent, int requestCode, Entry starter) {
        ComponentName cn = intent.getComponent();
        // An intent without a component is resolved through the package manager; anything that
        // resolves outside the app's package is only reported. With a request code its starter is
        // remembered for pick, a later outside request replacing an earlier one.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                say("outside the app: " + intent);
                if (requestCode >= 0) {
                    outside = starter;
                    outsideRequest = requestCode;
                }
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // The component is set on the intent, so the activity sees an explicit intent.
            intent.setComponent(cn);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say("!! no such activity in the build: " + cn.getClassName());
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK only counts together with NEW_TASK; then every activity on the stack is
        // finished.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Entry e : new ArrayList<Entry>(stack)) {
                e.controller.get().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finds the instance of the class nearest the top and finishes it and
            // everything above it, so a new instance is built; with no match at stays -1 and
            // nothing is finished.
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    at = i;
                }
            }
            for (int i = stack.size() - 1; at >= 0 && i >= at; i--) {
                stack.get(i).controller.get().finish();
            }
        }
        // Finishing activities are closed before the pause below, so the activity paused is the
        // one that really stays under the new one.
        for (Entry e : new ArrayList<Entry>(stack)) {
            if (e.controller.get().isFinishing()) {
                close(e);
            }
        }
        if (!stack.isEmpty()) {
            Entry below = top();
            try {
                // The activity underneath is paused and stopped before the new one is built.
                below.controller.pause().stop();
            } catch (RuntimeException e) {
                crash("pausing " + below.controller.get().getClass().getName(), e);
            }
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        entry.starter = starter;
        say("start " + cls.getName());
        try {
            entry.controller = Robolectric.buildActivity(cls, intent);
            // The entry is pushed and the task updated before setup, so top() and ActivityManager
            // already report the new activity while its onCreate and onResume run.
            stack.add(entry);
            task();
            // setup takes the activity through create, start, post-create, resume and visible.
            entry.controller.setup();
        } catch (RuntimeException e) {
            crash("starting " + cls.getName(), e);
        }
    }

    /** As Android does when an activity is destroyed: the dialogs it left showing go with it. */
    private static void removeLeakedWindows(Activity a) {
        // The list is copied because dismissing a dialog can change the shown list.
        for (Dialog d : new ArrayList<Dialog>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            android.content.Context c = d.getContext();
            // The ContextWrapper chain is unwrapped until it reaches the activity or a context
            // that wraps nothing, so a dialog built on a themed wrapper of the activity still
            // counts as its own.
            while (c != a && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == a && d.isShowing()) {
                say("window leaked by " + a.getClass().getName() + " removed");
                d.dismiss();
            }
        }
    }

    private void close(Entry e) {
        // Measured before removal: only a closed top brings the activity under it back.
        boolean wasTop = !stack.isEmpty() && top() == e;
        stack.remove(e);
        // The reported task is updated before the lifecycle calls, so onPause and onDestroy
        // already see the smaller stack.
        task();
        Activity a = e.controller.get();
        say("finish " + a.getClass().getName());
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ex) {
            crash("finishing " + a.getClass().getName(), ex);
        }
        // Dialogs are removed after destroy, so the activity's own onDestroy can dismiss them
        // first.
        removeLeakedWindows(a);
        // A result goes back only when the activity was started for one and its starter is still
        // on the stack; it carries what the activity set through setResult.
        if (e.requestCode >= 0 && e.starter != null && stack.contains(e.starter)) {
            ShadowActivity sa = shadowOf(a);
            shadowOf(e.starter.controller.get()).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Entry next = top();
            // A new top that is itself finishing is left for follow to close rather than resumed.
            if (!next.controller.get().isFinishing()) {
                try {
                    next.controller.restart().start().resume().visible();
                } catch (RuntimeException ex) {
                    crash("resuming " + next.controller.get().getClass().getName(), ex);
                }
            }
        }
    }

    /** The host's parts that Robolectric leaves empty: this app's process, media that plays, mounted storage. */
    private void host() {
        // One foreground process with the app's package and this process's pid, so the app's
        // checks of its own process and importance find it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Every media source reports a 3000 ms duration and no preparation delay, so playback can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The task that the back stack makes, as ActivityManager reports it. */
    private void task() {
        // An empty stack reports no task at all.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, top().controller.get().getClass());
            task.baseActivity = new ComponentName(app, stack.get(0).controller.get().getClass());
            // Top and base come from the two ends of the stack and the count from its size.
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * Needs a non-empty stack; with none the list access throws.
     */
    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private Intent launchIntent() {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // When the manifest names several launcher activities the first found is taken.
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            return null;
        }
        ActivityInfo ai = found.get(0).activityInfo;
        // The copy keeps MAIN and LAUNCHER and adds the explicit class, as a launcher's intent
        // would.
        return new Intent(main).setClassName(ai.packageName, ai.name);
    }

    /**
     * Marks a failure inside one of the app's lifecycle calls; run catches it and ends the script.
     */
    static class AppCrash extends RuntimeException {
        AppCrash(String what, Throwable cause) {
            super(what, cause);
        }
    }

    /**
     * Always throws after printing, so the caller's next statement never runs.
     */
    private void crash(String what, RuntimeException e) {
        System.out.println("!! the app crashed " + what + ": " + e);
        throw new AppCrash(what, e);
    }

    // ------------------------------------------------------------- the screen

    /** The windows on screen, the top one last (the top activity, then dialogs and popups over it). */
    private List<View> windows() {
        // The windows of the activities under the top are left out, so only the top activity's
        // window and those over it remain.
        List<View> below = new ArrayList<View>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).controller.get().getWindow().getDecorView());
        }
        List<View> roots = new ArrayList<View>();
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        // Root views come in the order the window manager registered them; only shown ones are
        // kept.
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (root != null && root.isShown() && !below.contains(root)) {
                roots.add(root);
            }
        }
        // the activity's own window lies under the dialogs it showed before its window was added
        if (!stack.isEmpty() && roots.remove(top().controller.get().getWindow().getDecorView())) {
            // Moved to the front so index 0 is always the top activity's window when it is shown.
            roots.add(0, top().controller.get().getWindow().getDecorView());
        }
        return roots;
    }

    private static Dialog showingDialog() {
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // The newest dialog that is still showing; earlier ones may have been dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View find(String idName) {
        // getIdentifier gives 0 when no id has that name.
        int id = idOf(idName);
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        List<View> roots = windows();
        // Searched from the top window down, so a view in a dialog wins over a view with the same
        // id under it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findShown(roots.get(i), id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no shown view " + idName);
    }

    private static View findShown(View v, int id) {
        // The first shown match in depth-first child order is returned; views inside a hidden
        // parent are never shown, so they never match.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int idOf(String name) {
        // The "android:" prefix is 8 characters and selects the framework's ids: "android:list"
        // looks up "list" in package "android".
        if (name.startsWith("android:")) {
            return app.getResources().getIdentifier(name.substring(8), "id", "android");
        }
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String nameOf(int id) {
        // Views without an id print as "-".
        if (id == View.NO_ID) {
            return "-";
        }
        try {
            String pkg = app.getResources().getResourcePackageName(id);
            String entry = app.getResources().getResourceEntryName(id);
            return "android".equals(pkg) ? "android:" + entry : entry;
        } catch (RuntimeException e) {
            // An id with no resource name prints in hex: id 1 gives "#1".
            return "#" + Integer.toHexString(id);
        }
    }

    private void show() throws Exception {
        say("activity " + (stack.isEmpty() ? "-" : top().controller.get().getClass().getName()));
        List<View> roots = windows();
        // The frame is drawn first, as the screen draws one: views that scroll (a ViewPager
        // turning to its page) settle while they are drawn.
        Bitmap frame = draw(roots);
        for (int i = 0; i < roots.size(); i++) {
            // The top activity's window, at index 0, has no header; each window over it is named,
            // with the dialog's class when it is the showing dialog's window.
            if (i > 0) {
                say("window " + roots.get(i).getClass().getSimpleName()
                        + (showingDialog() != null && showingDialog().getWindow().getDecorView() == roots.get(i)
                        ? " (dialog " + showingDialog().getClass().getName() + ")" : ""));
            }
            texts(roots.get(i), "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when one exists and its text differs from the one last seen.
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast)) {
            say("toast \"" + toast + "\"");
        }
        lastToast = toast;
        // The record is reset so the next show reports only toasts made after this one.
        ShadowToast.reset();
        screenshot(frame);
    }

    private void texts(View v, String indent) {
        // A view that is not shown or lies wholly off-screen is skipped with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName())
                    .append(' ').append(nameOf(v.getId()));
            sb.append(" \"").append(t.getText()).append('"');
            if (v instanceof EditText && t.getHint() != null) {
                sb.append(" hint \"").append(t.getHint()).append('"');
            }
            // A checkable view prints its checked state, which takes the place of the selected
            // mark.
            if (v instanceof android.widget.Checkable) {
                sb.append(((android.widget.Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            } else if (v.isSelected()) {
                sb.append(" [selected]");
            }
            if (!v.isEnabled()) {
                sb.append(" (disabled)");
            }
            // Only views with text, a hint or a check state are printed, so empty labels are left
            // out; children keep the same indent, giving a flat list.
            if (t.getText().length() > 0 || t.getHint() != null || v instanceof android.widget.Checkable) {
                System.out.println(sb);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), indent);
            }
        }
    }

    private static Bitmap draw(List<View> roots) {
        if (roots.isEmpty()) {
            return null;
        }
        View base = roots.get(0);
        // At least 1 by 1, so a window not yet laid out still gives a bitmap.
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Each window over the base dims what is under it with a translucent black and is
            // centred: a 800 by 400 dialog on a 1080 by 1920 screen is moved by 140 and 760.
            if (root != base) {
                canvas.drawColor(0x66000000);
                canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            // save and restore keep one window's translation from carrying over to the next.
            canvas.restore();
        }
        return bitmap;
    }

    private void screenshot(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return;
        }
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        // Two digits to 99 (01.png, 02.png), three after; the folder comes from -Dscreens, default
        // target/screens.
        File out = new File(dir, String.format("%02d.png", ++screenNo));
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        say("screen " + out.getPath());
    }

    private static void say(String s) {
        // The two-space indent sets the runner's reports apart from the "> " step lines and the
        // "!!" errors.
        System.out.println("  " + s);
    }

    // --------------------------------------------------- the replacement server

    private static Object startServer() {
        try {
            // Looked up by name, so the runner builds and runs without the server; a missing class
            // gives null with a note, any other failure null with an error line.
            Class<?> c = Class.forName("stubserver.ServerProcess");
            Object server = c.getMethod("start").invoke(null);
            say("replacement server started");
            return server;
        } catch (ClassNotFoundException e) {
            say("(no replacement server in the build yet)");
            return null;
        } catch (Exception e) {
            say("!! the replacement server did not start: " + e);
            return null;
        }
    }

    private static void stopServer(Object server) {
        if (server == null) {
            return;
        }
        try {
            // stop is static like start; the object start returned only tells whether there is a
            // server to stop.
            Class.forName("stubserver.ServerProcess").getMethod("stop").invoke(null);
            say("replacement server stopped");
        } catch (Exception e) {
            say("!! stopping the replacement server: " + e);
        }
    }
}
