/*
 * Records one smart door bell in every place the app keeps it. These are the local device table
 * through OneDev, the account on the test server through /device/add, the MyDBUtils uid record, a
 * preference keyed "pic:" plus the mac, and a database named after the bell holding a MsgFieareUid
 * row. The test then opens DeleteDialog over a plain activity and taps delete. The dialog closing,
 * the host finishing, the OneDev record and the named database are checked right after the click.
 * The preference, the MyDBUtils record and the server's device list are checked only after waiting
 * for the preference to change.
 */
package vstc.MLAW.widgets;

import android.app.Activity;
import android.app.Application;

import com.lidroid.xutils.DbUtils;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elle.home.database.OneDev;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.bean.db.MsgFieareUid;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DeleteDialog: deleting a smart door bell. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDialogTest {
    /**
     * As a JUnit ClassRule, the server resource is set up once before this class's tests and torn
     * down once after them.
     */
    @ClassRule
    public static final ExternalResource server = Screens.server();

    @Test
    public void deleteRemovesTheBellFromServerPhoneAndStoresAndClosesTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned authkey is used both for the server requests and for the dialog.
        String authkey = Screens.signInElsewhere();
        OneDev bell = new OneDev();
        bell.mac = 0xA1B2C3D4E5F6L;
        bell.devname = "Hall bell";
        bell.addToDatabase(app);
        // Concatenating with "" gives the mac as a decimal string, and that string is the key in
        // every store below.
        String mac = "" + bell.mac;
        String uid = mac + "#67#2";
        JSONObject account = new JSONObject().put("userid", "10001").put("authkey", authkey);
        // Posting a copy keeps put("uid") from changing account, which is later posted to
        // /device/show unchanged.
        Screens.post("/device/add", new JSONObject(account.toString()).put("uid", uid).put("dev_type", "D1").toString());
        MyDBUtils.getDbUtils(app).addUid(app, mac);
        MySharedPreferenceUtil.putString(app, "pic:" + mac, "bell.jpg");
        DbUtils.create(app, "Hall bell").save(new MsgFieareUid(mac, true));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteDialog dialog = new DeleteDialog(host);
        dialog.showDialog("Hall bell", mac, authkey, "10001", uid);
        dialog.findViewById(R.id.dd_delete_tv).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
        assertFalse(OneDev.checkSameDevice(app, mac));
        assertTrue(DbUtils.create(app, "Hall bell").findAll(MsgFieareUid.class, null, null, null).isEmpty());
        // The test expects the preference to become "", not to be removed, since a removed key
        // would give the null default instead.
        Screens.waitUntil("the server's answer", () -> "".equals(MySharedPreferenceUtil.getString(app, "pic:" + mac, null)));
        assertNull(MyDBUtils.getDbUtils(app).findSingleBean(MsgFieareUid.class, "uid", mac));
        assertFalse(Screens.post("/device/show", account.toString()).contains(uid));
    }
}
