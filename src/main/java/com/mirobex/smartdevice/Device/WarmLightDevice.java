/*
 * Models a warm/cold white light whose status message is parsed as consecutive chunks, switch then
 * warm/cold then brightness, each by its own status object from the bytes after the one before.
 * Its display colour depends only on the switch.
 */
package com.mirobex.smartdevice.Device;

import android.graphics.Color;

import com.mirobex.smartdevice.Status.LumStatus;
import com.mirobex.smartdevice.Status.WarmStatus;

/**
 * A warm/cold white light ("WW01"): its status message is switch, warm and cold levels, brightness.
 */
public class WarmLightDevice extends LightDevice {
    /**
     * Last known brightness and warm/cold levels, written by statusHandler.
     */
    private LumStatus lumStatus = new LumStatus((byte) 0);
    private WarmStatus warmStatus = new WarmStatus((byte) 0, (byte) 0);

    public WarmLightDevice(String id, String name, String pass) {
        super(id, name, pass);
    }

    @Override
    public LumStatus getLumStatus() {
        return lumStatus;
    }

    @Override
    public int getLightColor() {
        // Returns the same grey as ColorLightDevice while switched off.
        return switchStatus.isSwitchOn() ? Color.rgb(255, 214, 170) : Color.rgb(217, 217, 217);
    }

    @Override
    public boolean actionLum(byte lum, Callback<Void> resultCallback) {
        // Sends only the brightness chunk; the switch state is left as it is.
        return actionDeviceStatus(new LumStatus(lum), resultCallback);
    }

    @Override
    public int statusHandler(byte[] body) {
        int offset = 1;
        if (body != null && body.length > 0) {
            offset = switchStatus.convertPayload(body);
            changeDeviceStatus(switchStatus);
            // A later chunk is parsed only if bytes remain, and it is copied out because
            // convertPayload expects its kind byte at index 0. A full message of 2+3+2 bytes ends
            // at offset 2, then 5, then 7.
            if (body.length > offset) {
                byte[] rest = new byte[body.length - offset];
                System.arraycopy(body, offset, rest, 0, rest.length);
                offset += warmStatus.convertPayload(rest);
                changeDeviceStatus(warmStatus);
                if (body.length > offset) {
                    rest = new byte[body.length - offset];
                    System.arraycopy(body, offset, rest, 0, rest.length);
                    offset += lumStatus.convertPayload(rest);
                    changeDeviceStatus(lumStatus);
                }
            }
        }
        // When a chunk has the wrong kind, convertPayload returns 0, so the next chunk is tried at
        // the same offset.
        return offset;
    }
}
