/*
 * Shows an incoming doorbell push with the snapshot loaded from a URL, the event time, and the
 * doorbell's stored name plus a visit or pry label, while a looping ring plays until 31 seconds
 * pass or the user leaves. Push fields, views, the context and the MediaPlayer are static, so the
 * static updateEvent can pass a later push to updateHandler, which rewrites them on the screen
 * already open. Both handlers read mContext and the static views, so onCreate must have run before
 * any message is handled. sensorAlarmSound with id 1 starts a ring at a volume chosen by ringer
 * mode, and id 2 restores the saved volume and releases the player.
 */
package vstc.MLAW.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import elle.home.database.HelperBenond;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.SoundUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utilss.LogTools;

/**
 * 门铃推送
 */
public class TakePicDoorBellPushActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TakePicDoorBellPushActivity";

    /**
     * Fields of the current push, first filled from the launch intent in initValues and then
     * overwritten by each updateHandler message, so every later branch on event sees the latest
     * push.
     */
    private static String uid;
    private static String time;
    private static String event;
    private static String imgurl;
    private static String alert;

    /**
     * Static so the static handlers and image callbacks can reach them; they always refer to the
     * views of the most recently created instance.
     */
    private static RelativeLayout atdp_loading_relative;
    private static LinearLayout atdp_loading_failure;
    private static ImageView atdp_loading_iv;
    private RotateAnimation refreshingAnimation;

    /**
     * Public and static so handler messages 3 and 4 can relabel it from outside any instance.
     */
    public static TextView atdp_nickname_tv;
    private TextView atdp_time_tv;
    private static ImageView atdp_push_iv;
    private Button atdp_confirm_btn;


    /* 门铃声音 */
    public static MediaPlayer sensorMediaPlayer = null;
    public static AudioManager mAudioManager;
    /**
     * Music stream volume read by sensorAlarmSound id 1 before it changes the volume, and written
     * back by id 2.
     */
    public static int currentVolume;
    /**
     * Assigned in onCreate; both handlers dereference it, so a message handled before any instance
     * exists would find it null.
     */
    public static Context mContext;

    /*
     * 第一次开始响一声
     * 31秒后停止
     * */
    public static Handler handler = new Handler() {
        // Message codes: 1 starts the ring, 2 stops it and restores the volume, 3 and 4 set the
        // pry or visit label.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---handler---handleMessage---1");

                    sensorAlarmSound(mContext, 1, true);
                    break;
                case 2:
                    LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---handler---handleMessage---2");
                    sensorAlarmSound(mContext, 2, true);
                    break;

                case 3:
                    // Uses the generic doorbell string, not the stored name that initValues may
                    // have shown for this uid.
                    atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + mContext.getString(R.string.be_pryed));
                    break;
                case 4:
                    atdp_nickname_tv.setText(mContext.getString(R.string.sensor_Doorbell) + mContext.getString(R.string.visit));
                    break;
            }
        }

        ;
    };

    /*
     * 收到新的门铃推送时更新图片并重新播放提示音
     *
     * */
    public static Handler updateHandler = new Handler() {
        // Unpacks the bundle built by updateEvent into the static fields, then stores the URL,
        // reloads the picture, restarts the ring and relabels the name.
        public void handleMessage(android.os.Message msg) {

            Bundle b = msg.getData();
            event = b.getString("event");
            alert = b.getString("alert");
            imgurl = b.getString("imgurl");
            uid = b.getString("uid");

            LogTools.d(TAG, "保存了-331");
            // Same key format as initValues, e.g. uid ab12 gives key pic:AB12; a null uid in the
            // bundle would throw here.
            MySharedPreferenceUtil.putString(mContext, "pic:" + uid.toUpperCase(), imgurl);


            // Any ring still playing is stopped first, so the old player is released and the saved
            // volume is restored before the new ring starts.
            if (event.equals("D1-alarm")||event.equals("D1")) {
                sensorAlarmSound(mContext, 2, true);
            }

            // A null URL leaves the picture from the previous push on screen.
            if (imgurl != null) {
                try {
                    ImageLoader.getInstance().displayImage(imgurl,
                            atdp_push_iv, null, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                    LogTools.d(TAG, "加载开始 -- onLoadingStarted");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    atdp_loading_iv.clearAnimation();
                                    atdp_loading_relative.setVisibility(View.GONE);
                                    atdp_push_iv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);

                                    // On failure the spinner and the old picture are hidden, and
                                    // the failure layout is shown inside the loading panel.
                                    atdp_loading_iv.clearAnimation();
                                    // The spinner is hidden rather than only stopped, so a later
                                    // success must show the picture without it.
                                    atdp_loading_iv.setVisibility(View.GONE);
                                    atdp_push_iv.setVisibility(View.GONE);
                                    atdp_loading_relative.setVisibility(View.VISIBLE);
                                    atdp_loading_failure.setVisibility(View.VISIBLE);
                                }
                            });
                } catch (Exception e) {
                }
            }


            // A pry alarm rings at once and is relabelled now; a visit rings one second later
            // through message 1, and other events play nothing.
            if (event.equals("D1-alarm")) {
                sensorAlarmSound(mContext, 1, true);
                handler.sendEmptyMessage(3);

            } else if (event.equals("D1")) {
                handler.sendEmptyMessageDelayed(1, 1000);
                handler.sendEmptyMessage(4);

            }

            // Each update schedules its own stop 31 s later. Stop messages already queued from
            // earlier events are removed first.
            handler.removeMessages(2);
            // 31000 ms after the latest push, message 2 stops the ring; because older stop
            // messages were removed, a second push 20 s after the first extends the ring to 51 s
            // from the start.
            handler.sendEmptyMessageDelayed(2, 31000);

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_takepic_doorbell_push);
        // Set before initValues, which uses it for preferences and for loading the animation.
        mContext = TakePicDoorBellPushActivity.this;

        // Views must be found before initValues writes texts and starts the spinner on them.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {

        atdp_nickname_tv = (TextView) findViewById(R.id.atdp_nickname_tv);
        atdp_time_tv = (TextView) findViewById(R.id.atdp_time_tv);
        atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);
        atdp_confirm_btn = (Button) findViewById(R.id.atdp_confirm_btn);
        atdp_loading_relative = (RelativeLayout) findViewById(R.id.atdp_loading_relative);
        atdp_loading_failure = (LinearLayout) findViewById(R.id.atdp_loading_failure);
        atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);

        // Posted to the current thread's queue, so this runs after onCreate returns; initValues
        // also initialises the pool directly.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //初始化音效池
                SoundUtils.initSoundPool(TakePicDoorBellPushActivity.this);
            }
        });
    }

    /**
     * --------------------------------初始化数据--------------------------------
     */
    private void initValues() {


        SoundUtils.initSoundPool(this);


        // Extras supplied by whoever launched the screen; time, uid and event are dereferenced
        // below and must be present.
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        imgurl = intent.getStringExtra("imgurl");
        LogTools.d(TAG, "initValues---imgurl=" + imgurl);

        uid = intent.getStringExtra("uid");
        event = intent.getStringExtra("event");
        alert = intent.getStringExtra("alert");

        LogTools.d(TAG, "time:" + time + ",uid:" + uid + ",event:" + event + ",imgurl:" + imgurl);

        LogTools.d(TAG, "保存了-106");
        // Records the snapshot URL per doorbell under pic: plus the upper-cased uid, the same key
        // updateHandler writes.
        MySharedPreferenceUtil.putString(mContext, "pic:" + uid.toUpperCase(), imgurl);


        /*初始化加载动画*/
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
        // One pass of the rotating animation takes 5 s, and the linear interpolator keeps the spin
        // at constant speed.
        refreshingAnimation.setDuration(5000);
        LinearInterpolator lir = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lir);
        atdp_loading_iv.startAnimation(refreshingAnimation);


        // Ten-digit Unix times are converted by DateUtils. Any other value is shown as received.
        if (time.matches("1\\d{9}")) {
            atdp_time_tv.setText(DateUtils.getUnixToNormal(time));
        } else {
            atdp_time_tv.setText(time);
        }

        /*根据uid查询是否有门铃是否有设置名称，有则显示设置的名称*/
        try {
            // A stored name is followed by the visit or pry string; an empty or missing name falls
            // back to the generic doorbell string, and events other than D1 and D1-alarm leave the
            // layout's text.
            HelperBenond helperBenond = new HelperBenond(this);
            String name = helperBenond.getDataName("" + uid);
            LogTools.d(TAG, "uid:" + uid + ",name:" + name);
            if (!StringUtils.isEmpty(name)) {

                if (event.equals("D1") ) {

                    atdp_nickname_tv.setText(name + getString(R.string.visit));


                } else if (event.equals("D1-alarm") ) {

                    atdp_nickname_tv.setText(name + getString(R.string.be_pryed));
                }
            } else {
                if (event.equals("D1") ) {
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell)+getString(R.string.visit));
                } else if (event.equals("D1-alarm") ) {
                    atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell)+getString(R.string.be_pryed));
                }
            }

        } catch (Exception e) {
            LogTools.d(TAG, "获取门铃名称异常:" + e.toString());
            e.printStackTrace();
        }


        // On success the loading panel is hidden and the picture shown; on failure the spinner is
        // hidden and the failure layout revealed inside the panel.
        if (imgurl != null) {
            try {
                ImageLoader.getInstance().displayImage(imgurl,
                        atdp_push_iv, null, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                LogTools.d(TAG, "加载开始 -- onLoadingStarted");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                LogTools.d(TAG, "加载完成 -- onLoadingComplete");

                                atdp_loading_iv.clearAnimation();
                                atdp_loading_relative.setVisibility(View.GONE);
                                atdp_push_iv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                LogTools.d(TAG, "加载失败 -- onLoadingFailed");

                                atdp_loading_iv.clearAnimation();
                                atdp_loading_iv.setVisibility(View.GONE);
                                atdp_loading_failure.setVisibility(View.VISIBLE);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered here and unregistered in onDestroy, so volume changes follow the ringer mode
        // only while this instance exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);


        // Stopping first restores the volume saved by any earlier ring before id 1 reads and saves
        // it again, so the volume saved is the one from before any ring.
        if (event.equals("D1-alarm")) {
            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---initValues---D1-alarm");
            sensorAlarmSound(this, 2, true);
            sensorAlarmSound(this, 1, true);
        } else if (event.equals("D1")) {
            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---initValues---D1");
            sensorAlarmSound(this, 2, true);
            sensorAlarmSound(this, 1, true);
        }
        // Same 31 s stop rule as updateHandler, replacing any stop already queued.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 31000);
    }

    /**
     * --------------------------------初始化监听器--------------------------------
     */
    private void initListener() {
        atdp_confirm_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdp_confirm_btn:
                // Drops a pending delayed start from a D1 update, so the ring cannot begin after
                // the user has confirmed.
                handler.removeMessages(1);
                if (event.equals("D1-alarm")) {
                    sensorAlarmSound(this, 2, true);
                } else if (event.equals("D1")) {
                    sensorAlarmSound(this, 2, true);
                }

                // Both extras default to 0, which skips the launch; only push types 1 to 3 with
                // status 2 open BStartActivity before this screen closes.
                int typePush = getIntent().getIntExtra("pushType", 0);
                int pushStatus = getIntent().getIntExtra("pushStatus", 0);
                String customContent = getIntent().getStringExtra("customContent");

                if ((typePush == 1 || typePush == 2 || typePush == 3) && pushStatus == 2) {
                    LogTools.saveLog("MIPUSH", "TakePicDoorBellPushActivity---onClick---start BSplashActivity");
                    LogTools.saveLog("HUAPUSH", "TakePicDoorBellPushActivity---onClick---start BSplashActivity");

                    Intent i = new Intent(this, BStartActivity.class);
                    // Needed to start an activity in a new task; this screen finishes right after.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                finish();

                break;
        }
    }


    /* 门铃报警声 */
    public static void sensorAlarmSound(final Context c, int id, boolean isLoope) {

        // id 1 starts a ring for the current static event; any other id falls through to the stop
        // check below.
        if (id == 1) {

            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---sensorAlarmSound---play");

            // Only one player is kept: the previous one is released before a new one is created.
            if (sensorMediaPlayer != null) {
                /* 播放首先释放资源 */
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
            mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

            // Saved before the volume is changed below, so id 2 can put it back.
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---sensorAlarmSound---play---currentVolume=" + currentVolume);

            // Silent and vibrate set the music stream to 0, so the player runs inaudibly; normal
            // raises it to the stream's maximum, e.g. from 5 of 15 to 15.
            int mode = mAudioManager.getRingerMode();
            switch (mode) {
                //勿扰模式
                case AudioManager.RINGER_MODE_SILENT://值：0
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
                //震动模式
                case AudioManager.RINGER_MODE_VIBRATE://值：1
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
                //响铃模式
                case AudioManager.RINGER_MODE_NORMAL://值：2
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
            }


            // The pry alarm uses the alarm sound, a visit the doorbell sound.
            if (event.equals("D1-alarm")) {
                sensorMediaPlayer = MediaPlayer.create(c, R.raw.sensor_alarm);
            } else if (event.equals("D1")) {
                sensorMediaPlayer = MediaPlayer.create(c, R.raw.doorbell);
            }


            /**
             * 监听播放是否完成(设置循环播放后不会触发setOnCompletionListener)
             */
            sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---sensorAlarmSound---release");
                    sensorMediaPlayer.reset();
                    if (event.equals("D1-alarm")) {
                        sensorMediaPlayer = MediaPlayer.create(c, R.raw.sensor_alarm);
                    } else if (event.equals("D1")) {
                        sensorMediaPlayer = MediaPlayer.create(c, R.raw.doorbell);
                    }

                    sensorMediaPlayer.setLooping(true);
                    sensorMediaPlayer.start();
                }
            });

            // Every caller shown passes true, so the ring repeats until id 2 stops it.
            sensorMediaPlayer.setLooping(isLoope);
            sensorMediaPlayer.start();
        }


        /* 停止播放并释放资源 */
        if (id == 2) {

            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---sensorAlarmSound---stop");
            try {
                if (sensorMediaPlayer != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    sensorMediaPlayer.stop();
                    sensorMediaPlayer.prepareAsync();
                    sensorMediaPlayer.release();
                    sensorMediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 监听静音，震动，响铃模式的切换.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // While a player exists, reapplies the volume rule of sensorAlarmSound whenever the ringer
        // mode changes, so switching to silent mid-ring mutes the music stream.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                int ringerModel = am.getRingerMode();
                if (sensorMediaPlayer != null) {
                    switch (ringerModel) {
                        case AudioManager.RINGER_MODE_SILENT:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_SILENT");
                            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_VIBRATE");
                            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---mReceiver---RINGER_MODE_NORMAL");
                            // The maximum is read through mAudioManager, which sensorAlarmSound
                            // assigns when it starts a ring, so it is set whenever a player
                            // exists.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                            break;
                    }
                }
            }

        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (event.equals("D1-alarm")) {
            sensorAlarmSound(this, 2, true);
        } else if (event.equals("D1")) {
            sensorAlarmSound(this, 2, true);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initValues; the static handlers and views outlive this
        // call.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /*
     * 把新的门铃推送交给updateHandler处理
     *
     * */
    public static void updateEvent(String did, String data, String imgurl, String alert, String event) {

        LogTools.e("MIPUSH", "TakePicDoorBellPushActivity---updateEvent---updateEvent");
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("imgurl", imgurl);
        b.putString("event", event);
        b.putString("data", data);
        b.putString("alert", alert);
        b.putString("uid", did);
        msg.setData(b);
        // Handled asynchronously on the handler's thread, so the static fields change only when
        // the message runs, not when this method returns.
        updateHandler.sendMessage(msg);
    }
}
