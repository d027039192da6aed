package vstc.MLAW.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.MLAW.activity.Screens;
import vstc.MLAW.bean.results.RsAreaShow;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.rx.RxCallBack;

/** The user's storage region (server and license key) replaces the default for later storage requests. */
@RunWith(RobolectricTestRunner.class)
public class CloudAreaTest {
    private static final String CAMERA = "VSTA100001ABCDE";
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @After
    public void defaults() {
        CloudModel.IP_SERVCE = "https://api.storage.example";
        CloudModel.licenseKey = "";
        CloudPresenter.IP_SERVCE = "https://api.vendor.example";
        CloudPresenter.licenseKey = "";
    }

    /** The demo account signs in from a phone; the session's key. */
    private static String signIn(String phone) throws Exception {
        return new JSONObject(Screens.post("/login/common",
                ParamsForm.getNormalLoginParams("10001", "demo1234", phone + "-uuid", phone, phone, "en"))).getString("authkey");
    }

    /** The player's time map of the last six hours, as the storage server answers it (null: refused). */
    private static RsTimeBarData map() throws Exception {
        final Object[] answer = new Object[1];
        CloudModel.getmCloudModel().getVideoMap(RuntimeEnvironment.getApplication(), CAMERA,
                System.currentTimeMillis() - 6 * 3600000L, map -> answer[0] = map == null ? "refused" : map);
        Screens.waitUntil("the time map", () -> answer[0] != null);
        return answer[0] instanceof RsTimeBarData ? (RsTimeBarData) answer[0] : null;
    }

    @Test
    public void theAreaAnswerSwitchesTheStorageServerAndKey() throws Exception {
        final RsAreaShow[] area = new RsAreaShow[1];
        CloudPresenter.showArea("10001", signIn("this phone"), CAMERA, new RxCallBack<RsAreaShow>() {
            @Override
            public void onSuccess(RsAreaShow rsAreaShow) {
                area[0] = rsAreaShow;
            }

            @Override
            public void onFailed(int code, String msg) {
                fail(code + " " + msg);
            }
        });
        Screens.waitUntil("the area", () -> area[0] != null);
        assertFalse(area[0].getLicenseKey().isEmpty());
        assertEquals(area[0].getUrl(), CloudModel.IP_SERVCE);
        assertEquals(area[0].getLicenseKey(), CloudModel.licenseKey);
        assertEquals(area[0].getLicenseKey(), CloudPresenter.licenseKey);
        assertFalse(map().getRecordList().isEmpty());

        // another phone signs in: the key the requests carry is of a closed session and is refused
        String other = signIn("other phone");
        assertNull(map());
        // the model's own area call takes the new session's key: the records are served again
        final String old = CloudModel.licenseKey;
        CloudModel.getmCloudModel().showArea("10001", other, CAMERA);
        Screens.waitUntil("the new key", () -> !old.equals(CloudModel.licenseKey));
        assertFalse(map().getRecordList().isEmpty());
    }
}
