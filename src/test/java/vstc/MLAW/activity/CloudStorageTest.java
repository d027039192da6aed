/*
 * Tests the cloud playback screen, its purchase page and its pay screen under Robolectric against
 * a server process started once per class, with the JVM default zone set to UTC. Player tests open
 * CloudStorageActivity with uid and pwd extras, wait for the time map in its private
 * mRsTimeBarData, then read private fields (bar time, msPerPixel, renderer plane, dialog) by
 * reflection and drive the time bar with synthetic touches. Expected values are fetched from the
 * same server with plain HTTP posts. Before each test the sign-in key is set in LoginData's static
 * field and the user id in shared preferences; after each, the activity is torn down and the zone
 * and BCPay.testPaid are restored.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import cn.beecloud.BCPay;
import stubserver.ServerProcess;
import vstc.MLAW.activity.tools.CloudWebActivity;
import vstc.MLAW.bean.results.CloudDayBean;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.rx.RxCallTIBack;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.MLAW.widgets.recordsliderview.RecordSliderView;
import vstc.MLAW.widgets.recordsliderview.TimeStringUtils;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud player, the purchase page and the pay screen (opened as the start command opens them:
 * uid and pwd) against the replacement server's records and plans.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    /**
     * Base of the account API that sign-in and plan-state calls go to.
     */
    private static final String VENDOR = "https://api.vendor.example";
    /**
     * CAMERA has cloud records and a plan on the server; NO_SERVICE is a camera without the
     * service.
     */
    private static final String CAMERA = "VSTA100001ABCDE";
    private static final String NO_SERVICE = "VSTD200002FGHJK";

    /**
     * The default zone as it was before the test, put back in close() because the test sets UTC
     * for the whole JVM.
     */
    private TimeZone zone;
    /**
     * Set only by open(); the pay and purchase tests build their activities without it, so it can
     * be null in close().
     */
    private ActivityController<CloudStorageActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        // One process for the whole class, so every test talks to the same server state.
        ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerProcess.stop();
    }

    /** The server names days and hours in UTC; the player loads a past day from 18:00 of the phone's zone. */
    @Before
    public void signedIn() throws Exception {
        zone = TimeZone.getDefault();
        // With UTC as default the phone's zone matches the server's, so a record's day as the app
        // stores it equals its UTC day (see utcDay).
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // anotherSignInBringsTheForcedLogoutPrompt later signs a second phone in on top of this
        // one.
        signIn("this phone");
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
        // Reset so a test that forced the paid outcome does not carry it into the next.
        BCPay.testPaid = false;
    }

    /** The account signs in from a phone; the app holds the key as its login leaves it. */
    private static void signIn(String phone) throws Exception {
        // Posts the normal login form for user 10001, with the phone name as device name and a
        // uuid built from it.
        JSONObject answer = new JSONObject(post(VENDOR + "/login/common",
                ParamsForm.getNormalLoginParams("10001", "demo1234", phone + "-uuid", phone, phone, "en")));
        // The returned authkey goes into the static key the app sends with its requests.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = answer.getString("authkey");
        MySharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "userid", "10001");
    }

    /**
     * Returns the whole body as one string; an empty body makes next() throw.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more the error stream is read, so refusals reach the caller as
        // text rather than an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes Scanner read to the end of the stream in one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private CloudStorageActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudStorageActivity.class)
                .putExtra("uid", uid).putExtra("pwd", "888888");
        // Kept in the field so close() tears this activity down.
        controller = Robolectric.buildActivity(CloudStorageActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field of that name, so private fields of a base class are found too; throws only when no
     * class in the chain declares it.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static List<RecordAlarmTimeSegment> records(CloudStorageActivity a) throws Exception {
        RsTimeBarData map = (RsTimeBarData) field(a, "mRsTimeBarData");
        // Before the map loads the field or its list is null; that reads as an empty list, so
        // polls can call size() without a null check.
        return map == null || map.getRecordList() == null ? new ArrayList<RecordAlarmTimeSegment>() : map.getRecordList();
    }

    private static RecordSliderView bar(CloudStorageActivity a) {
        return (RecordSliderView) a.findViewById(R.id.fragment_timebar_view);
    }

    private static long barTime(CloudStorageActivity a) throws Exception {
        // currentTime is the time under the bar's middle line, in milliseconds.
        return (Long) field(bar(a), "currentTime");
    }

    /** The stored record of a segment of the bar (cache names are real times minus the zone offset). */
    private static List<VideoDbBean> stored(RecordAlarmTimeSegment segment) {
        List<VideoDbBean> rows = new ArrayList<VideoDbBean>();
        List<VideoDbBean> all = MyDBUtils.getDbUtils(RuntimeEnvironment.getApplication()).findAll(VideoDbBean.class);
        // A null from findAll counts as an empty table.
        for (VideoDbBean row : all == null ? new ArrayList<VideoDbBean>() : all) {
            // A cached start S matches a segment starting at S + getTimeX().
            if (row.getStartTime() + TimeStringUtils.getTimeX() == segment.getStartTimeInMillisecond()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean inside(long time, RecordAlarmTimeSegment segment) {
        // Both ends are inclusive, so a bar time on a segment's first or last millisecond counts
        // as inside.
        return time >= segment.getStartTimeInMillisecond() && time <= segment.getEndTimeInMillisecond();
    }

    /** Waits until the segment plays: it is downloaded, frames reach the renderer and the bar stands in it. */
    private static void waitPlaying(final CloudStorageActivity a, final RecordAlarmTimeSegment segment) throws Exception {
        // Exactly one cached file for the segment, the bar inside it and the blur cover gone are
        // taken together as playback.
        Screens.waitUntil("the record at " + segment.getStartTimeInMillisecond() + " to play",
                () -> stored(segment).size() == 1 && inside(barTime(a), segment)
                        && a.findViewById(R.id.iv_blur).getVisibility() == View.GONE);
    }

    /** A finger dragged along the bar from its middle until the time under the middle line is about target. */
    private static void drag(CloudStorageActivity a, long target) throws Exception {
        RecordSliderView bar = bar(a);
        // The time moves opposite to the finger, so the pixel distance is (current − target) /
        // msPerPixel; e.g. a target 60000 ms earlier at 100 ms per pixel gives dx = 600, a drag
        // 600 px to the right.
        float dx = (barTime(a) - target) / (Float) field(bar, "msPerPixel");
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // One move per 10 px, at least 2, each 10 ms apart, so the drag arrives as a run of small
        // moves; e.g. 600 px gives 60 moves.
        int moves = Math.max(2, (int) Math.abs(dx) / 10);
        touch(bar, MotionEvent.ACTION_DOWN, x, t);
        for (int i = 1; i <= moves; i++) {
            touch(bar, MotionEvent.ACTION_MOVE, x + dx * i / moves, t + 10 * i);
        }
        // The release lands at x + dx, where the last move ended, 10 ms after it.
        touch(bar, MotionEvent.ACTION_UP, x + dx, t + 10 * moves + 10);
    }

    private static void touch(View v, int action, float x, long time) {
        // y is the view's vertical middle and metaState 0; the event is recycled after dispatch,
        // as obtain() requires.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Formats a time as its UTC date, the form the server's day list uses.
     */
    private static String utcDay(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** The days with records are stored, the first day's map loads and its last record plays. */
    @Test
    public void opensOnTheFirstRecordDayAndPlaysItsLastRecord() throws Exception {
        final CloudStorageActivity a = open(CAMERA);
        Screens.waitUntil("the time map", () -> records(a).size() > 0);
        List<RecordAlarmTimeSegment> map = records(a);
        // The last segment of the map is the one expected to play on open.
        RecordAlarmTimeSegment last = map.get(map.size() - 1);
        waitPlaying(a, last);

        // the stored days are the server's days of this month, and the map is of the first one
        JSONArray days = new JSONArray(post("https://api.storage.example/D004/file/summary",
                "{\"uid\":\"" + CAMERA + "\",\"licenseKey\":\"\",\"month\":\"" + TimeStringUtils.getMonthString() + "\"}"));
        // The days stored for this camera, ordered by date, must match the server's summary for
        // the current month one for one.
        List<CloudDayBean> rows = MyDBUtils.getDbUtils(a).findAllByKey1(CloudDayBean.class, "uid", CAMERA, "date");
        assertEquals(days.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(days.getString(i), rows.get(i).getDate());
        }
        assertEquals(rows.get(0).getDate(), utcDay(map.get(0).getStartTimeInMillisecond()));

        // frames of the record (grey pictures) reach the renderer, and the bar follows playback
        ByteBuffer y = (ByteBuffer) field(field(a, "myRender"), "yPlane");
        assertNotNull(y);
        // & 0xff reads the first luminance byte unsigned, so 0xC0 is 192, not -64; at least 40
        // shows a picture that is not black arrived.
        assertTrue((y.get(0) & 0xff) >= 40);
        // Read once the record plays; playback must then move the bar past it while staying inside
        // the last segment.
        long first = barTime(a);
        Screens.waitUntil("the bar to move with play", () -> barTime(a) > first);
        assertTrue(inside(barTime(a), last));
        // the bar set by playback is no drag: no hint, playback goes on
        assertEquals(View.GONE, a.findViewById(R.id.rl_time_dialog).getVisibility());
        assertTrue(CloudStorageActivity.isVideoPlay);
        // Only the first 16 characters are compared, so a difference at the end of the text
        // between the two reads does not fail the test.
        assertEquals(TimeStringUtils.getDateFormat(barTime(a)).substring(0, 16),
                ((TextView) a.findViewById(R.id.tv_top_time)).getText().toString().substring(0, 16));
    }

    /** Dragging the bar onto another record plays that record. */
    @Test
    public void draggingTheBarToAnotherRecordPlaysIt() throws Exception {
        final CloudStorageActivity a = open(CAMERA);
        Screens.waitUntil("a map of two records", () -> records(a).size() > 1);
        List<RecordAlarmTimeSegment> map = records(a);
        waitPlaying(a, map.get(map.size() - 1));

        RecordAlarmTimeSegment other = map.get(0);
        // Aims 5 s past the first record's start, inside it rather than on its edge.
        drag(a, other.getStartTimeInMillisecond() + 5000);
        // The hint shows at once after the drag, before the new record is awaited.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_time_dialog).getVisibility());
        waitPlaying(a, other);
        long at = barTime(a);
        Screens.waitUntil("the bar to move with play", () -> barTime(a) > at);
    }

    /** Dropping the bar in a gap shows the pause hint; tapping the hint plays from there. */
    @Test
    public void droppingInAGapShowsThePauseHint() throws Exception {
        final CloudStorageActivity a = open(CAMERA);
        Screens.waitUntil("the time map", () -> records(a).size() > 0);
        List<RecordAlarmTimeSegment> map = records(a);
        waitPlaying(a, map.get(map.size() - 1));

        final RecordAlarmTimeSegment next = map.get(0);
        // The target is 3 × 3600000 + 300000 = 11100000 ms, 3 h 5 min, before the first record's
        // start, a point the test expects to fall in a gap.
        drag(a, next.getStartTimeInMillisecond() - 3 * 3600000L - 300000L);
        final View hint = a.findViewById(R.id.rl_time_dialog);
        final View icon = a.findViewById(R.id.im_icon);
        Screens.waitUntil("the pause hint", () -> hint.getVisibility() == View.VISIBLE
                && shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.toast_time_pause);
        assertTrue(CloudStorageActivity.isVideoSeekPause);

        // A touch down anywhere on the hint hides it at once, and playback then goes to the next
        // record.
        touch(hint, MotionEvent.ACTION_DOWN, 1, SystemClock.uptimeMillis());
        assertEquals(View.GONE, hint.getVisibility());
        waitPlaying(a, next);
    }

    /** A time on the first second of a record finds that record. */
    @Test
    public void aTimeOnARecordsStartFindsThatRecord() throws Exception {
        final CloudStorageActivity a = open(CAMERA);
        Screens.waitUntil("a map of two records", () -> records(a).size() > 1);
        // -1 means no answer yet; failure writes -2 or the position from the message, no-video
        // writes -3, so any answer ends the wait and only position 1 passes.
        final int[] page = {-1};
        // Asks the model for the record at the exact first millisecond of the second segment,
        // index 1.
        new CloudModel().checkTime(a, CAMERA, records(a).get(1).getStartTimeInMillisecond(), (RsTimeBarData) field(a, "mRsTimeBarData"),
                new RxCallTIBack<VideoDbBean>() {
                    @Override
                    public void onSuccess(VideoDbBean bean, int position) {
                        page[0] = position;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // A failure message is split on Vn_nV; with exactly four parts the fourth
                        // is parsed as the position, otherwise -2 is recorded.
                        String[] address = msg.split("Vn_nV");
                        page[0] = address.length == 4 ? Integer.parseInt(address[3]) : -2;
                    }
                }, noVideo -> page[0] = -3);
        Screens.waitUntil("the record", () -> page[0] != -1);
        assertEquals(1, page[0]);
    }

    /** When the storage server gives no answer, the progress dialog still closes. */
    @Test
    public void noAnswerFromTheStorageServerClosesTheProgressDialog() throws Exception {
        // Points storage calls at port 9 of the host, where the test expects no answer; IP_SERVCE
        // is static, so the finally block puts it back for later tests.
        CloudModel.IP_SERVCE = "https://api.storage.example:9";
        try {
            final CloudStorageActivity a = open(CAMERA);
            // The field is null until the screen creates its dialog, so the wait needs it to exist
            // and be closed.
            Screens.waitUntil("the progress dialog to close", () -> field(a, "dialog") != null
                    && !((Dialog) field(a, "dialog")).isShowing());
        } finally {
            CloudModel.IP_SERVCE = "https://api.storage.example";
        }
    }

    /** A camera without the service gets the no-video view. */
    @Test
    public void aCameraWithoutTheServiceShowsNoVideo() throws Exception {
        final CloudStorageActivity a = open(NO_SERVICE);
        Screens.waitUntil("the no-video view", () -> a.findViewById(R.id.iv_no_video).getVisibility() == View.VISIBLE);
        Dialog progress = (Dialog) field(a, "dialog");
        // The progress dialog must be closed once the no-video view is up.
        assertFalse(progress.isShowing());
    }

    /** When another phone signed in to the account, the screen brings the forced-logout prompt. */
    @Test
    public void anotherSignInBringsTheForcedLogoutPrompt() throws Exception {
        // The second sign-in makes the other phone the newest session; restoring the first key
        // makes this screen send the older one, which should bring the prompt naming that phone.
        String key = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        signIn("Other phone");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = key;
        open(CAMERA);
        Screens.waitUntil("the forced-logout prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dfl_hint_tv) != null);
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dfl_hint_tv)).getText().toString();
        assertTrue(text, text.contains("Other phone"));
    }

    /** "buy" stops playback and opens the purchase page with the camera and the account. */
    @Test
    public void buyOpensThePurchasePage() throws Exception {
        CloudStorageActivity a = open(CAMERA);
        // The click stops playback and starts the purchase page; no record needs to be playing
        // first.
        a.findViewById(R.id.btn_buyservice).performClick();
        Intent next = Screens.nextStarted(a);
        assertEquals(CloudWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA, next.getStringExtra("uid"));
        assertEquals("888888", next.getStringExtra("pwd"));
        assertEquals("10001", next.getStringExtra("userid"));
        // The key passed on is the one signIn set before the click.
        assertEquals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, next.getStringExtra("authkey"));
        // The default here is true, so false shows the extra was sent as false rather than left
        // out.
        assertFalse(next.getBooleanExtra("web", true));
        assertFalse(CloudStorageActivity.isVideoPlay);
    }

    /**
     * Builds the activity with only the uid extra and keeps no controller, so close() leaves it
     * alone.
     */
    private static <T extends Activity> T openWithUid(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", CAMERA);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The camera's plan as the service keeps it. */
    private static JSONObject serverState() throws Exception {
        // expirationTime and type from this answer are what the screens are checked against.
        return new JSONObject(post(VENDOR + "/D004/user/state",
                "{\"uid\":\"" + CAMERA + "\"}"));
    }

    /** Pays the plan's order with the stand-in payment app; returns the state line once the answer is there. */
    private static String pay(final CloudStoragePayActivity a, int button) throws Exception {
        // The first pay button being enabled is taken as the order having arrived, for either
        // button.
        Screens.waitUntil("the order", () -> a.findViewById(R.id.btn_pay_alipay).isEnabled());
        a.findViewById(button).performClick();
        final String paying = a.getString(R.string.cloud_pay_paying);
        final String paid = a.getString(R.string.cloud_pay_success);
        // Waits for a state other than both the paying and the success text, so it ends on a
        // failure or error text and would time out on success.
        Screens.waitUntil("the payment's answer", () -> !text(a, R.id.tv_pay_state).equals(paying)
                && !text(a, R.id.tv_pay_state).equals(paid));
        return text(a, R.id.tv_pay_state);
    }

    /** The payment app answers unpaid, the screen shows the code's failure and the plan stays as it was. */
    @Test
    public void payingAnswersUnpaid() throws Exception {
        String before = serverState().getString("expirationTime");
        CloudStoragePayActivity a = openWithUid(CloudStoragePayActivity.class);
        // Both pay buttons end on the same failure text, and the server's expiry is unchanged.
        assertEquals("支付失败:no payment app", pay(a, R.id.btn_pay_alipay));
        assertEquals("支付失败:no payment app", pay(a, R.id.btn_pay_wechat));
        assertEquals(before, serverState().getString("expirationTime"));
        // The deadline line is cloud_pay_deadline filled with the unchanged expiry.
        final String deadline = a.getString(R.string.cloud_pay_deadline, before);
        Screens.waitUntil("the deadline", () -> text(a, R.id.tv_pay_deadline).equals(deadline));
    }

    /** The activation call returns the service's answer: an order it has no payment for stays closed. */
    @Test
    public void activationOfAnOrderTheServiceHasNoPaymentForIsRefused() throws Exception {
        String before = serverState().getString("expirationTime");
        // testPaid makes the payment step report paid, so activation is called; the server has no
        // payment for the order and answers with an error body, which the state line shows as
        // JSON.
        BCPay.testPaid = true;
        CloudStoragePayActivity a = openWithUid(CloudStoragePayActivity.class);
        assertEquals("order not paid", new JSONObject(pay(a, R.id.btn_pay_alipay)).getString("error"));
        assertEquals(before, serverState().getString("expirationTime"));
        // A refused activation leaves isCloudServiced unset, which reads as false.
        assertFalse(MySharedPreferenceUtil.getBoolean(a, "isCloudServiced", false));
    }

    /** The purchase page shows the camera's plan as the service reports it. */
    @Test
    public void purchasePageShowsThePlansState() throws Exception {
        final CloudWebActivity a = openWithUid(CloudWebActivity.class);
        JSONObject state = serverState();
        // The expected text is cloud_state_open filled with the plan type and then the expiry,
        // both from the service's own state.
        final String open = a.getString(R.string.cloud_state_open, state.getString("type"), state.getString("expirationTime"));
        Screens.waitUntil("the plan's state", () -> text(a, R.id.tv_cloud_web_state).equals(open));
    }
}
