/*
 * Robolectric tests that sign in to SmartDeviceManager before each test, bring plugs and lights
 * online, send commands and check the state the devices report back. They also check how
 * timer-task bytes are parsed and that an empty status message is ignored. Commands answer through
 * resultCallback and status changes through the listener set in online, and both write one-element
 * arrays that act and the asserts read. Answers arrive on the main looper, so every wait goes
 * through waitFor.
 */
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
    /**
     * Null means no answer yet; act resets it before each command and waitFor polls it.
     */
    private final Boolean[] result = new Boolean[1];
    /**
     * Holds only the last SwitchStatus reported by a device set up through online; other status
     * types leave it unchanged.
     */
    private final DeviceStatus[] lastStatus = new DeviceStatus[1];

    private final SmartDevice.Callback<Void> resultCallback = new SmartDevice.Callback<Void>() {
        @Override
        public void callback(boolean ok, Void o) {
            result[0] = ok;
        }
    };

    /**
     * Polls until the condition is true and fails after about 5000 ms; each round runs pending
     * main-looper tasks, then sleeps 20 ms, so a condition met in the third round returns after
     * about 60 ms of sleep.
     */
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
        // Returns once the device leaves device_none_connect, whether it came online, went offline
        // or hit a password error; callers assert which.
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

    /**
     * The action must return true, meaning the command was accepted, and its callback must then
     * report ok.
     */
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

        // Two presses toggle the plug: the first must report it on, the second off.
        act(() -> plug.basicAction(resultCallback));
        assertTrue(((SwitchStatus) lastStatus[0]).isSwitchOn());
        act(() -> plug.basicAction(resultCallback));
        assertFalse(((SwitchStatus) lastStatus[0]).isSwitchOn());
    }

    /** An empty status message from a device is ignored. */
    @Test
    public void emptyStatusMessageIsIgnored() {
        // Passes as long as handling zero bytes does not throw.
        SmartDeviceManager.getInstance().newSmartDevice("5CCF7F0A1B2C", "WS01", "", "").commandHandler(new byte[0]);
    }

    /** A plug's timer tasks (switch on at 07:30 on weekdays, off once) go out as bytes and come back the same. */
    @Test
    public void timerTasksRoundTrip() throws Exception {
        SmartDevice plug = SmartDeviceManager.getInstance().newSmartDevice("5CCF7F0A1B2C", "WS01", "", "");
        java.text.SimpleDateFormat at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        DeviceTimeTask on = DeviceTimeTask.getDefault();
        // The 45 seconds are not expected back; as the assert on 07:30:00 shows, the parsed task
        // keeps only hours and minutes.
        on.taskTime = at.parse("2025-03-03 07:30:45");
        on.deviceStatus = plug.getTimeTaskEvent()[0];
        // Fills indexes 1 to 5, since 6 is exclusive; the expected day code 62 is those five bits
        // set: 2+4+8+16+32.
        java.util.Arrays.fill(on.dayOfWeeks, 1, 6, true);
        DeviceTimeTask off = DeviceTimeTask.getDefault();
        off.taskTime = at.parse("2025-12-31 23:05:00");
        off.cycle = false;
        off.deviceStatus = plug.getTimeTaskEvent()[1];
        byte[] a = on.getPayload();
        byte[] b = off.getPayload();
        // The two payloads go back to back, so parsing must find where one task ends and the next
        // begins.
        byte[] both = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);

        plug.convertTimeTaskList(both);
        assertEquals(2, plug.getTimeTaskList().size());
        DeviceTimeTask first = plug.getTimeTaskList().get(0);
        assertTrue(first.cycle);
        assertEquals("62", first.getDay());
        assertEquals("07", first.getHour());
        assertEquals("30", first.getMinute());
        assertEquals(at.parse("2025-03-03 07:30:00"), first.taskTime);
        assertTrue(((SwitchStatus) first.deviceStatus).isSwitchOn());
        DeviceTimeTask second = plug.getTimeTaskList().get(1);
        assertFalse(second.cycle);
        assertEquals(at.parse("2025-12-31 23:05:00"), second.taskTime);
        assertFalse(((SwitchStatus) second.deviceStatus).isSwitchOn());
    }

    /** A light's colour and brightness set are read back; a new password holds; a wrong one is reported. */
    @Test
    public void lightColourAndPasswords() throws Exception {
        final ColorLightDevice light = (ColorLightDevice) online("5CCF7F0A1B3D", "WC01", "5CCF7F0A1B3D");
        act(() -> light.actionColor((byte) 255, (byte) 0, (byte) 0, resultCallback));
        assertEquals(Color.RED, light.getLightColor());
        act(() -> light.actionLum((byte) 40, resultCallback));
        // Brightness is byte 1 of the status payload, and setting it leaves the colour red.
        assertEquals(40, light.getLumStatus().getPayload()[1]);
        assertEquals(Color.RED, light.getLightColor());

        final byte[][] reply = new byte[1][];
        light.requestEditPassword("n3eEokso1by83857", new SmartDevice.Callback<byte[]>() {
            @Override
            public void callback(boolean ok, byte[] o) {
                // On failure this stores an empty array, so the wait still ends and the check
                // after it fails instead of timing out.
                reply[0] = ok ? o : new byte[0];
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(1, reply[0][0]);
        light.setDevicePassword("n3eEokso1by83857");
        assertEquals("n3eEokso1by83857", light.getDevicePassword());

        SmartDeviceManager.getInstance().removeSmartDevice("5CCF7F0A1B3D");
        // Adding the light again with its first password must now give a password error.
        SmartDevice again = online("5CCF7F0A1B3D", "WC01", "5CCF7F0A1B3D");
        assertEquals(SmartDevice.OnlineStatus.device_password_err, again.getConnectStatus());
        SmartDevice offline = online("5CCF7F0A1B5F", "WS01", "5CCF7F0A1B5F");
        assertEquals(SmartDevice.OnlineStatus.device_offline, offline.getConnectStatus());
        // An offline device refuses the command at once, so no callback is awaited.
        assertFalse(offline.basicAction(resultCallback));
    }
}
