package com.mirobex.smartdevice.Status;

/**
 * One status of a device. Its payload is the kind byte followed by the values; the same bytes are
 * the command that sets it and a chunk of the status message the device publishes.
 */
public abstract class DeviceStatus {
    public static final byte KIND_SWITCH = 16;
    public static final byte KIND_COLOR = 17;
    public static final byte KIND_LUM = 18;
    public static final byte KIND_WARM = 19;

    public abstract byte[] getPayload();

    /**
     * Reads this status from the start of payload. Returns the bytes consumed, or 0 when the
     * payload does not start with this kind.
     */
    public int convertPayload(byte[] payload) {
        byte[] own = getPayload();
        if (payload == null || payload.length < own.length || payload[0] != own[0]) {
            return 0;
        }
        setValues(payload);
        return own.length;
    }

    /** Takes the values that follow the kind byte at index 0. */
    protected abstract void setValues(byte[] payload);
}
