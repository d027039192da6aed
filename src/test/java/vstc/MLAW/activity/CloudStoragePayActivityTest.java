package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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

import cn.beecloud.BCPay;
import stubserver.ServerProcess;
import vstc.MLAW.activity.tools.CloudWebActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Buying the cloud plan (the pay screen opened as the start command opens it) and the plan's state. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoragePayActivityTest {
    private static final String CAMERA = "VSTA100001ABCDE";

    @BeforeClass
    public static void server() throws Exception {
        ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ServerProcess.stop();
    }

    @Before
    public void signedIn() throws Exception {
        CloudStorageActivityTest.signIn("this phone");
    }

    @After
    public void unpaid() {
        BCPay.testPaid = false;
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", CAMERA);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The camera's plan as the service keeps it. */
    private static JSONObject serverState() throws Exception {
        return new JSONObject(CloudStorageActivityTest.post(CloudStorageActivityTest.VENDOR + "/D004/user/state",
                "{\"uid\":\"" + CAMERA + "\"}"));
    }

    /** Pays the plan's order with the stand-in payment app; returns the state line once the answer is there. */
    private static String pay(final CloudStoragePayActivity a, int button) throws Exception {
        Screens.waitUntil("the order", () -> a.findViewById(R.id.btn_pay_alipay).isEnabled());
        a.findViewById(button).performClick();
        final String paying = a.getString(R.string.cloud_pay_paying);
        final String paid = a.getString(R.string.cloud_pay_success);
        Screens.waitUntil("the payment's answer", () -> !text(a, R.id.tv_pay_state).equals(paying)
                && !text(a, R.id.tv_pay_state).equals(paid));
        return text(a, R.id.tv_pay_state);
    }

    /** J-CLOUD-7: the payment app answers unpaid, the screen shows the code's failure and the plan stays as it was. */
    @Test
    public void payingAnswersUnpaid() throws Exception {
        String before = serverState().getString("expirationTime");
        CloudStoragePayActivity a = open(CloudStoragePayActivity.class);
        assertEquals("支付失败:no payment app", pay(a, R.id.btn_pay_alipay));
        assertEquals("支付失败:no payment app", pay(a, R.id.btn_pay_wechat));
        assertEquals(before, serverState().getString("expirationTime"));
        assertEquals(a.getString(R.string.cloud_pay_deadline, before), text(a, R.id.tv_pay_deadline));
    }

    /** J-CLOUD-9: the activation call returns the service's answer: an order it has no payment for stays closed. */
    @Test
    public void activationOfAnOrderTheServiceHasNoPaymentForIsRefused() throws Exception {
        String before = serverState().getString("expirationTime");
        BCPay.testPaid = true;
        CloudStoragePayActivity a = open(CloudStoragePayActivity.class);
        assertEquals("order not paid", new JSONObject(pay(a, R.id.btn_pay_alipay)).getString("error"));
        assertEquals(before, serverState().getString("expirationTime"));
        assertFalse(MySharedPreferenceUtil.getBoolean(a, "isCloudServiced", false));
    }

    /** J-CLOUD-9: the purchase page shows the camera's plan as the service reports it. */
    @Test
    public void purchasePageShowsThePlansState() throws Exception {
        final CloudWebActivity a = open(CloudWebActivity.class);
        JSONObject state = serverState();
        final String open = a.getString(R.string.cloud_state_open, state.getString("type"), state.getString("expirationTime"));
        Screens.waitUntil("the plan's state", () -> text(a, R.id.tv_cloud_web_state).equals(open));
    }
}
