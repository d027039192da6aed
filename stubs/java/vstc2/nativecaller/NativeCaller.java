// Stand-in for the camera P2P library (native, not available here): plain device stand-ins for the
// cameras listed in stubs/data/cameras.json, answering through BridgeService's entry points.
package vstc2.nativecaller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import vstc.MLAW.service.BridgeService;

public class NativeCaller {
    private static final String TAG = "NativeCallerStandIn";
    /** Connection status codes of type-0 notices. */
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_ONLINE = 2;
    public static final int STATUS_WRONG_PWD = 5;
    public static final int STATUS_OFFLINE = 6;
    /** cmd of the get_status.cgi answer. */
    static final int CMD_GET_STATUS = 24577;
    static final int CMD_GET_FACTORY = 24593;
    /** The library's own thread: every callback comes from here. */
    static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "p2p-stand-in");
        t.setDaemon(true);
        return t;
    });
    static final int FRAME_MS = 200;
    static final int LIST_MS = 1000;
    static final int WIDTH = 64;
    static final int HEIGHT = 36;

    private static Map<String, Camera> cameras;
    private static final Map<String, Playback> playbacks = new HashMap<>();
    private static final Map<String, ScheduledFuture<?>> liveStreams = new HashMap<>();

    /** One camera's state, seeded from the data file. */
    static class Camera {
        String uid, user, password, model;
        boolean online, tfcard;
        /** Answers the LAN search (false: at another site, reachable through P2P only). */
        boolean lan;
        boolean connected;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Records newest first. */
        final List<JSONObject> records = new ArrayList<>();
        JSONArray zigbee = new JSONArray();
        /** Sensors paired with the camera: {name, type, ids: [id1, id2, id3]}. */
        JSONArray sensors = new JSONArray();
        /** An NVS recorder: the uids of the cameras on its channels, in channel order. */
        final List<String> channels = new ArrayList<>();
        long clockOffset;
        boolean listening;
        /** Where the camera looks, in PTZ steps from the centre; the presets keep such positions. */
        int pan, tilt;
        final Map<Integer, int[]> presets = new HashMap<>();
    }

    static class Playback {
        /** received: the seconds of the record sent to the phone so far (its cache) */
        int seconds, frame, startTime, received;
        boolean paused;
        ScheduledFuture<?> task;
        OutputStream recordTo;
    }

    static synchronized Map<String, Camera> cameras() {
        if (cameras == null) {
            cameras = new HashMap<>();
            String path = System.getProperty("stub.cameras", "stubs/data/cameras.json");
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()),
                        StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    Camera c = load(list.getJSONObject(i));
                    cameras.put(c.uid.toUpperCase(Locale.US), c);
                }
            } catch (Exception e) {
                Log.e(TAG, "camera list " + path + " not read: " + e);
            }
        }
        return cameras;
    }

    private static Camera load(JSONObject o) throws Exception {
        Camera c = new Camera();
        c.uid = o.getString("uid");
        c.user = o.optString("user", "admin");
        c.password = o.getString("password");
        c.model = o.optString("model");
        c.online = o.optBoolean("online", true);
        c.tfcard = o.optBoolean("tfcard", false);
        c.lan = o.optBoolean("lan", true);
        c.params.put("deviceid", c.uid);
        c.params.put("alias", o.optString("name"));
        c.params.put("sys_ver", o.optString("firmware"));
        c.params.put("mac", o.optString("mac"));
        c.params.put("upnp_status", "1");
        c.params.put("defense_plan", "0");
        c.params.put("pwd_change_realtime", "0");
        c.params.put("support_cloud_storage", String.valueOf(o.optInt("cloud")));
        c.params.put("support_pigeon_push", "1");
        c.params.put("support_doorbell_push", "DB1".equals(c.model) ? "1" : "0");
        c.params.put("alarmcenter_conf", "0");
        c.params.put("installType", "0");
        c.params.put("correctModel", "0");
        c.params.put("ntp_enable", "1");
        c.params.put("ntp_svr", "time.windows.com");
        c.params.put("tz", "0");
        c.params.put("armsetstatus", "0");
        JSONObject extra = o.optJSONObject("params");
        if (extra != null) {
            for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String k = it.next();
                c.params.put(k, extra.getString(k));
            }
        }
        JSONObject days = o.optJSONObject("records");
        if (days != null) {
            List<String> dayKeys = new ArrayList<>();
            for (java.util.Iterator<String> it = days.keys(); it.hasNext(); ) {
                dayKeys.add(it.next());
            }
            List<JSONObject> all = new ArrayList<>();
            for (String d : dayKeys) {
                JSONArray recs = days.getJSONArray(d);
                for (int i = 0; i < recs.length(); i++) {
                    all.add(recs.getJSONObject(i));
                }
            }
            all.sort((a, b) -> b.optString("name").compareTo(a.optString("name")));
            c.records.addAll(all);
        }
        if (o.has("zigbee")) {
            c.zigbee = o.getJSONArray("zigbee");
        }
        if (o.has("sensors")) {
            c.sensors = o.getJSONArray("sensors");
        }
        JSONArray channels = o.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            c.channels.add(channels.getString(i));
        }
        return c;
    }

    static Camera camera(String did) {
        return did == null ? null : cameras().get(did.toUpperCase(Locale.US));
    }

    /** A camera whose P2P session is up; commands to any other are dropped, as on a dead link. */
    static Camera session(String did) {
        Camera c = camera(did);
        return c != null && c.connected ? c : null;
    }

    static void post(Runnable r) {
        worker.execute(r);
    }

    // ---- init ----

    public static void PPPPInitialOther(String initString) {
        Log.d(TAG, "PPPPInitialOther " + initString);
        cameras();
    }

    public static void Init() {
        cameras();
    }

    /** Closes every session and stream; the cameras keep their state. */
    public static void Free() {
        synchronized (playbacks) {
            for (Playback p : playbacks.values()) {
                p.task.cancel(false);
            }
            playbacks.clear();
        }
        synchronized (liveStreams) {
            for (ScheduledFuture<?> f : liveStreams.values()) {
                f.cancel(false);
            }
            liveStreams.clear();
        }
        for (Camera c : cameras().values()) {
            c.connected = false;
        }
    }

    // ---- LAN search ----

    /** Every reachable camera answers the search once, with its id, name and an address. */
    public static void StartSearch() {
        post(() -> {
            int n = 0;
            for (Camera c : cameras().values()) {
                if (c.online && c.lan) {
                    n++;
                    BridgeService.CallBack_SearchResult(c.uid, c.params.get("alias"), "192.168.1." + (100 + n));
                }
            }
        });
    }

    /** The answers of StartSearch are all sent at once, so there is nothing to stop. */
    public static void StopSearch() {
    }

    // ---- connection ----

    /**
     * Opens the P2P session: "connecting", then online when the camera is reachable and user and
     * password match, its wrong-password status when they do not, offline when it is unreachable.
     */
    public static int StartPPPP(final String did, final String user, final String pwd, int p2pType, String server) {
        post(() -> {
            BridgeService.PPPPMsgNotify(did, 0, STATUS_CONNECTING);
            worker.schedule(() -> {
                Camera c = camera(did);
                int status;
                if (c == null || !c.online) {
                    status = STATUS_OFFLINE;
                } else if (c.user.equals(user) && c.password.equals(pwd)) {
                    status = STATUS_ONLINE;
                    c.connected = true;
                    BridgeService.PPPPMsgNotify(did, 1, 1);
                } else {
                    status = STATUS_WRONG_PWD;
                }
                BridgeService.PPPPMsgNotify(did, 0, status);
                if (status == STATUS_ONLINE && c.model.equals("NVS")) {
                    nvsList(did, c);
                }
            }, 300, TimeUnit.MILLISECONDS);
        });
        return 0;
    }

    /**
     * An NVS recorder reports the cameras on its channels once its session is up: one call per
     * channel, isEnd 1 on the last, or a single call with isEnd 2 when no channel has a camera.
     */
    private static void nvsList(String nvsid, Camera nvs) {
        if (nvs.channels.isEmpty()) {
            BridgeService.CallBack_NVSCameraList(nvsid, "", 0, "", "", "", 2);
        }
        for (int i = 0; i < nvs.channels.size(); i++) {
            Camera cam = camera(nvs.channels.get(i));
            BridgeService.CallBack_NVSCameraList(nvsid, cam.params.get("alias"), i, cam.uid, cam.user, cam.password,
                    i == nvs.channels.size() - 1 ? 1 : 0);
        }
    }

    public static void StopPPPP(String did) {
        Camera c = camera(did);
        if (c != null) {
            c.connected = false;
        }
        StopPlayBack(did);
        StopPPPPLivestream(did);
    }

    /** 0 when the P2P server knows the camera as reachable. */
    public static int PPPPCameraStatus(String did, int timeout) {
        Camera c = camera(did);
        return c != null && c.online ? 0 : -1;
    }

    /** 13: the camera's status, answered like get_status.cgi. */
    public static void PPPPGetSystemParams(final String did, int type) {
        final Camera c = session(did);
        if (c != null && type == 13) {
            post(() -> BridgeService.CallBack_GetStatus(did, text(c, "status"), CMD_GET_STATUS));
        }
    }

    public static void PPPPDatetimeSetting(String did, int now, int tz, int ntpEnable, String ntpServer) {
        Camera c = session(did);
        if (c != null) {
            c.clockOffset = now - System.currentTimeMillis() / 1000;
            c.params.put("tz", String.valueOf(tz));
            c.params.put("ntp_enable", String.valueOf(ntpEnable));
            c.params.put("ntp_svr", ntpServer);
        }
    }

    /** Low-power door bells: the wake-up server; the bells themselves answer as cameras. */
    public static void MagLowpowerDeviceConnect(String serverIp) {
        Log.d(TAG, "MagLowpowerDeviceConnect " + serverIp);
    }

    public static void MagLowpowerAwakenDevice(final String did) {
        final Camera c = session(did);
        if (c != null) {
            post(() -> BridgeService.PPPPMsgNotify(did, 0, STATUS_ONLINE));
        }
    }

    public static void UpgradeFirmware(String did, String server, String file, int type) {
        Camera c = session(did);
        if (c != null) {
            c.params.put("upgrade_file", server + "/" + file);
        }
    }

    /**
     * What the camera's paired sensors do (the start command's sensor step): "alarm" one goes off,
     * which the camera reports only while armed; "arm" and "disarm" are its remote control's buttons,
     * reported with isPlay. A camera with no sensor paired does nothing.
     */
    public static void sensor(final String did, final String action) {
        final Camera c = camera(did);
        if (c == null || c.sensors.length() == 0) {
            return;
        }
        post(() -> {
            boolean alarm = "alarm".equals(action);
            if (!alarm) {
                c.params.put("armsetstatus", "arm".equals(action) ? "1" : "0");
            } else if (!"1".equals(c.params.get("armsetstatus"))) {
                return;
            }
            if (c.connected) {
                BridgeService.CallBack_SensorAction(did, alarm ? 1 : "arm".equals(action) ? 5 : 6, true);
            }
        });
    }

    // ---- CGI ----

    /** A CGI command: get_* is answered from the camera's state, set_* changes it. */
    public static void TransferMessage(final String did, final String cgi, int param) {
        final Camera c = session(did);
        if (c == null || cgi == null) {
            return;
        }
        int q = cgi.indexOf('?');
        final String name = (q < 0 ? cgi : cgi.substring(0, q)).trim();
        final Map<String, String> args = query(q < 0 ? "" : cgi.substring(q + 1));
        post(() -> cgi(c, did, name, args));
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int e = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ex) {
                m.put(kv, "");
            }
        }
        m.remove("loginuse");
        m.remove("loginpas");
        m.remove("user");
        m.remove("pwd");
        return m;
    }

    private static void cgi(Camera c, String did, String name, Map<String, String> args) {
        switch (name) {
            case "get_status.cgi":
                BridgeService.CallBack_GetStatus(did, text(c, "status"), CMD_GET_STATUS);
                break;
            case "get_factory_param.cgi":
                BridgeService.CallBack_GetCameraParams(did, text(c, "factory"), CMD_GET_FACTORY);
                break;
            case "get_params.cgi":
                BridgeService.CallBack_DatetimeParams(did, (int) (System.currentTimeMillis() / 1000 + c.clockOffset),
                        Integer.parseInt(c.params.get("tz")), Integer.parseInt(c.params.get("ntp_enable")),
                        c.params.get("ntp_svr"));
                break;
            case "get_sensorstatus.cgi":
                BridgeService.CallBack_SensorStatus(did, "armsetstatus=" + c.params.get("armsetstatus") + ";");
                break;
            case "get_sensorlist.cgi":
                // the 32 sensor slots, cmd 32; an empty slot has no sensor ids
                for (int id = 0; id < 32; id++) {
                    JSONObject sensor = c.sensors.optJSONObject(id);
                    JSONArray ids = sensor == null ? new JSONArray() : sensor.optJSONArray("ids");
                    BridgeService.CallBack_SensorList(did, sensor == null ? "" : sensor.optString("name"), 32,
                            ids.optInt(0), ids.optInt(1), ids.optInt(2), sensor == null ? 0 : sensor.optInt("type"),
                            0, 0, id);
                }
                break;
            case "snapshot.cgi":
                byte[] jpeg = snapshot(c);
                BridgeService.PPPPSnapshotNotify(did, jpeg, jpeg.length);
                break;
            case "set_sensorstatus.cgi":
                c.params.putAll(args);
                BridgeService.CallBack_SensorAction(did, "1".equals(c.params.get("armsetstatus")) ? 5 : 6, false);
                break;
            case "decoder_control.cgi":
                ptz(c, Integer.parseInt(args.get("command")));
                break;
            case "set_users.cgi":
                // the admin's new password: a later session must give it
                if (args.containsKey("admin_pwd")) {
                    c.password = args.remove("admin_pwd");
                }
                c.params.putAll(args);
                break;
            default:
                if (name.startsWith("set_")) {
                    c.params.putAll(args);
                } else {
                    Log.d(TAG, "not answered: " + name + " " + args);
                }
        }
    }

    /** Which CGI reads a key: status, factory (capabilities) or params (the rest). */
    static String group(String key) {
        switch (key) {
            case "deviceid":
            case "alias":
            case "sys_ver":
            case "mac":
            case "upnp_status":
            case "defense_plan":
            case "pwd_change_realtime":
                return "status";
            default:
                return key.startsWith("support_") || key.equals("alarm_server") || key.equals("alarmcenter_conf")
                        || key.equals("installType") || key.equals("correctModel") ? "factory" : "params";
        }
    }

    /** "key=value;" for every key of the group. */
    static String text(Camera c, String group) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (group.equals(group(e.getKey()))) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    /** A small JPEG drawn now: the camera's colour with a bar that moves with the clock. */
    static byte[] snapshot(Camera c) {
        Bitmap bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(c.uid.hashCode() & 0xff, 96, 160));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        int x = (int) (System.currentTimeMillis() / 100 % WIDTH);
        canvas.drawRect(x, 0, x + 4, HEIGHT, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** A decoded YUV420 frame (w*h*3/2 bytes) whose brightness follows the frame number. */
    static byte[] yuvFrame(int n) {
        byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(yuv, 0, WIDTH * HEIGHT, (byte) (16 + n * 8 % 200));
        Arrays.fill(yuv, WIDTH * HEIGHT, yuv.length, (byte) 128);
        return yuv;
    }

    /**
     * One step up 0, down 2, left 4, right 6, up-left 90, up-right 91, down-left 92, down-right 93;
     * centre 25; preset n (1-16) set with 30 + 2(n-1) to where the camera looks, gone to with the
     * next number (nothing happens for a preset not set). Other commands (stops, cruises) move
     * nothing here.
     */
    static void ptz(Camera c, int command) {
        int[][] steps = {{0, 1}, {0, -1}, {-1, 0}, {1, 0}};
        int[][] diagonals = {{-1, 1}, {1, 1}, {-1, -1}, {1, -1}};
        int[] step = command >= 0 && command <= 6 && command % 2 == 0 ? steps[command / 2]
                : command >= 90 && command <= 93 ? diagonals[command - 90] : null;
        if (step != null) {
            c.pan = Math.max(-15, Math.min(15, c.pan + step[0]));
            c.tilt = Math.max(-15, Math.min(15, c.tilt + step[1]));
        } else if (command == 25) {
            c.pan = 0;
            c.tilt = 0;
        } else if (command >= 30 && command <= 61) {
            int n = (command - 30) / 2 + 1;
            int[] at = c.presets.get(n);
            if (command % 2 == 0) {
                c.presets.put(n, new int[]{c.pan, c.tilt});
            } else if (at != null) {
                c.pan = at[0];
                c.tilt = at[1];
            }
        }
    }

    // ---- live view, listen and talk ----

    public static void StartPPPPLivestream(final String did, int streamId, int subStream) {
        final Camera c = session(did);
        if (c == null) {
            return;
        }
        StopPPPPLivestream(did);
        final int[] n = {0};
        ScheduledFuture<?> f = worker.scheduleAtFixedRate(() -> {
            byte[] yuv = yuvFrame(n[0]++);
            // the picture's colour shows where the camera looks: U with pan, V with tilt
            int quarter = WIDTH * HEIGHT / 4;
            Arrays.fill(yuv, WIDTH * HEIGHT, WIDTH * HEIGHT + quarter, (byte) (128 + 8 * c.pan));
            Arrays.fill(yuv, WIDTH * HEIGHT + quarter, yuv.length, (byte) (128 + 8 * c.tilt));
            int now = (int) (System.currentTimeMillis() / 1000 + c.clockOffset);
            BridgeService.CallBack_VideoData(did, yuv, 0, yuv.length, WIDTH, HEIGHT, now, 1, 1);
            if (c.listening) {
                byte[] pcm = new byte[320];
                BridgeService.CallBack_AudioData(did, pcm, pcm.length);
            }
        }, 0, FRAME_MS, TimeUnit.MILLISECONDS);
        synchronized (liveStreams) {
            liveStreams.put(did, f);
        }
    }

    public static void StopPPPPLivestream(String did) {
        synchronized (liveStreams) {
            ScheduledFuture<?> f = liveStreams.remove(did);
            if (f != null) {
                f.cancel(false);
            }
        }
    }

    public static void PPPPStartAudio(String did) {
        Camera c = session(did);
        if (c != null) {
            c.listening = true;
        }
    }

    public static void PPPPStopAudio(String did) {
        Camera c = camera(did);
        if (c != null) {
            c.listening = false;
        }
    }

    /** Talk: the camera's speaker plays what it is sent, which no one hears here. */
    public static void PPPPStartTalk(String did) {
    }

    public static void PPPPStopTalk(String did) {
    }

    public static void PPPPTalkAudioData(String did, byte[] data, int len) {
    }

    // ---- SD card ----

    /**
     * Answers one page of the card's records, newest first; no card answers -2. The answer comes
     * after the card is read (LIST_MS), as from a camera, not while the asking screen still opens.
     */
    public static void PPPPGetSDCardRecordFileList(final String did, final int pageIndex, final int pageSize) {
        final Camera c = session(did);
        if (c == null) {
            return;
        }
        worker.schedule(() -> {
            if (!c.tfcard) {
                BridgeService.CallBack_TFCardPlayback(did, new byte[0], -2, 0, 0, 0, 0, 0f, 0f);
                return;
            }
            int total = c.records.size();
            int pages = Math.max(1, (total + pageSize - 1) / pageSize);
            int from = pageIndex * pageSize;
            int to = Math.min(total, from + pageSize);
            for (int i = from; i < to; i++) {
                JSONObject r = c.records.get(i);
                BridgeService.CallBack_RecordFileSearchResult(did, r.optString("name"), r.optInt("size"), total,
                        pages, pageIndex, pageSize, i == to - 1 ? 1 : 0);
            }
        }, LIST_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Streams a record as decoded frames (one per second of record, every FRAME_MS) with audio,
     * then 100 at its end; an HD record on a phone that cannot take it gives 1000.
     */
    public static void StartPlayBack(final String did, final String file, int offset, int totalSize,
                                     String cachePath, int sdkInt, final int hdOrMemory) {
        final Camera c = session(did);
        if (c == null) {
            return;
        }
        StopPlayBack(did);
        post(() -> {
            JSONObject rec = null;
            for (JSONObject r : c.records) {
                if (r.optString("name").equals(file)) {
                    rec = r;
                }
            }
            if (!c.tfcard) {
                BridgeService.CallBack_TFCardPlayback(did, new byte[0], -2, 0, 0, 0, 0, 0f, 0f);
            } else if (rec == null) {
                BridgeService.CallBack_TFCardPlayback(did, new byte[0], -1, 0, 0, 0, 0, 0f, 0f);
            } else if (rec.optBoolean("hd") && hdOrMemory == 0) {
                BridgeService.CallBack_TFCardPlayback(did, new byte[0], 1000, 0, 0, 0, 0, 0f, 0f);
            } else {
                final Playback p = new Playback();
                p.seconds = Math.max(1, rec.optInt("seconds", 10));
                p.startTime = startTime(file);
                synchronized (playbacks) {
                    playbacks.put(did, p);
                    p.task = worker.scheduleAtFixedRate(() -> playFrame(did, p), 0, FRAME_MS, TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    private static int startTime(String file) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            return (int) (f.parse(file.substring(0, 14)).getTime() / 1000);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static void playFrame(String did, Playback p) {
        if (p.paused) {
            return;
        }
        if (p.frame >= p.seconds) {
            synchronized (playbacks) {
                p.task.cancel(false);
                playbacks.remove(did);
            }
            BridgeService.CallBack_TFCardPlayback(did, new byte[0], 100, 0, 0, 0, p.startTime + p.seconds, 1f, 1f);
            finishRecord(did, p, 0);
            return;
        }
        int n = p.frame++;
        float pos = (float) p.frame / p.seconds;
        p.received = Math.max(p.received, Math.min(p.seconds, p.frame + 2));
        byte[] yuv = yuvFrame(n);
        // a record's picture tells the minute it began (U plane), as the clock in a camera's picture does
        Arrays.fill(yuv, WIDTH * HEIGHT, WIDTH * HEIGHT * 5 / 4, (byte) (128 + p.startTime / 60 % 60));
        BridgeService.CallBack_TFCardPlayback(did, yuv, 0, yuv.length, WIDTH, HEIGHT, p.startTime + n, pos,
                (float) p.received / p.seconds);
        byte[] pcm = new byte[320];
        BridgeService.CallBack_TFCardPlayback(did, pcm, 6, pcm.length, 0, 0, p.startTime + n, pos, pos);
        if (p.recordTo != null) {
            try {
                p.recordTo.write(yuv);
            } catch (IOException e) {
                finishRecord(did, p, -1);
                return;
            }
            BridgeService.CallBack_TFCardRecord(did, pos == 1f ? 0.999f : pos, 0);
        }
    }

    private static void finishRecord(String did, Playback p, int error) {
        if (p.recordTo == null) {
            return;
        }
        try {
            p.recordTo.close();
        } catch (IOException e) {
            error = -1;
        }
        p.recordTo = null;
        BridgeService.CallBack_TFCardRecord(did, error == 0 ? 1f : 0f, error);
    }

    /** 2 pause, 3 resume, 4 pause before a save is dropped. */
    public static void PausePlayBack(String did, int mode) {
        Playback p;
        synchronized (playbacks) {
            p = playbacks.get(did);
        }
        if (p != null) {
            p.paused = mode != 3;
        }
    }

    /** The record time at pos, a fraction of the part received (seconds since 1970), 0 when nothing plays. */
    public static long PlayBackMovePos(String did, float pos) {
        Playback p;
        synchronized (playbacks) {
            p = playbacks.get(did);
        }
        return p == null ? 0 : p.startTime + (long) (pos * p.received);
    }

    public static void SetPlayBackPos(String did, long time) {
        Playback p;
        synchronized (playbacks) {
            p = playbacks.get(did);
        }
        if (p != null) {
            p.frame = (int) Math.max(0, Math.min(p.seconds - 1, time - p.startTime));
        }
    }

    public static void StopPlayBack(final String did) {
        final Playback p;
        synchronized (playbacks) {
            p = playbacks.remove(did);
        }
        if (p != null) {
            p.task.cancel(false);
            post(() -> finishRecord(did, p, -1));
        }
    }

    /** Saves the playing record, from the current frame on, to an mp4 file with progress callbacks. */
    public static void StrarRecordPlayBack(final String did, final String mp4Path) {
        post(() -> {
            Playback p;
            synchronized (playbacks) {
                p = playbacks.get(did);
            }
            if (p == null) {
                BridgeService.CallBack_TFCardRecord(did, 0f, -1);
                return;
            }
            try {
                File f = new File(mp4Path);
                f.getParentFile().mkdirs();
                p.recordTo = new FileOutputStream(f);
                // an ISO-BMFF file type box ahead of the frames
                p.recordTo.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'm', 'p', '4', '1'});
                BridgeService.CallBack_TFCardRecord(did, 0f, 0);
            } catch (IOException e) {
                p.recordTo = null;
                BridgeService.CallBack_TFCardRecord(did, 0f, -1);
            }
        });
    }

    public static void ResetDecodeH264() {
    }

    /**
     * Decodes one video frame of a downloaded cloud record into yuv (I420) and returns its length,
     * or -1 when it is no picture. The stand-in cameras' records carry their pictures as I420
     * already, so decoding them is a copy.
     */
    public static int DecodeH264Frame(byte[] frame, int len, byte[] yuv) {
        if (len <= 0 || len != yuv.length) {
            return -1;
        }
        System.arraycopy(frame, 0, yuv, 0, len);
        return len;
    }
}
