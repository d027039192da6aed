package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.LumStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;

/**
 * A light: switched like a plug, with a brightness and a colour.
 */
public abstract class LightDevice extends SmartDevice {
    protected SwitchStatus switchStatus = new SwitchStatus((byte) 0);

    public LightDevice(String id, String name, String pass) {
        super(id, name, pass);
    }

    public abstract LumStatus getLumStatus();

    public abstract int getLightColor();

    public abstract boolean actionLum(byte lum, Callback<Void> resultCallback);

    /** A timer task may switch the light on or off. */
    @Override
    public DeviceStatus[] getTimeTaskEvent() {
        return new DeviceStatus[]{new SwitchStatus((byte) 1), new SwitchStatus((byte) 0)};
    }

    /** Toggles the power. */
    @Override
    public boolean basicAction(Callback<Void> resultCallback) {
        return actionDeviceStatus(new SwitchStatus((byte) (switchStatus.isSwitchOn() ? 0 : 1)), resultCallback);
    }
}
