/*
 * Stores a colour as red, green, blue and white bytes, which are sent and parsed as a five-byte
 * payload led by KIND_COLOR.
 */
package com.mirobex.smartdevice.Status;

import android.graphics.Color;

public class ColorStatus extends DeviceStatus {
    /**
     * The constructor keeps only the low 8 bits of each int, so 300 is stored as 44.
     */
    private byte red, green, blue, white;

    public ColorStatus(int red, int green, int blue, int white) {
        this.red = (byte) red;
        this.green = (byte) green;
        this.blue = (byte) blue;
        this.white = (byte) white;
    }

    public int getColorValue() {
        // The & 0xff masks turn the signed bytes back into 0..255, so a stored -1 gives 255; white
        // is left out of the displayed colour.
        return Color.rgb(red & 0xff, green & 0xff, blue & 0xff);
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{KIND_COLOR, red, green, blue, white};
    }

    @Override
    protected void setValues(byte[] payload) {
        // convertPayload has already checked that at least five bytes are present.
        red = payload[1];
        green = payload[2];
        blue = payload[3];
        white = payload[4];
    }
}
