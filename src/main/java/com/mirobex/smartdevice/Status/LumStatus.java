/*
 * Brightness, as a two-byte payload: KIND_LUM, then the level.
 */
package com.mirobex.smartdevice.Status;

public class LumStatus extends DeviceStatus {
    private byte lum;

    public LumStatus(byte lum) {
        this.lum = lum;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{KIND_LUM, lum};
    }

    @Override
    protected void setValues(byte[] payload) {
        lum = payload[1];
    }
}
