/*
 * A colour light that tracks switch, colour and brightness state, sends colour and brightness
 * commands through the inherited status action path, and decodes a status body in a fixed order:
 * switch, then colour, then brightness.
 */
package com.mirobex.smartdevice.Device;

import android.graphics.Color;

import com.mirobex.smartdevice.Status.ColorStatus;
import com.mirobex.smartdevice.Status.LumStatus;

public class ColorLightDevice extends LightDevice {
    private LumStatus lumStatus = new LumStatus((byte) 0);
    private ColorStatus colorStatus = new ColorStatus(0, 0, 0, 0);


    public ColorLightDevice(String id, String name, String pass) {
        super(id, name, pass);
    }

    public ColorStatus getColorStatus() {
        return colorStatus;
    }

    @Override
    public LumStatus getLumStatus() {
        return lumStatus;
    }

    @Override
    public int getLightColor() {
        // When switched off, the reported colour is a fixed light grey, rgb(217,217,217), whatever
        // colour is stored.
        return switchStatus.isSwitchOn() ? colorStatus.getColorValue() : Color.rgb(217,217,217);
    }

    @Override
    public boolean actionLum(byte lum, Callback<Void> resultCallback) {
        return actionDeviceStatus(new LumStatus(lum), resultCallback);
    }

    public boolean actionColor(byte red, byte greed, byte blue, Callback<Void> resultCallback) {
        return actionDeviceStatus(new ColorStatus(red, greed, blue, 0), resultCallback);
    }


    @Override
    public int statusHandler(byte[] body) {
        // Starts at 1, so a null or empty body reports one consumed byte;
        // SmartDevice.commandHandler then sees 1 exceed a zero-length message and stops before
        // signalling success.
        int offset = 1;
        if (body != null && body.length > 0) {
            offset = switchStatus.convertPayload(body);
            changeDeviceStatus(switchStatus);
            // Each later section is parsed only if bytes remain past what the earlier ones
            // consumed, so a body holding only switch data leaves colour and brightness untouched.
            if (body.length > offset) {
                byte[] new_body = new byte[body.length - offset];
                System.arraycopy(body, offset, new_body, 0, body.length - offset);
                offset += colorStatus.convertPayload(new_body);
                changeDeviceStatus(colorStatus);
                if (body.length > offset) {
                    new_body = new byte[body.length - offset];
                    System.arraycopy(body, offset, new_body, 0, body.length - offset);
                    offset += lumStatus.convertPayload(new_body);
                    changeDeviceStatus(lumStatus);
                }
            }
        }
        return offset;
    }
}
