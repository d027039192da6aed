/*
 * Warm and cold levels, as a three-byte payload: KIND_WARM, warm, cold.
 */
package com.mirobex.smartdevice.Status;

public class WarmStatus extends DeviceStatus {
    private byte warm, cold;

    public WarmStatus(byte warm, byte cold) {
        this.warm = warm;
        this.cold = cold;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{KIND_WARM, warm, cold};
    }

    @Override
    protected void setValues(byte[] payload) {
        warm = payload[1];
        cold = payload[2];
    }
}
