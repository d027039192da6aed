package vstc.MLAW.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.PushManager;
import com.valrolia.HuaweiPushRevicer;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vstc.MLAW.activity.BStartActivity;
import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.bean.affair.AlarmAffiar;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConfig;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.data.MessageReceiver;
import vstc.MLAW.push.data.PushDbHelper;
import vstc.MLAW.push.data.ShowPushUtils;
import vstc.MLAW.utils.DateUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A door-bell and a motion-alarm push on each channel, delivered through that channel's stand-in:
 * the row stored, the notification the app builds, the screen a tap (or the push itself) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    static final String CAMERA = "VSTA100001ABCDE";
    private Application app;

    /** No stored push, no open call screen, sounds that play, the account's camera listed. */
    static Application freshPushState() {
        ShowPushUtils.ins = null;
        MessageReceiver.setStopLockAlarmInterfaceToNull();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        LocalCameraData.clearAllData();
        LocalCameraData.AddCamera("Front door", CAMERA, "admin", "888888", "", "");
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        app = freshPushState();
        mainScreenShown(true);
    }

    /** Each test, and a later sign-in in this process, starts with no channel and no token. */
    @Before
    @After
    public void noChannel() {
        PushConsoleManager.getInstance().setPushType(PushConfig.NULLTUI_TYPE);
        PushConsoleManager.getInstance().saveToken(null);
    }

    /** The main screen in front, or the app left: what the handles look at. */
    private void mainScreenShown(boolean shown) {
        MySharedPreferenceUtil.putBoolean(app, "isexit", shown);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, IHomeMainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                shown ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    static Map<String, String> push(String event, String uid, String dz, String time) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("event", event);
        m.put("uid", uid);
        m.put("alert", "Camera " + event);
        m.put("dz", dz);
        m.put("tfcard", "1");
        if (time != null) {
            m.put("time", time);
        }
        return m;
    }

    private Intent nextScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen the tapped notification (or the SDK's tap) opens, run until it routes the push. */
    private Intent open(Intent tapped) {
        assertNotNull("the tap opens a screen", tapped);
        Robolectric.buildActivity(classOf(tapped), tapped).setup();
        return nextScreen();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> classOf(Intent i) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull("a notification", n);
        return n;
    }

    private void assertStored(String time) {
        assertTrue("row " + time, new PushDbHelper(app).isExit(time));
    }

    static void assertCallScreen(Intent i, Class<?> screen, String extra, String time) {
        assertNotNull("a call screen", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        AlarmAffiar call = (AlarmAffiar) i.getSerializableExtra(extra);
        assertEquals("Front door", call.getLinkname());
        assertEquals(CAMERA, call.getUid());
        assertEquals(DateUtils.getUnixToNormal(time), call.getDate());
    }

    private static void assertEventVideo(Intent i, String time) {
        assertNotNull("the event video", i);
        assertEquals(PushPlayAcitvity.class.getName(), i.getComponent().getClassName());
        PushBean bean = (PushBean) i.getSerializableExtra("pushBean");
        assertEquals(CAMERA, bean.getUid());
        assertEquals(DateUtils.getUnixToNormal(time), bean.getDate());
    }

    private static Uri sound(int raw) {
        return Uri.parse("android.resource://vstc.MLAW.client/" + raw);
    }

    /** A Firebase message becomes a notification with the event's sound; its tap stores and routes it. */
    @Test
    public void firebaseMessagesNotifyWithTheEventsSoundAndTheTapRoutesThem() throws Exception {
        MySharedPreferenceUtil.savePushType(app, PushConfig.GOOGLETUI_TYPE);
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        assertTrue(FirebaseMessagingService.deliver(app, push("doorbell", CAMERA, "0", null)));
        Intent message = shadowOf(app).getNextStartedService();
        fcm.zzm(message);
        String time = String.valueOf(message.getLongExtra("google.sent_time", 0) / 1000);
        assertEquals(sound(R.raw.doorbell), notification().sound);
        assertCallScreen(open(shadowOf(notification().contentIntent).getSavedIntent()), DoorBellAlarmActivity.class, "doorbell", time);
        assertStored(time);

        Thread.sleep(1000);
        FirebaseMessagingService.deliver(app, push("alarm", CAMERA, "1", null));
        message = shadowOf(app).getNextStartedService();
        fcm.zzm(message);
        time = String.valueOf(message.getLongExtra("google.sent_time", 0) / 1000);
        assertEquals(sound(R.raw.alarm), notification().sound);
        assertEventVideo(open(shadowOf(notification().contentIntent).getSavedIntent()), time);
        assertStored(time);
    }

    private void getui(Map<String, String> push) {
        assertTrue(PushManager.deliver(app, push));
        Robolectric.buildIntentService(DemoIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    /** A Getui door bell opens the call screen; an alarm posts the notice whose tap opens its video, or in the background rings the alarm screen. */
    @Test
    public void getuiDoorBellCallsAndAlarmNotifiesOrRingsInTheBackground() {
        ConfigurationPara ge = new ConfigurationPara(PushConfig.GETUI_TYPE);
        ConfigurationManager.getInstance().initPush(app, ge);
        ConfigurationManager.getInstance().mGeConfig.registerService(app, ge);
        ConfigurationManager.getInstance().mGeConfig.registerIntentService(app, ge);
        while (shadowOf(app).getNextStartedService() != null) {
            // the SDK's own service and the client id
        }

        getui(push("doorbell", CAMERA, "0", "1797000000"));
        assertStored("1797000000");
        assertCallScreen(nextScreen(), DoorBellAlarmActivity.class, "doorbell", "1797000000");

        getui(push("alarm", CAMERA, "1", "1797000060"));
        assertStored("1797000060");
        assertNull(nextScreen());
        Notification n = notification();
        assertEquals("Camera alarm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEventVideo(shadowOf(n.contentIntent).getSavedIntent(), "1797000060");

        mainScreenShown(false);
        getui(push("alarm", CAMERA, "1", "1797000120"));
        assertCallScreen(nextScreen(), LockAlarmActivity.class, "alarm", "1797000120");
    }

    /** A tapped Xiaomi notification stores the push; a door bell opens the call screen, an alarm its video. */
    @Test
    public void xiaomiTapOpensTheCallScreenOrTheEventVideo() {
        MySharedPreferenceUtil.savePushType(app, PushConfig.BRIVERIO_TYPE);
        MiPushClient.registerPush(app, PushConfig.miAPP_ID, PushConfig.miAPP_KEY);

        assertTrue(MiPushClient.deliver(app, push("doorbell", CAMERA, "0", "1797000000")));
        assertCallScreen(open(shadowOf(app).getNextStartedActivity()), DoorBellAlarmActivity.class, "doorbell", "1797000000");
        assertStored("1797000000");

        MiPushClient.deliver(app, push("alarm", CAMERA, "1", "1797000060"));
        assertEventVideo(open(shadowOf(app).getNextStartedActivity()), "1797000060");
        assertStored("1797000060");
    }

    /** The same through a tapped Huawei notification, once HMS gave the install its token. */
    @Test
    public void huaweiTapOpensTheCallScreenOrTheEventVideo() throws Exception {
        MySharedPreferenceUtil.savePushType(app, PushConfig.HUAWEITUI_TYPE);
        ConfigurationManager.getInstance().initPush(app, new ConfigurationPara(PushConfig.HUAWEITUI_TYPE));
        for (int i = 0; i < 100 && PushConsoleManager.getInstance().getToken() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertTrue(HuaweiPush.deliver(app, push("doorbell", CAMERA, "0", "1797000000")));
        assertCallScreen(open(shadowOf(app).getNextStartedActivity()), DoorBellAlarmActivity.class, "doorbell", "1797000000");

        HuaweiPush.deliver(app, push("alarm", CAMERA, "1", "1797000060"));
        assertEventVideo(open(shadowOf(app).getNextStartedActivity()), "1797000060");
        assertStored("1797000060");
    }

    /** HMS's "notification opened" event cancels the notification it names. */
    @Test
    public void huaweiOpenedEventCancelsItsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification.Builder(app).setSmallIcon(R.drawable.eye4).setContentTitle("Camera doorbell").build());
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).setClassName(app, HuaweiPushRevicer.class.getName())
                .putExtra("pushNotifyId", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
    }

    /**
     * The paths the code takes for odd pushes: an unknown camera is called by the push's text, an
     * empty one is dropped, a Xiaomi notice with dz 21 tapped while the app is closed starts the
     * app with the push to replay (not the message list).
     */
    @Test
    public void unknownCameraEmptyContentAndClosedAppReplay() {
        MySharedPreferenceUtil.savePushType(app, PushConfig.BRIVERIO_TYPE);
        MiPushClient.registerPush(app, PushConfig.miAPP_ID, PushConfig.miAPP_KEY);

        MiPushClient.deliver(app, push("doorbell", "VSTX999999ZZZZZ", "0", "1797000000"));
        Intent call = open(shadowOf(app).getNextStartedActivity());
        assertEquals("Camera doorbell", ((AlarmAffiar) call.getSerializableExtra("doorbell")).getLinkname());

        MiPushClient.deliver(app, new HashMap<String, String>());
        assertNull(open(shadowOf(app).getNextStartedActivity()));

        mainScreenShown(false);
        MiPushClient.deliver(app, push("notice", CAMERA, "21", "1797000060"));
        Intent start = open(shadowOf(app).getNextStartedActivity());
        assertEquals(BStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(PushConfig.BRIVERIO_TYPE, start.getIntExtra("pushType", 0));
        assertEquals(2, start.getIntExtra("pushStatus", 0));
        assertFalse(start.getBooleanExtra("openMsg", false));
    }

    /** The message store behind the content provider (MQTT, type 4) takes and finds rows. */
    @Test
    public void contentProviderInsertsAndFindsRows() {
        assertFalse(ShowPushUtils.check(app, "1797000300"));
        ShowPushUtils.insert(app, "1797000300", new org.json.JSONObject(push("alarm", CAMERA, "1", "1797000300")).toString());
        assertTrue(ShowPushUtils.check(app, "1797000300"));
        assertStored("1797000300");
        assertNull("type 4 is only stored", nextScreen());
    }

    /** A door bell whose push has no dz opens the call screen while the app is in front, as in the background. */
    @Test
    public void doorBellWithoutDzCallsInTheForeground() {
        Map<String, String> bell = push("doorbell", CAMERA, "0", "1797000000");
        bell.remove("dz");
        ShowPushUtils.getIns().showPushMsg(app, PushConfig.GETUI_TYPE, PushConfig.PUSH_RUNNING, new org.json.JSONObject(bell).toString(), "Eye4");
        assertCallScreen(nextScreen(), DoorBellAlarmActivity.class, "doorbell", "1797000000");
    }
}
