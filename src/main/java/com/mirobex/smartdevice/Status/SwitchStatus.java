/*
 * Power state, as a two-byte payload: KIND_SWITCH, then a byte where any non-zero value means on.
 */
package com.mirobex.smartdevice.Status;

public class SwitchStatus extends DeviceStatus {
    private byte on;

    public SwitchStatus(byte on) {
        this.on = on;
    }

    public boolean isSwitchOn() {
        return on != 0;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{KIND_SWITCH, on};
    }

    @Override
    protected void setValues(byte[] payload) {
        on = payload[1];
    }
}
