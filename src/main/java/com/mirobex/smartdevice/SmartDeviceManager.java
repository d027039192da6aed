/*
 * Process-wide registry of SmartDevice objects that also receives the native layer's callbacks.
 * initSmartDeviceManager logs in with user id and token and only then registers this instance as
 * the native listener. Devices are created from type codes, registered with the native layer and
 * kept in a list guarded by its own monitor. Native connection, publish and response events are
 * looked up by device id and forwarded to the matching device, and events for unknown ids are
 * dropped.
 */
package com.mirobex.smartdevice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.Device.WarmLightDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vstc.MLAW.utilss.LogTools;

public class SmartDeviceManager implements NativeCaller.SmartDeviceListener {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static SmartDeviceManager deviceManager = new SmartDeviceManager();
    private boolean    mStatus         = true;
    private final ArrayList<SmartDevice> smartDevices = new ArrayList<>();

    public static SmartDeviceManager getInstance() {
        return deviceManager;
    }

    /**
     * Rejects a zero id or an empty token; each native step runs only if the previous one
     * succeeded, so the listener is registered only after both id and token are accepted.
     */
    public boolean initSmartDeviceManager(int user_id, String user_token) {
        if (user_id == 0 || TextUtils.isEmpty(user_token)) {
            return false;
        }
        boolean result = NativeCaller.setUserId(user_id);
        LogTools.saveLog("DEVICE_ADD_MQTT","SmartDeviceManager---initSmartDeviceManager---result="+result);
        if (result)
            result = NativeCaller.setToken(user_token);
        if (result)
            NativeCaller.setSmartDeviceListener(deviceManager);
        return result;
    }

    public List<SmartDevice> getSmartDevices() {
        // Returns a snapshot copy, so callers can iterate while devices are added or removed.
        ArrayList<SmartDevice> result = new ArrayList<>();
        synchronized (smartDevices) {
            result.addAll(smartDevices);
        }
        return result;
    }

    public SmartDevice getSmartDevice(String device_id) {
        SmartDevice smartDevice = null;
        if (TextUtils.isEmpty(device_id)) {
            return null;
        }
        synchronized (smartDevices) {
            // Linear scan by id; if an id appeared twice, the last match would win, but
            // addSmartDevice skips ids already present.
            for (SmartDevice item : smartDevices) {
                if (item.getDeviceId().equals(device_id)) {
                    smartDevice = item;
                }
            }
        }
        return smartDevice;
    }

    public void addSmartDevice(SmartDevice device) {
        if (getSmartDevice(device.getDeviceId()) == null) {
            synchronized (smartDevices) {
                smartDevices.add(device);
            }
        }
    }

    /**
     * Removes every device from the native layer first, then clears the local list while still
     * holding the lock.
     */
    public void removeSmartDevice() {
        synchronized (smartDevices) {
            for (SmartDevice item : smartDevices) {
                NativeCaller.removeSmartDevice(item.getDeviceId());
            }
            smartDevices.clear();
        }
    }

    /**
     * Local removal happens even when the native call fails; an empty id returns false without
     * calling the native layer.
     */
    public boolean removeSmartDevice(String device_id) {
        SmartDevice smartDevice = getSmartDevice(device_id);
        if (smartDevice != null) {
            synchronized (smartDevices) {
                smartDevices.remove(smartDevice);
            }
        }
        return !TextUtils.isEmpty(device_id) && NativeCaller.removeSmartDevice(device_id);
    }

    /**
     * Removes only the local entry; the native layer is not told.
     */
    public void removeSmartDevice(SmartDevice smartDevice) {
        if (smartDevice != null) {
            synchronized (smartDevices) {
                smartDevices.remove(smartDevice);
            }
        }
    }
    
    /**
     * 是否打开监听器
     */
    public void openListener(boolean status) {
        mStatus = status;
    }

