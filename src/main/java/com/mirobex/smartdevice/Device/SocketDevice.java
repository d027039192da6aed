/*
 * Models a smart plug whose only status is its switch: statusHandler reads the switch chunk from
 * the device's status message, and basicAction sends the opposite of the last known value.
 */
package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;

/**
 * A smart plug ("WS01"): on or off.
 */
public class SocketDevice extends SmartDevice {
    /**
     * Last known switch state, off at start; statusHandler writes it and basicAction reads it.
     */
    private SwitchStatus switchStatus = new SwitchStatus((byte) 0);

    public SocketDevice(String id, String name, String pass) {
        super(id, name, pass);
    }

    @Override
    public DeviceStatus[] getTimeTaskEvent() {
        return new DeviceStatus[]{new SwitchStatus((byte) 1), new SwitchStatus((byte) 0)};
    }

    /** Toggles the power. */
    @Override
    public boolean basicAction(Callback<Void> resultCallback) {
        // A plug known to be on (1) gets switch 0, and one known to be off gets 1.
        return actionDeviceStatus(new SwitchStatus((byte) (switchStatus.isSwitchOn() ? 0 : 1)), resultCallback);
    }

    /** The status message holds the switch only. */
    @Override
    public int statusHandler(byte[] body) {
        // Bytes consumed: stays 1 for a null or empty body, otherwise convertPayload's count,
        // which is 2 for a switch chunk and 0 when the body does not start with the switch kind.
        int offset = 1;
        if (body != null && body.length > 0) {
            offset = switchStatus.convertPayload(body);
            changeDeviceStatus(switchStatus);
        }
        return offset;
    }
}
