/*
 * Tests the scanner screen under Robolectric. Each test builds a ScanAddActivity and gives it a
 * code in one of three ways: a QR bitmap shown through CameraManager followed by surface callbacks
 * fired by hand, a direct handleDecode call, or a gallery file delivered as an activity result. It
 * then runs the main looper until the scanner starts another screen or finishes, and checks the
 * started intent's target class and extras. LocalCameraData is cleared before every test, so a
 * camera counts as already added only when the test adds it itself.
 */
package vstc.MLAW.activity.addcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import vstc.MLAW.activity.AAddNetCameraActivity;
import vstc.MLAW.activity.AHandAddCameraActivity;
import vstc.MLAW.activity.ALanNetSearchCameraActivity;
import vstc.MLAW.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.addvideodoor.AddVideoDoorTip;
import vstc.MLAW.widgets.common.ExitLoginDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanAddActivityTest {
    /**
     * Used both as the camera id inside the codes and as the expected "did" extra; one test scans
     * its lower-case form and still expects this upper-case value back.
     */
    private static final String UID = "VSTF400004RSTUV";

    @Before
    public void noCameras() {
        // Without this, cameras left over from another test would send a scan down the
        // already-added path.
        LocalCameraData.clearAllData();
        // Gives every media source an info of 300 ms length and no preparation delay, so any
        // player the scanner prepares finds info for its source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static Bitmap qr(String text) throws Exception {
        // The writer fills the requested 240x240 area, and the loops below read the size back from
        // the matrix rather than assuming it.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become black and the rest white, giving the decoder dark marks on a
                // light ground.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** The phone's camera shows the code; the scanner's surface appears as on screen. */
    private static void scan(ScanAddActivity scanner, String text) throws Exception {
        // The picture is set before the callbacks below fire, so it is already in place when the
        // scanner's surface comes up.
        CameraManager.get().showPicture(qr(text));
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.asa_surfaceview)).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface on its own, so surfaceCreated is
        // called on each callback the scanner registered, as the system would.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
    }

    /** The next screen the scanner opens, or null once it finishes; waits at most 10 s. */
    private static Intent opened(Activity a) throws Exception {
        // At most 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s of real
        // waiting; idleFor runs posted main-thread work, and the sleep gives work on other threads
        // time to finish.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(a).getNextStartedActivity();
            // Finishing without a start returns null, which the tests read as "the scanner
            // closed".
            if (next != null || a.isFinishing()) {
                return next;
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below is never reached; the compiler still needs it.
        fail("the scanner did nothing");
        return null;
    }

    private static ScanAddActivity scanner() {
        return Robolectric.buildActivity(ScanAddActivity.class).setup().get();
    }

    private static Intent decoded(String text) throws Exception {
        ScanAddActivity a = scanner();
        // Skips the camera entirely: a Result with no raw bytes or points, and no bitmap.
        a.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        return opened(a);
    }

    /** A camera's code opens the add form with the camera's id. */
    @Test
    public void cameraCodeOpensTheAddFormWithItsId() throws Exception {
        ScanAddActivity a = scanner();
        scan(a, UID);
        Intent next = opened(a);
        assertEquals(AAddNetCameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("did"));
    }

    /** A camera already in the list asks to set up its Wi-Fi again; OK opens that with the code. */
    @Test
    public void cameraAlreadyAddedOffersItsWifiSetupAgain() throws Exception {
        LocalCameraData.AddCamera("Porch", UID, "admin", "888888", "0", "0");
        ScanAddActivity a = scanner();
        scan(a, UID.toLowerCase());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The dialog can show after background work, so this polls up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ExitLoginDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ExitLoginDialog dialog = (ExitLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Taking the dialog's confirm button is what leads to the Wi-Fi setup start.
        dialog.findViewById(R.id.edl_confirm_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WirelessConfigurationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("resultString"));
        assertTrue(next.getBooleanExtra("isExist", false));
    }

    /** A code that is no device's closes the scanner, and the guide says "invalid code". */
    @Test
    public void invalidCodeGivesInvalidCode() throws Exception {
        ScanAddInstructionActivity guide = Robolectric.buildActivity(ScanAddInstructionActivity.class).setup().get();
        guide.findViewById(R.id.asa_scan_add_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(ScanAddActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same start is also queued as a plain start; taking it off keeps the queue clear of
        // it.
        shadowOf(guide).getNextStartedActivity();
        // A separate scanner is built because Robolectric does not launch the started intent; its
        // result is passed to the guide by hand.
        ScanAddActivity a = scanner();
        scan(a, "https://example.com/menu");
        assertEquals(null, opened(a));
        // -10 is the result code the guide then reads to show its toast.
        assertEquals(-10, shadowOf(a).getResultCode());
        shadowOf(guide).receiveResult(started.intent, shadowOf(a).getResultCode(), null);
        assertEquals(guide.getString(R.string.qrcode_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** A QR picture picked from the gallery is decoded the same way. */
    @Test
    public void galleryPictureDecodesTheSame() throws Exception {
        ScanAddActivity a = scanner();
        a.findViewById(R.id.asa_album_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The album button must ask for a document pick; the result below answers that same
        // intent.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(a).getNextStartedActivity();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect on the output.
        qr(UID).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = opened(a);
        assertEquals(AAddNetCameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("did"));
    }

    /** A gallery file that is no picture says no code was found. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryFileThatIsNoPictureSaysNoCode() throws Exception {
        ScanAddActivity a = scanner();
        a.findViewById(R.id.asa_album_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        FileOutputStream out = new FileOutputStream(file);
        // The .png name does not make the content a picture; only the bytes matter.
        out.write("no picture".getBytes());
        out.close();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String noCode = a.getString(R.string.not_find_qr);
        // Polls up to 100 rounds of 50 ms until the "no code" toast appears.
        for (int i = 0; i < 100 && !noCode.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(noCode, ShadowToast.getTextOfLatestToast());
    }

    /** The code's WiFi and DT values pick the add way, each handed the code's id. */
    @Test
    public void jsonCodesPickTheAddWay() throws Exception {
        Intent door = decoded("{\"ACT\":\"add\",\"DT\":\"DB1\",\"WiFi\":\"2\",\"ID\":\"" + UID + "\"}");
        assertEquals(AddVideoDoorTip.class.getName(), door.getComponent().getClassName());
        Intent lan = decoded("{\"ACT\":\"add\",\"DT\":\"C24S\",\"WiFi\":\"3\",\"ID\":\"" + UID + "\"}");
        assertEquals(ALanNetSearchCameraActivity.class.getName(), lan.getComponent().getClassName());
        // The LAN search gets the id as "jsonUid"; the hand-add and add-form ways get it as "did".
        assertEquals(UID, lan.getStringExtra("jsonUid"));
        Intent hand = decoded("{\"ACT\":\"add\",\"DT\":\"C24S\",\"WiFi\":\"5\",\"ID\":\"" + UID + "\"}");
        assertEquals(AHandAddCameraActivity.class.getName(), hand.getComponent().getClassName());
        assertEquals(UID, hand.getStringExtra("did"));
        Intent c95 = decoded("{\"ACT\":\"add\",\"DT\":\"C95\",\"WiFi\":\"2\",\"ID\":\"" + UID + "\"}");
        assertEquals(AAddNetCameraActivity.class.getName(), c95.getComponent().getClassName());
        assertEquals(UID, c95.getStringExtra("did"));
        // WiFi 0 must open some screen; which one is not checked.
        assertNotNull(decoded("{\"ACT\":\"add\",\"DT\":\"C24S\",\"WiFi\":\"0\",\"ID\":\"" + UID + "\"}"));
        // A code with neither ID nor DT opens nothing, and the scanner finishes.
        assertEquals(null, decoded("{\"ACT\":\"add\",\"WiFi\":\"0\"}"));
    }
}