    /**
     * Returns the existing device unchanged if the id is already known, without a native call.
     * Otherwise the device object is created and listed only when the native add call itself
     * returns true. The later asynchronous result is posted to the main thread, and a failure
     * removes the device both locally and natively before the caller's listener runs.
     */
    public SmartDevice addSmartDevice(String device_id, String device_type, String device_name, String device_password, final NativeCaller.AddSmartDeviceListener listener) {
        SmartDevice smartDevice = getSmartDevice(device_id);
        if (smartDevice == null) {
            boolean add = NativeCaller.addSmartDevice(device_id, device_password, "eye4", new NativeCaller.AddSmartDeviceListener() {
                @Override
                public void addSmartDevice(final boolean success, final String device_id, final String mqtt_address) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                removeSmartDevice(device_id);
                            }
                            if (listener != null) listener.addSmartDevice(success, device_id, mqtt_address);
                        }
                    });
                }
            });
            if (add) {
                smartDevice = newSmartDevice(device_id, device_type, device_name, device_password);
                if (smartDevice != null) {
                    addSmartDevice(smartDevice);
                }
            }
        }

        return smartDevice;
    }


    public SmartDevice newSmartDevice(String device_id, String device_type, String device_name, String device_pass) {
        SmartDevice smartDevice;
        // device_type must not be null, since a String switch throws on null, and an unknown code
        // returns null; WC01 and WL01 both produce a ColorLightDevice.
        switch (device_type) {
            case "WS01":
                smartDevice = new SocketDevice(device_id, device_name, device_pass);
                break;
            case "WC01":
            case "WL01":
                smartDevice = new ColorLightDevice(device_id, device_name, device_pass);
                break;
            case "WW01":
                smartDevice = new WarmLightDevice(device_id, device_name, device_pass);
                break;
            default:
                return null;
        }
        smartDevice.setDeviceType(device_type);
        return smartDevice;
    }

    public String typeConvName(String device_type) {
        String device_name;
        // Covers only WS01, WC01 and WW01; WL01 and any other code give null.
        switch (device_type) {
            case "WS01":
                device_name = "SOCKET";
                break;
            case "WC01":
                device_name = "COLOR";
                break;
            case "WW01":
                device_name = "WARM";
                break;
            default:
                return null;
        }
        return device_name;
    }

    public String nameConvType(String device_name) {
        String device_type;
        switch (device_name) {
            case "SOCKET":
                device_type = "WS01";
                break;
            case "COLOR":
                device_type = "WC01";
                break;
            case "WARM":
                device_type = "WW01";
                break;
            default:
                return null;
        }
        return device_type;
    }

    /**
     * Treats a Wi-Fi name as a device when a known prefix is followed by another
     * underscore-separated part: "COLOR_1A2B" splits into COLOR and 1A2B and passes, while plain
     * "COLOR" fails.
     */
    public boolean isDevice(String wifi_name) {
        String[] infos = wifi_name.split("_");
        if (infos.length > 1 && nameConvType(infos[0]) != null) {
            return true;
        }
        return false;
    }


    @Override
    public void connectState(String device_id, int state) {
        Log.d("SmartDevice", "device_id:" + device_id + " state:" + state);
        SmartDevice smartDevice = getSmartDevice(device_id);
        if (smartDevice == null) {
            return;
        }
        // Native state codes 0 to 5 map to online, offline, not connected, disconnected,
        // connection error and password error; other codes are ignored, and device_connecting is
        // never set here.
        switch (state) {
            case 0: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_online);
            }
            break;
            case 1: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_offline);
            }
            break;
            case 2: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_none_connect);
            }
            break;
            case 3: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_disconnect);
            }
            break;
            case 4: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_connect_err);
            }
            break;
            case 5: {
                smartDevice.changeConnect(SmartDevice.OnlineStatus.device_password_err);
                break;
            }
        }
    }

    @Override
    public void publishMessage(String device_id, byte[] message) {
        Log.d("SmartDevice", "publishMessage device_id:" + device_id + " message:" + Arrays.toString(message));
        SmartDevice smartDevice = getSmartDevice(device_id);
        if (smartDevice == null)
            return;
        // commandHandler decodes the status and completes the device's pending action callback.
        smartDevice.commandHandler(message);
    }

    @Override
    public void responseMessage(String device_id, byte[] response) {
        Log.d("SmartDevice", "responseMessage device_id:" + device_id + " message:" + Arrays.toString(response));
        SmartDevice smartDevice = getSmartDevice(device_id);
        if (smartDevice == null)
            return;
        // Completes the device's pending request callback with the raw response.
        smartDevice.responseHandler(response);
    }
}
