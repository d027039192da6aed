package vstc.MLAW.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import vstc.MLAW.bean.WeakPassWordBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mk.addcamerasearch.view.MKBindCameraDialog;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cameras added from the add screens reach the main screen's list, the server and the camera.
 * VSTF400004RSTUV is online and in no account; the methods run in name order because the camera
 * stand-in and the P2P string fetch keep their state for the whole test run (the weak-password
 * test, last, changes the camera's password).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddCameraTest {
    private static final String UID = "VSTF400004RSTUV";

    @Rule
    public final ExternalResource server = Screens.server();

    private IHomeMainActivity home;

    @Before
    public void signedIn() throws Exception {
        home = Screens.mainScreen("demo@example.com", "demo1234").get();
        Screens.waitUntil("the account's cameras listed", () -> LocalCameraData.listItems.size() == 2);
    }

    private boolean shows(String text) {
        return Screens.texts(home.getWindow().getDecorView()).contains(text);
    }

    /** The account's devices as the server lists them. */
    private static String serverList() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://api.camcloud.example/device/v2/show").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, "10001").getBytes("UTF-8"));
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** As the AP add screens tell the main screen: a camera joined on its hotspot, kept on this phone only. */
    private void addedOnItsHotspot() throws Exception {
        home.sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", -1)
                .putExtra("camera_name", "Porch").putExtra("cameraid", UID).putExtra("camera_user", "admin")
                .putExtra("camera_pwd", "888888"));
        MySharedPreferenceUtil.saveIsPush2Server(home, UID, false);
        Screens.waitUntil("the camera online", () -> shows(UID + "\nOnline")
                && "48.53.18.105".equals(MySharedPreferenceUtil.getSystemVer(home, UID)));
    }

    /** The add form (as a scanned code opens it) adds the camera on the server and in the list; it connects, with the P2P string the server gives its id prefix. */
    @Test
    public void addedCameraIsOnTheServerAndOnline() throws Exception {
        Intent scanned = new Intent(home, AAddNetCameraActivity.class).putExtra("did", UID);
        AAddNetCameraActivity form = Robolectric.buildActivity(AAddNetCameraActivity.class, scanned).setup().get();
        ((EditText) form.findViewById(R.id.anc_pwd_et)).setText("888888");
        form.findViewById(R.id.anc_done_btn).performClick();
        assertTrue(form.isFinishing());
        Screens.waitUntil("the camera listed online", () -> shows(UID + "\nOnline"));
        Screens.waitUntil("the camera on the server", () -> serverList().contains(UID));
        Screens.waitUntil("the P2P string of VSTF", () -> "P2P_SERVICE_VSTF_2".equals(MySharedPreferenceUtil.getP2PSrring(home, "vstf")));
    }

    /** A camera added on its hotspot (AP host) is registered when the list is synced, not dropped. */
    @Test
    public void apHostCameraIsRegisteredWhenTheListIsSynced() throws Exception {
        addedOnItsHotspot();
        home.sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 10));
        Screens.waitUntil("the camera registered", () -> MySharedPreferenceUtil.isPush2Server(home, UID));
        assertTrue(serverList().contains("C18S"));
        assertFalse(LocalCameraData.CheckCameraInfo(UID));
    }

    /** The LAN search lists the online cameras not in the list; the one picked is added with the password typed. */
    @Test
    public void lanSearchAddsThePickedCamera() throws Exception {
        ALanNetSearchCameraActivity search = Robolectric.buildActivity(ALanNetSearchCameraActivity.class).setup().get();
        Screens.waitUntil("the cameras found", () -> ShadowDialog.getLatestDialog() instanceof MKBindCameraDialog);
        Dialog found = ShadowDialog.getLatestDialog();
        ListView list = (ListView) found.findViewById(R.id.mbc_list_lv);
        assertEquals(1, list.getCount());
        assertEquals(UID, list.getItemAtPosition(0));
        found.findViewById(R.id.mbc_add_btn).performClick();
        assertTrue(found.isShowing());
        ((EditText) found.findViewById(R.id.mbc_pwd_et)).setText("888888");
        found.findViewById(R.id.mbc_add_btn).performClick();
        assertTrue(search.isFinishing());
        Screens.waitUntil("the camera listed online", () -> shows(UID + "\nOnline"));
        Screens.waitUntil("the camera on the server", () -> serverList().contains(UID));
    }

    /** A weak password of an online camera opens its password screen; the new password is set on the camera, which reconnects with it. */
    @Test
    public void weakPasswordIsChangedOnTheCamera() throws Exception {
        addedOnItsHotspot();
        ArrayList<WeakPassWordBean> weak = new ArrayList<WeakPassWordBean>();
        weak.add(new WeakPassWordBean(UID, "Porch", "888888", "2"));
        weak.add(new WeakPassWordBean("VSTE300003LMNPQ", "Garage", "888888", "0"));
        Intent in = new Intent(home, CDeviceWeakPwdActivity.class).putParcelableArrayListExtra("weak", weak);
        CDeviceWeakPwdActivity list = Robolectric.buildActivity(CDeviceWeakPwdActivity.class, in).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_weak_pwd);
        lv.performItemClick(null, 1, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CDeviceWeakPwdSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("pppp_status", 0));

        CDeviceWeakPwdSettingActivity set = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, open).setup().get();
        ((EditText) set.findViewById(R.id.wpc_pwd_et)).setText("Str0ng-pass");
        ((EditText) set.findViewById(R.id.wpc_pwd_again_et)).setText("Str0ng-pass");
        set.findViewById(R.id.wpc_save_btn).performClick();
        assertTrue(set.isFinishing());
        Screens.waitUntil("the new password kept", () -> "Str0ng-pass".equals(LocalCameraData.getCameraPwd(UID)));
        Thread.sleep(1500);
        Screens.waitUntil("the camera online again", () -> shows(UID + "\nOnline"));
    }
}
