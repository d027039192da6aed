/*
 * Shows a full-screen doorbell alarm that plays a looping ring and offers two buttons: dismiss, or
 * open the alarm's video. onCreate copies the alarm details from the launching intent into the
 * static AlarmDevice and fills the name and time labels. It then posts message 1 to
 * MediaPlayerHandler to start the ring, and a delayed message 2 that stops it after 30 seconds.
 * The device, context, labels, player and saved volume are static, so the static updateEvent can
 * refresh the labels and restart the ring from outside. The class's exit paths go through finish,
 * which stops the ring, restores the volume and drops the home watcher and both stop-callback
 * registrations.
 */
package vstc.MLAW.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.bean.AlarmDevice;
import vstc.MLAW.bean.affair.AlarmAffiar;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.data.MessageReceiver;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.HomeWatcher;
import vstc.MLAW.utilss.LogTools;

/**
 * 门铃到了呼叫界面
 */
public class LockAlarmActivity extends Activity implements
        View.OnClickListener, MessageReceiver.StopLockAlarmInterface,
        BridgeService.StopP2pLockAlarmInterface {

    /**
     * Set to this activity in onCreate; MediaPlayerHandler hands it to sensorAlarmSound, so the
     * ring always uses the most recently created screen.
     */
    public static Context mContext;
    /**
     * Device being announced: replaced in onCreate and overwritten by updateEvent, which also
     * creates it if still null. Its name, time and id feed the labels and the PushBean built when
     * "look" is pressed.
     */
    public static AlarmDevice mAlarmDevice = null;
    public static String did;
    private TextView look;// 查看门铃
    private TextView cancel;// 不理会
    private HomeWatcher mHomeWatcher;
    private ImageView webView;
    private AnimationDrawable animationDrawable;
    /**
     * Non-null only while the ring plays. sensorAlarmSound uses it as a guard, so message 1 never
     * starts a second player and message 2 does nothing when no ring plays.
     */
    static public MediaPlayer sensorMediaPlayer = null;
    public static AudioManager mAudioManager;
    /**
     * Music-stream volume read just before the ring mutes or maximises the stream; it is written
     * back when message 2 stops the ring.
     */
    public static int currentVolume;
    private static DatabaseUtil dbUtil = null;
    private PowerManager.WakeLock mWakelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉应用程序的标题，面向用户
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // This wake lock dims rather than blanks the screen and turns it on when acquired. It is
        // held only between onResume and onPause, so the alarm becomes visible on a sleeping
        // device.
        mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 加载布局前使用
        setContentView(R.layout.lock_alarm);
        // Must be assigned before the first message is posted, because the handler plays the ring
        // with mContext.
        mContext = this;
        Intent intent = getIntent();
        mAlarmDevice = new AlarmDevice();
        dbUtil = new DatabaseUtil(mContext);

        webView = (ImageView) findViewById(R.id.lock_moving);
        webView.setBackgroundResource(R.drawable.lock_moving);
        // The lock_moving background is cast to an AnimationDrawable and its frames run for as
        // long as the screen is shown.
        animationDrawable = (AnimationDrawable) webView.getBackground();
        animationDrawable.start();

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        look = (TextView) findViewById(R.id.look);
        look.setOnClickListener(this);
        cameraName = (TextView) findViewById(R.id.cameraname);
        cameraName.setText("");
        cameraEvent = (TextView) findViewById(R.id.cameratime);
        cameraEvent.setText("");
        // Lets MessageReceiver and BridgeService close this screen through stopAlarm and
        // stopP2pAlarm; finish clears both registrations.
        MessageReceiver.setStopLockAlarmInterface(this);
        BridgeService.setStopP2pLockAlarmInterface(this);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher
                .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                    @Override
                    public void onHomePressed() {
                        // Pressing Home dismisses the alarm, and finish also stops the ring.
                        finish();
                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
        mHomeWatcher.startWatch();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);//监听声音状态变化广播
        // If the user changes the ringer mode while the ring plays, this receiver applies the
        // volume rule again; it is unregistered in onDestroy.
        registerReceiver(mReceiver, mFilter);

        if (intent != null) {
            // The "alarm" extra must be an AlarmAffiar. Password, user and event are stored, but
            // only the name and time are shown.
            AlarmAffiar alarmAffiar = (AlarmAffiar) intent.getSerializableExtra("alarm");
            mAlarmDevice.setName(alarmAffiar.getLinkname());
            mAlarmDevice.setDevPwd(alarmAffiar.getPwd());
            mAlarmDevice.setId(alarmAffiar.getUid());
            mAlarmDevice.setUser(alarmAffiar.getUser());
            mAlarmDevice.setEvent(alarmAffiar.getEvent());
            mAlarmDevice.setTime(alarmAffiar.getDate());

            did = alarmAffiar.getUid();
            cameraName.setText(mAlarmDevice.getName());
            cameraEvent.setText(mAlarmDevice.getTime());
            // Message 1 starts the looping ring unless a player already exists.
            MediaPlayerHandler.sendEmptyMessage(1);
        }
        // Auto-stop: after 30000 ms message 2 silences the ring, but the screen stays open.
        MediaPlayerHandler.sendEmptyMessageDelayed(2, 30000);
        // The client is built here and connected in onStart, which always runs after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakelock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakelock.release();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Follows the same rule as sensorAlarmSound. Silent and vibrate set the music stream
            // to 0, and normal sets it to its maximum. Nothing changes when no ring plays.
            // mAudioManager is set whenever sensorMediaPlayer is non-null, because
            // sensorAlarmSound assigns both.
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager am;
                am = (AudioManager) getSystemService(AUDIO_SERVICE);
                int ringerMode = am.getRingerMode();
                if (sensorMediaPlayer != null) {
                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_SILENT");
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;

                        case AudioManager.RINGER_MODE_VIBRATE:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_VIBRATE");
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;

                        case AudioManager.RINGER_MODE_NORMAL:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_NORMAL");
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                    }
                }
            }

        }
    };

    /**
     * Turns a compact timestamp into "yyyy-MM-dd HH:mm:ss" by inserting separators left to right,
     * each index counting the ones already added. For example, "12345678901234" becomes
     * "1234-56-78 90:12:34". "0" is replaced by the current time, and input shorter than 12
     * characters makes insert throw.
     */
    private static String time(String time) {
        String time1 = "";
        if (time.equals("0")) {
            time1 = getTime();
        } else {
            StringBuilder stringBuilder = new StringBuilder(time);
            stringBuilder.insert(4, "-");
            stringBuilder.insert(7, "-");
            stringBuilder.insert(10, " ");
            stringBuilder.insert(13, ":");
            stringBuilder.insert(16, ":");
            time1 = stringBuilder.toString();
        }
        return time1;
    }

    /**
     * Current device time, formatted in the default locale and time zone.
     */
    private static String getTime() {
        Date date = new Date();
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = f.format(date);
        return strDate;

    }

    @Override
    public void finish() {
        super.finish();
        // Drops the pending 30-second stop and posts message 2 at once, so the ring ends now
        // rather than at the timeout.
        MediaPlayerHandler.removeMessages(2);
        MediaPlayerHandler.sendEmptyMessage(2);
        mHomeWatcher.stopWatch();
        // Clearing both registrations keeps the receiver and the bridge service from calling back
        // into a closed screen.
        MessageReceiver.setStopLockAlarmInterfaceToNull();
        BridgeService.setStopP2pLockAlarmInterfaceToNull();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.look:
                // pushType 1 or 2, together with pushStatus 2 and a non-null customContent, routes
                // through BStartActivity in a new task. Any other combination, including missing
                // extras (which default to 0), opens PushPlayAcitvity with a PushBean built from
                // the shown device and the "tfcard" extra.
                int typePush = getIntent().getIntExtra("pushType", 0);
                int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                String customContent = getIntent().getStringExtra("customContent");

                if ((typePush == 1 || typePush == 2) && pushStatus == 2 && customContent != null) {
                    Intent i = new Intent(this, BStartActivity.class);
                    i.putExtra("pushType", typePush);
                    i.putExtra("pushStatus", pushStatus);
                    i.putExtra("customContent", customContent);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    PushPlayAcitvity.clearOldActivity();
                    Intent in = new Intent(this, PushPlayAcitvity.class);
                    PushBean pushBean = new PushBean(mAlarmDevice.getTime(),getIntent().getStringExtra("tfcard"),mAlarmDevice.getName(),mAlarmDevice.getId());
                    in.putExtra( "pushBean",pushBean);
                    startActivity(in);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // connect/start here and end/disconnect in onStop keep the indexing session within the
        // visible period.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 更新当前报警的设备信息和界面显示，并重新开始响铃
     *
     * @param did       设备 ID
     * @param user      用户名
     * @param pwd       设备密码
     * @param name      相机名称
     * @param event     事件
     * @param data      显示的时间文本
     */
    public static void updateEvent(String did, String user, String pwd,
                                   String name, String event, String data) {

        // Removing the pending auto-stop first, then queuing message 2 before message 1, restarts
        // the ring with a fresh 30-second timeout. Message 2 restores the volume and releases the
        // old player. Message 1 reads the volume again and creates a new player. All of these are
        // handled in queue order.
        MediaPlayerHandler.removeMessages(2);
        if (mAlarmDevice == null) {
            mAlarmDevice = new AlarmDevice();
        }
        mAlarmDevice.setName(name);
        mAlarmDevice.setId(did);
        mAlarmDevice.setEvent(event);
        mAlarmDevice.setTime(data);

        MediaPlayerHandler.sendEmptyMessage(2);
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putString("name", name);
        b.putString("event", event);
        b.putString("data", data);
        msg.setData(b);
        // The labels are changed on the handler's thread, which shows the "data" text as the time.
        updateHandler.sendMessage(msg);

        MediaPlayerHandler.sendEmptyMessage(1);
        MediaPlayerHandler.sendEmptyMessageDelayed(2, 30000);
    }

    public static void stopAlarm(String name, String event) {
        // Stops the ring and restores the volume, but leaves the screen open.
        MediaPlayerHandler.sendEmptyMessage(2);
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putString("name", name);
        b.putString("event", event);
        msg.setData(b);

    }

    /**
     * Static so the static updateHandler can reach them; both are assigned in onCreate, which must
     * run before any update message is handled.
     */
    public static TextView cameraName;
    public static TextView cameraEvent;

    @SuppressLint("HandlerLeak")
    public static Handler updateHandler = new Handler() {
        // Copies "name" and "data" from the message bundle into the two labels.
        public void handleMessage(Message msg) {
            String text;
            Bundle b;
            b = msg.getData();
            LogTools.e("---------name" + b.getString("name"));
            cameraName.setText(b.getString("name"));
            text = b.getString("data");
            cameraEvent.setText(text);
        }

        ;
    };

    /*
     * 报警声音播放：1 正常响铃，2：静音
     * */
    @SuppressLint("HandlerLeak")
    public static Handler MediaPlayerHandler = new Handler() {
        // msg.what goes straight to sensorAlarmSound, and any value other than 1 or 2 does
        // nothing. Sending both start and stop through this one handler makes them run one at a
        // time, in posting order.
        public void handleMessage(Message msg) {
            int id = msg.what;
            sensorAlarmSound(mContext, id);
        }

        ;
    };

    /**
     * On start, it saves the current music volume, then mutes the stream in silent or vibrate mode
     * or maximises it in normal mode, and loops sensor_alarm. On stop, it writes the saved volume
     * back, stops and releases the player and clears the field so the next start creates a fresh
     * one. Any exception during the stop is caught and ignored.
     */
    public static void sensorAlarmSound(Context c, int id) {
        if (id == 1 && sensorMediaPlayer == null) {
            mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            int ringerMode = mAudioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                    break;
            }
            sensorMediaPlayer = MediaPlayer.create(c,
                    R.raw.sensor_alarm);
            sensorMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            if (id == 2 && sensorMediaPlayer != null) {
                // 恢复响铃前的音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    //CameraList表
    private static void getData(String id) {
        // Scans the camera table for the first row whose DID matches id, ignoring case. It copies
        // that row's name, password, user, zoom type, status and link type into mAlarmDevice.
        // Column indexes 1 to 7 follow the table's column order, and the cursor and database are
        // closed whether or not a row matches.
        dbUtil.open();
        Cursor cursor = dbUtil.fetchAllCameras();
        if (cursor != null) {
            LogTools.LogWe("cursor != null" + cursor.getCount());
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String did = cursor.getString(2);
                String user = cursor.getString(3);
                String pwd = cursor.getString(4);
                String linktype = cursor.getString(5);
                String status = cursor.getString(6);
                int typezoom = cursor.getInt(7);

                if (id.equalsIgnoreCase(did)) {
                    mAlarmDevice.setName(name);
                    mAlarmDevice.setDevPwd(pwd);
                    mAlarmDevice.setId(did);
                    mAlarmDevice.setUser(user);
                    mAlarmDevice.setTypezoom(typezoom);
                    mAlarmDevice.setStatus(status);
                    mAlarmDevice.setLinktype(linktype);
                    LogTools.LogWe("Lockactivity getCameraList:" + did + "---name:" + name + ",status:" + status + ",linktype:"
                            + linktype + ",typezoom:" + typezoom);
                    break;
                }
            }
        } else {
            LogTools.LogWe("cursor == null");
        }
        if (cursor != null) {
            cursor.close();
        }
        dbUtil.close();
    }

    @Override
    public void stopAlarm() { // 结束呼叫当面activity
        // MessageReceiver calls this through the registration made in onCreate; closing the screen
        // also stops the ring.
        finish();
    }

    @Override
    public void stopP2pAlarm() {
        // BridgeService calls this through the registration made in onCreate; it behaves like
        // stopAlarm.
        finish();
    }

    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient client;

    /**
     * App Indexing API 使用的页面动作
     */
    public Action getIndexApiAction() {
        // Describes a completed view of a page named "LockAlarm Page"; onStart and onStop build it
        // anew for the start and end calls.
        Thing object = new Thing.Builder()
                .setName("LockAlarm Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
