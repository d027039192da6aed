package vstc.MLAW.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vstc.MLAW.utilss.LogTools;

/**
 * Blocking HTTP GETs to the version services; call them off the main thread.
 */
public class WebData {
    private static final String TAG = "WebData";
    /** The firmware version service. */
    private static final String VERSION_SERVICE = "https://api.vendor.example/";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Asks the version service. args repeat the command, then give its values; for "firmware"
     * they are the device's current version and the phone's country code, sent as
     * GET VERSION_SERVICE/firmware/<version>/<country>. The answer body, or null.
     */
    public static String sendHttpMessge(String command, String[] args) {
        try {
            String url = VERSION_SERVICE + command
                    + "/" + URLEncoder.encode(args.length > 1 && args[1] != null ? args[1] : "", "UTF-8")
                    + "/" + URLEncoder.encode(args.length > 2 && args[2] != null ? args[2] : "", "UTF-8");
            return get(url);
        } catch (Exception e) {
            LogTools.e(TAG, "sendHttpMessge " + command + ": " + e);
            return null;
        }
    }

    /** The app-update description at url; null when it cannot be had. */
    public static String update(String url) {
        return get(url);
    }

    /** The body of a 200 answer; null on any other answer or error. */
    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogTools.d(TAG, "GET " + url + " -> " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogTools.e(TAG, "GET " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
