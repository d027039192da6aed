// Stand-in for the smart plug/light cloud library (native MQTT client, not available here): the
// devices of stubs/data/smartdevices.json ("mqtt"), answering from the state they keep.
package com.mirobex.smartdevice;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NativeCaller {
    private static final String TAG = "SmartDeviceStandIn";
    static final byte SWITCH = 16, COLOR = 17, LUM = 18, WARM = 19;
    static final byte REQ_PASSWORD = 1, REQ_INFO = 5;
    private static final String MQTT_ADDRESS = "tcp://127.0.0.1:1883";
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mqtt-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static int userId;
    private static String token;
    private static SmartDeviceListener listener;
    private static Map<String, Device> devices;

    public interface SmartDeviceListener {
        void connectState(String device_id, int state);

        void publishMessage(String device_id, byte[] message);

        void responseMessage(String device_id, byte[] response);
    }

    public interface AddSmartDeviceListener {
        void addSmartDevice(boolean success, String device_id, String mqtt_address);
    }

    /** A plug or light: its password (as MD5) and the status it reports. */
    static class Device {
        String id, type, name;
        boolean online, added;
        /** The last connection state reported for the device. */
        int state = -1;
        byte[] passwordMd5;
        byte on;
        byte[] color = {(byte) 255, (byte) 255, (byte) 255, 0};
        byte lum = 100;
        byte[] warm = {50, 50};
    }

    static synchronized Map<String, Device> devices() {
        if (devices == null) {
            devices = new HashMap<>();
            String path = System.getProperty("stub.smartdevices", "stubs/data/smartdevices.json");
            try {
                JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                        StandardCharsets.UTF_8)).getJSONArray("mqtt");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    Device d = new Device();
                    d.id = o.getString("id");
                    d.type = o.getString("type");
                    d.name = o.optString("name");
                    d.online = o.optBoolean("online", true);
                    // a device fresh from the factory has its own id as password
                    d.passwordMd5 = md5(o.optString("password", d.id));
                    devices.put(d.id.toUpperCase(Locale.US), d);
                }
            } catch (Exception e) {
                Log.e(TAG, "device list " + path + " not read: " + e);
            }
        }
        return devices;
    }

    static Device device(String id) {
        return id == null ? null : devices().get(id.toUpperCase(Locale.US));
    }

    static byte[] md5(String s) {
        try {
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
            }
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static boolean setUserId(int id) {
        userId = id;
        return id != 0;
    }

    public static boolean setToken(String t) {
        token = t;
        return t != null && !t.isEmpty();
    }

    public static void setSmartDeviceListener(SmartDeviceListener l) {
        listener = l;
    }

    private static void connectState(final String id, final int state, long delayMs) {
        Device d = device(id);
        if (d != null) {
            d.state = state;
        }
        worker.schedule(() -> {
            SmartDeviceListener l = listener;
            if (l != null) {
                l.connectState(id, state);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Registers a device with the cloud session: the listener hears whether the device exists,
     * then the session reports it online (0), offline (1) or with a wrong password (5).
     */
    public static boolean addSmartDevice(final String did, final String pwd, String client,
                                         final AddSmartDeviceListener l) {
        if (userId == 0 || token == null || token.isEmpty()) {
            return false;
        }
        final Device d = device(did);
        worker.schedule(() -> {
            l.addSmartDevice(d != null, did, d != null ? MQTT_ADDRESS : "");
            if (d != null) {
                d.added = true;
                connectState(did, !d.online ? 1 : Arrays.equals(md5(pwd), d.passwordMd5) ? 0 : 5, 200);
            }
        }, 200, TimeUnit.MILLISECONDS);
        return true;
    }

    public static boolean removeSmartDevice(String did) {
        Device d = device(did);
        if (d == null || !d.added) {
            return false;
        }
        d.added = false;
        return true;
    }

    /** The password the session uses from now on; a wrong one drops the device to state 5. */
    public static boolean setDevicePassword(String did, String pwd) {
        Device d = device(did);
        if (d == null || !d.added) {
            return false;
        }
        int state = !d.online ? 1 : Arrays.equals(md5(pwd), d.passwordMd5) ? 0 : 5;
        if (state != d.state) {
            connectState(did, state, 100);
        }
        return true;
    }

    /** {1, md5(16)} sets the device password; {5} asks for its info; replies [cmd][JSON]. */
    public static boolean requestDevice(final String did, final byte[] req) {
        final Device d = device(did);
        if (d == null || !d.added || !d.online || req == null || req.length == 0) {
            return false;
        }
        worker.schedule(() -> {
            JSONObject json = new JSONObject();
            try {
                if (req[0] == REQ_PASSWORD && req.length == 17) {
                    d.passwordMd5 = Arrays.copyOfRange(req, 1, 17);
                    json.put("result", 0);
                } else if (req[0] == REQ_INFO) {
                    json.put("id", d.id).put("type", d.type).put("name", d.name).put("ver", 1);
                } else {
                    json.put("result", -1);
                }
            } catch (Exception ignored) {
                // JSONObject.put throws only for non-finite numbers
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            byte[] resp = new byte[body.length + 1];
            resp[0] = req[0];
            System.arraycopy(body, 0, resp, 1, body.length);
            SmartDeviceListener l = listener;
            if (l != null) {
                l.responseMessage(did, resp);
            }
        }, 100, TimeUnit.MILLISECONDS);
        return true;
    }

    /** A status change ([kind, values...]); the device publishes its whole new status back. */
    public static boolean actionDevice(final String did, final byte[] status) {
        final Device d = device(did);
        if (d == null || !d.added || !d.online || status == null || status.length < 2) {
            return false;
        }
        worker.schedule(() -> {
            switch (status[0]) {
                case SWITCH:
                    d.on = status[1];
                    break;
                case COLOR:
                    d.color = Arrays.copyOfRange(status, 1, 5);
                    d.on = 1;
                    break;
                case LUM:
                    d.lum = status[1];
                    d.on = 1;
                    break;
                case WARM:
                    d.warm = Arrays.copyOfRange(status, 1, 3);
                    d.on = 1;
                    break;
                default:
                    return;
            }
            SmartDeviceListener l = listener;
            if (l != null) {
                l.publishMessage(did, report(d));
            }
        }, 100, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The status message: switch, then colour (colour light) or warm levels, then brightness. */
    static byte[] report(Device d) {
        switch (d.type) {
            case "WC01":
            case "WL01":
                return new byte[]{SWITCH, d.on, COLOR, d.color[0], d.color[1], d.color[2], d.color[3], LUM, d.lum};
            case "WW01":
                return new byte[]{SWITCH, d.on, WARM, d.warm[0], d.warm[1], LUM, d.lum};
            default:
                return new byte[]{SWITCH, d.on};
        }
    }
}
