package vstc.MLAW.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.activity.ITFPlayActivity;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.utilss.LogTools;
import vstc2.nativecaller.dao.CameraPlayDao;

/**
 * The camera library's Java side: the library calls the static entry points below (on its own
 * thread) and they hand each event on to the screens and models registered here.
 */
public class BridgeService extends Service {
    private static final String TAG = "BridgeService";

    private static PlayBackTFInterface playBackTFInterface;
    private static StopP2pLockAlarmInterface stopP2pLockAlarmInterface;
    private static DoorBellCallBackInterface doorBellInterface;
    private static NVSCameraListInterface nvsCameraListInterface;
    private static SensorListActivityAllDataInterface sensorListInterface;
    private static ZigbeeInterface zigbeeInterface;
    private static CameraPlayDao cameraPlayDao;
    private static SearchCameraInterface searchCameraInterface;
    private static ITFPlayActivity tfPlayActivity;
    private static IHomeMainActivity homeActivity;

    private final ControllerBinder binder = new ControllerBinder();
    private Process logcatProcess;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopSaveLogcat();
        super.onDestroy();
    }

    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    public interface PlayBackTFInterface {
        void callBackRecordFileSearchResult(String did, String filename, int size, int recordCount, int pageCount,
                                            int pageIndex, int pageSize, int bEnd);
    }

    public interface StopP2pLockAlarmInterface {
        void stopP2pAlarm();
    }

    public static void setPlayBackTFInterface(PlayBackTFInterface i) {
        playBackTFInterface = i;
    }

    public static void setStopP2pLockAlarmInterface(StopP2pLockAlarmInterface i) {
        stopP2pLockAlarmInterface = i;
    }

    public static void setStopP2pLockAlarmInterfaceToNull() {
        stopP2pLockAlarmInterface = null;
    }

    public static void setDoorBellToNull() {
        doorBellInterface = null;
    }

    public static void setNVSCameraListInterface(NVSCameraListInterface i) {
        nvsCameraListInterface = i;
    }

    public static void setSensorListInterface(SensorListActivityAllDataInterface i) {
        sensorListInterface = i;
    }

    public static void setZigbeeInterface(ZigbeeInterface i) {
        zigbeeInterface = i;
    }

    /** The camera-play model (live and pushed-event video) that receives the stream callbacks. */
    public static void setCameraPlayDao(CameraPlayDao dao) {
        cameraPlayDao = dao;
    }

    /** A closed screen's model hears no more, unless a screen registered its own since (it stays). */
    public static void removeCameraPlayDao(CameraPlayDao dao) {
        if (cameraPlayDao == dao) {
            cameraPlayDao = null;
        }
    }

    /** The LAN search screen, told of each camera that answers a search (null when it closes). */
    public static void setSearchCameraInterface(SearchCameraInterface i) {
        searchCameraInterface = i;
    }

    public interface SearchCameraInterface {
        void searchResult(String did, String name, String ip);
    }

    /** The app no longer binds a download service here; kept for the home screen's teardown. */
    public void setUnBindDownloadService() {
        LogTools.d(TAG, "setUnBindDownloadService");
    }

    /** Drops what the named screen registered, so no callback reaches it once it is gone. */
    public void unbindSetNull(String who) {
        LogTools.d(TAG, "unbindSetNull---" + who);
        if ("ITFPlayActivity".equals(who)) {
            playBackTFInterface = null;
            tfPlayActivity = null;
        } else if ("IHomeMainActivity".equals(who)) {
            homeActivity = null;
        }
    }

    /**
     * The main screen that receives the connection, snapshot, camera-parameter and clock callbacks;
     * it is told the service is ready, so that it connects its cameras.
     */
    public void CamerGridActivityInitNativeCaller(IHomeMainActivity activity) {
        homeActivity = activity;
        activity.ConnectionServiceSuccess();
    }

    /** The TF-card playback screen that receives the playback, save-to-file and link callbacks. */
    public void getPlayBackVideo(ITFPlayActivity activity) {
        tfPlayActivity = activity;
    }

    /** Writes the device log to external storage until stopSaveLogcat (debug aid). */
    public void startSaveLogcat() {
        if (logcatProcess != null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "eye4/log");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        try {
            logcatProcess = Runtime.getRuntime().exec(
                    new String[]{"logcat", "-v", "time", "-f", new File(dir, name).getAbsolutePath()});
        } catch (IOException e) {
            LogTools.e(TAG, "startSaveLogcat failed: " + e.getMessage());
        }
    }

    public void stopSaveLogcat() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }

    /**
     * Ends the signed-in session: the saved login is forgotten, every open screen closes through
     * the exit broadcast, and the login screen opens when toLogin is set.
     */
    public static void SignOut(Context context, boolean toLogin) {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        context.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", "").commit();
        context.getSharedPreferences("sinaInfo", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("qq_username", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userpwd", "").commit();
        context.sendBroadcast(new Intent("com.eye4.exit"));
        if (toLogin) {
            Intent intent = new Intent();
            intent.setClassName(context, "vstc.MLAW.activity.BLoginByVstarcamActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /** Full-width characters to their half-width forms (keeps mixed text wrapping evenly). */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    // ---- entry points the camera library calls ----

    /** type 0: connection status (2 online, 5 wrong user or password, 6 offline); type 1: link mode. */
    public static void PPPPMsgNotify(String did, int type, int param) {
        LogTools.d(TAG, "PPPPMsgNotify---did=" + did + ",type=" + type + ",param=" + param);
        CameraPlayDao dao = cameraPlayDao;
        if (dao != null) {
            dao.setPPPPMsgNotifyData(did, type, param);
        }
        ITFPlayActivity tf = tfPlayActivity;
        if (tf != null) {
            tf.setPPPPMsgNotifyData(did, type, param);
        }
        IHomeMainActivity home = homeActivity;
        if (home != null) {
            home.setPPPPMsgNotifyData(did, type, param);
        }
    }

    /**
     * A JPEG answer to snapshot.cgi; while a door-bell picture is awaited it goes there, else to the
     * main screen (the camera's list picture).
     */
    public static void PPPPSnapshotNotify(String did, byte[] jpeg, int len) {
        DoorBellCallBackInterface doorBell = doorBellInterface;
        IHomeMainActivity home = homeActivity;
        if (doorBell != null) {
            doorBell.getDoorBellData(did, jpeg, len);
        } else if (home != null) {
            home.setPPPPSnapshotNotify(did, jpeg, len);
        }
    }

    /** The answer to get_status.cgi. */
    public static void CallBack_GetStatus(String did, String resultPbuf, int cmd) {
        SensorListActivityAllDataInterface l = sensorListInterface;
        if (l != null) {
            l.CallBackGetStatus(did, resultPbuf, cmd);
        }
    }

    /** The answer to get_factory_param.cgi. */
    public static void CallBack_GetCameraParams(String did, String resultPbuf, int cmd) {
        LogTools.d(TAG, "CallBack_GetCameraParams---did=" + did + "," + resultPbuf);
        IHomeMainActivity home = homeActivity;
        if (home != null) {
            home.CallBackGetCameraPam(did, resultPbuf, cmd);
        }
    }

    /** The camera clock, from get_params.cgi. */
    public static void CallBack_DatetimeParams(String did, int now, int tz, int ntpEnable, String ntpSvr) {
        CameraPlayDao dao = cameraPlayDao;
        if (dao != null) {
            dao.CallBack_DatetimeParams(did, now, tz, ntpEnable, ntpSvr);
        }
        IHomeMainActivity home = homeActivity;
        if (home != null) {
            home.CallBack_DatetimeParams(did, now, tz, ntpEnable, ntpSvr);
        }
    }

    /** The answer to get_sensorstatus.cgi, "armsetstatus=N;". */
    public static void CallBack_SensorStatus(String did, String resultPbuf) {
        SensorListActivityAllDataInterface l = sensorListInterface;
        if (l != null) {
            l.setSensorStatus(did, resultPbuf);
        }
    }

    /**
     * The camera's sensor report: sensoraction 1 a sensor went off (the alarm sound starts), 5 armed,
     * 6 disarmed (with isPlay the phone sounds the change and stops the alarm).
     */
    public static void CallBack_SensorAction(String did, int sensoraction, boolean isPlay) {
        SensorListActivityAllDataInterface l = sensorListInterface;
        if (l != null && sensoraction == 1) {
            l.sensorAlarmSound(1);
        } else if (l != null) {
            l.changeCameraSensorStatus(did, sensoraction, isPlay);
        }
    }

    /** One camera on a channel of an NVS recorder; isEnd 1 on the last, 2 when the NVS has none. */
    public static void CallBack_NVSCameraList(String nvsid, String name, int id, String cameraid, String user,
                                              String pwd, int isEnd) {
        NVSCameraListInterface l = nvsCameraListInterface;
        if (l != null) {
            l.nvsCameraListback(nvsid, name, id, cameraid, user, pwd, isEnd);
        }
    }

    /** One sensor slot (id 0-31) of the answer to get_sensorlist.cgi. */
    public static void CallBack_SensorList(String did, String name, int cmd, int sensorid1, int sensorid2,
                                           int sensorid3, int type, int status, int presetid, int id) {
        IHomeMainActivity home = homeActivity;
        if (home != null) {
            home.CallBackMessage(did, name, cmd, sensorid1, sensorid2, sensorid3, type, status, presetid, id);
        }
    }

    public static void CallBack_Zigbee(String uid, String type, String command, String status, String json) {
        ZigbeeInterface l = zigbeeInterface;
        if (l != null) {
            l.ZigbeeCallback(uid, type, command, status, json);
        }
    }

    /** One SD-card record per call; bEnd 1 on the last record of the page. */
    public static void CallBack_RecordFileSearchResult(String did, String filename, int size, int recordCount,
                                                       int pageCount, int pageIndex, int pageSize, int bEnd) {
        PlayBackTFInterface l = playBackTFInterface;
        if (l != null) {
            l.callBackRecordFileSearchResult(did, filename, size, recordCount, pageCount, pageIndex, pageSize, bEnd);
        }
    }

    /**
     * SD-card playback: type 0/1 (H.264) and 16/17 (H.265) decoded YUV420 frames, 3 JPEG, 6 audio,
     * 100 end of file, 1000 too heavy for this phone, -1 card read error, -2 no card.
     */
    public static void CallBack_TFCardPlayback(String did, byte[] buf, int type, int size, int width, int height,
                                               int timestamp, float pos, float cachePos) {
        CameraPlayDao dao = cameraPlayDao;
        if (dao != null) {
            dao.tfCardPlay(did, buf, type, size, width, height, timestamp, pos, cachePos);
        }
        ITFPlayActivity tf = tfPlayActivity;
        if (tf != null) {
            tf.CallBack_Activity_TFCardPlayback(did, buf, type, size, width, height, timestamp, pos, cachePos);
        }
    }

    /** Progress of a playback saved to a file: pos 0..1, exactly 1 when done; nError != 0 failed. */
    public static void CallBack_TFCardRecord(String did, float pos, int nError) {
        LogTools.d(TAG, "CallBack_TFCardRecord---did=" + did + ",pos=" + pos + ",nError=" + nError);
        ITFPlayActivity tf = tfPlayActivity;
        if (tf != null) {
            tf.CallBack_Activity_TFCardRecord(did, pos, nError);
        }
    }

    /** A live frame: YUV420 for type 0, JPEG for type 3. */
    public static void CallBack_VideoData(String did, byte[] buf, int type, int len, int width, int height,
                                          int timestamp, int frameType, int isComplete) {
        CameraPlayDao dao = cameraPlayDao;
        if (dao != null) {
            dao.setVideoData(did, buf, type, len, width, height, timestamp, frameType, isComplete);
        }
    }

    /** A camera on the local network answered NativeCaller.StartSearch. */
    public static void CallBack_SearchResult(String did, String name, String ip) {
        SearchCameraInterface l = searchCameraInterface;
        if (l != null) {
            l.searchResult(did, name, ip);
        }
    }

    /** Live PCM audio while listening. */
    public static void CallBack_AudioData(String did, byte[] pcm, int len) {
        CameraPlayDao dao = cameraPlayDao;
        if (dao != null) {
            dao.setAudioData(pcm, len);
        }
    }
}
