package vstc.MLAW.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import vstc.MLAW.data.LoginData;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAndTextTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesRoundTripAndShareTheFilesOtherCodeReads() {
        assertEquals("d", MySharedPreferenceUtil.getString(ctx, "accountname", "d"));
        MySharedPreferenceUtil.putString(ctx, "accountname", "anna");
        MySharedPreferenceUtil.putBoolean(ctx, "isFirstIn", true);
        assertEquals("anna", MySharedPreferenceUtil.getString(ctx, "accountname", "d"));
        // the splash screen reads "isFirstIn" from "first_pref" itself
        assertTrue(ctx.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", false));

        // unknown per-device values: "" for information, "-1" for the device mark, "0" for firmware
        assertEquals("", MySharedPreferenceUtil.getDeviceInformation(ctx, "VSTC1", "device_install_type"));
        assertEquals("-1", MySharedPreferenceUtil.getDeviceMark(ctx, "42"));
        assertEquals("0", MySharedPreferenceUtil.getSystemVer(ctx, "VSTC1"));
        MySharedPreferenceUtil.saveDeviceInformation(ctx, "VSTC1", "device_install_type", "2");
        MySharedPreferenceUtil.saveDeviceMark(ctx, "42", "m7");
        MySharedPreferenceUtil.saveSystemVer(ctx, "VSTC1", "48.53.64.111");
        MySharedPreferenceUtil.savePushType(ctx, 3);
        MySharedPreferenceUtil.saveIsPush2Server(ctx, "VSTC1", true);
        assertEquals("2", MySharedPreferenceUtil.getDeviceInformation(ctx, "VSTC1", "device_install_type"));
        assertEquals("", MySharedPreferenceUtil.getDeviceInformation(ctx, "VSTC2", "device_install_type"));
        assertEquals("m7", MySharedPreferenceUtil.getDeviceMark(ctx, "42"));
        assertEquals(3, MySharedPreferenceUtil.getPushType(ctx));
        assertTrue(MySharedPreferenceUtil.isPush2Server(ctx, "VSTC1"));
        assertFalse(MySharedPreferenceUtil.isPush2Server(ctx, "VSTC2"));
        // the screens read firmware versions from "system_firm" directly
        assertEquals("48.53.64.111", ctx.getSharedPreferences("system_firm", 0).getString("VSTC1", "0"));

        // the login screen writes these files itself; LoginData reads them back
        assertEquals("", LoginData.getLoginType(ctx));
        assertNull(LoginData.getUserInfoPwdShare(ctx, "username"));
        ctx.getSharedPreferences("login_type", 0).edit().putString("login_type", "vstarcam").commit();
        ctx.getSharedPreferences("userinfo", 0).edit().putString("username", "anna").commit();
        assertEquals("vstarcam", LoginData.getLoginType(ctx));
        assertEquals("anna", LoginData.getUserInfoPwdShare(ctx, "username"));
        assertEquals(LoginData.getDeviceUUID(ctx), LoginData.getDeviceUUID(ctx));
    }

    @Test
    public void dates() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2017-01-02 03:04:05", DateUtils.getUnixToNormal("1483326245"));
            // callers read the month at characters 5-6 of the default form
            assertTrue(DateUtils.getDateNow("").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            assertTrue(DateUtils.getDateNow("yyyy_MM_dd_HH_mm_ss").matches("\\d{4}(_\\d{2}){5}"));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void textAndDeviceIds() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertEquals("新版 v2\\x", StringUtils.decodeUnicode("\\u65b0\\u7248 v2\\x"));
        assertEquals(123456L, StringUtils.convertUidMac("123456#67#3"));

        assertTrue(StringUtils.uidFormat("VSTC123456ABCDE"));
        assertFalse(StringUtils.uidFormat2("VSTC123456ABCDE"));
        assertTrue(StringUtils.uidFormat2("vstc-123456-abcde"));
        assertEquals("VSTC123456ABCDE", StringUtils.convertCameraUid("vstc-123456-abcde"));
        assertFalse(StringUtils.uidFormat("{\"ACT\":1}"));
        assertFalse(StringUtils.uidFormat("VSTC12345ABCDE"));

        String share = "doorbell_share?userid=42&uid=123456%2367%233&nickname=Front%20door";
        assertTrue(StringUtils.convertQrCode(share));
        assertFalse(StringUtils.convertQrCode("VSTC123456ABCDE"));
        assertEquals("42", StringUtils.convertQrToUserid(share));
        assertEquals("123456#67#3", StringUtils.convertQrToUid(share));
        assertEquals("Front door", StringUtils.convertQrToNickname(share));
    }
}
