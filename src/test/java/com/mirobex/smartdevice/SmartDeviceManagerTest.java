package com.mirobex.smartdevice;

import android.graphics.Color;
import android.os.Looper;

import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceManagerTest {
    private final Boolean[] result = new Boolean[1];
    private final DeviceStatus[] lastStatus = new DeviceStatus[1];

    private final SmartDevice.Callback<Void> resultCallback = new SmartDevice.Callback<Void>() {
        @Override
        public void callback(boolean ok, Void o) {
            result[0] = ok;
        }
    };

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private SmartDevice online(String id, String type, String password) throws Exception {
        final SmartDevice device = SmartDeviceManager.getInstance().addSmartDevice(id, type, "", password, null);
        waitFor(() -> device.getConnectStatus() != SmartDevice.OnlineStatus.device_none_connect);
        device.setStatusChangedListener(new SmartDevice.DeviceStatusChangedListener() {
            @Override
            public void statusChanged(SmartDevice smartDevice, DeviceStatus status) {
                if (status instanceof SwitchStatus) {
                    lastStatus[0] = status;
                }
            }
        });
        return device;
    }

    private void act(Callable<Boolean> action) throws Exception {
        result[0] = null;
        assertTrue(action.call());
        waitFor(() -> result[0] != null);
        assertTrue(result[0]);
    }

    @Before
    public void signIn() {
        assertTrue(SmartDeviceManager.getInstance().initSmartDeviceManager(10001, "authkey-10001"));
    }

    /** Switching a plug reaches the device, and its published status comes back as the new state. */
    @Test
    public void plugSwitchIsReadBack() throws Exception {
        final SmartDevice plug = online("5CCF7F0A1B2C", "WS01", "5CCF7F0A1B2C");
        assertEquals(SmartDevice.OnlineStatus.device_online, plug.getConnectStatus());

        act(() -> plug.basicAction(resultCallback));
        assertTrue(((SwitchStatus) lastStatus[0]).isSwitchOn());
        act(() -> plug.basicAction(resultCallback));
        assertFalse(((SwitchStatus) lastStatus[0]).isSwitchOn());
    }

    /** A light's colour set is read back; a new password holds; a wrong one is reported. */
    @Test
    public void lightColourAndPasswords() throws Exception {
        final ColorLightDevice light = (ColorLightDevice) online("5CCF7F0A1B3D", "WC01", "5CCF7F0A1B3D");
        act(() -> light.actionColor((byte) 255, (byte) 0, (byte) 0, resultCallback));
        assertEquals(Color.RED, light.getLightColor());

        final byte[][] reply = new byte[1][];
        light.requestEditPassword("n3wPassw0rd12345", new SmartDevice.Callback<byte[]>() {
            @Override
            public void callback(boolean ok, byte[] o) {
                reply[0] = ok ? o : new byte[0];
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(1, reply[0][0]);
        light.setDevicePassword("n3wPassw0rd12345");
        assertEquals("n3wPassw0rd12345", light.getDevicePassword());

        SmartDeviceManager.getInstance().removeSmartDevice("5CCF7F0A1B3D");
        SmartDevice again = online("5CCF7F0A1B3D", "WC01", "5CCF7F0A1B3D");
        assertEquals(SmartDevice.OnlineStatus.device_password_err, again.getConnectStatus());
        SmartDevice offline = online("5CCF7F0A1B5F", "WS01", "5CCF7F0A1B5F");
        assertEquals(SmartDevice.OnlineStatus.device_offline, offline.getConnectStatus());
        assertFalse(offline.basicAction(resultCallback));
    }
}
