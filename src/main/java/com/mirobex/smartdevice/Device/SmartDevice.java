/*
 * Base for a device reached through the native MQTT layer: it holds identity, password, online
 * state and timed tasks, sends commands and requests through NativeCaller, and turns replies into
 * callbacks run on a Handler. An action or request stores a CallbackRunnable and posts it with a
 * 5000 ms timeout. The manager later feeds publish messages to commandHandler and responses to
 * responseHandler, which post the same runnable with a success flag. Subclasses decode status
 * bodies in statusHandler and report each change through changeDeviceStatus, while locks guard
 * listener replacement.
 */
package com.mirobex.smartdevice.Device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.Status.DeviceStatus;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vstc.MLAW.utilss.LogTools;

public abstract class SmartDevice {

    /**
     * Static, so it binds to the looper of whichever thread first initializes this class, and
     * callbacks and listener notifications for every device run there.
     */
    static Handler mainHandler = new Handler(Looper.myLooper());
    private final Object onlineChangedListenerLock = new Object();
    private final Object statusChangedListenerLock = new Object();
    public List<DeviceTimeTask> timeTaskList = new ArrayList<>();
    private DeviceOnlineChangedListener connectChangedListener;
    private DeviceStatusChangedListener statusChangedListener;
    private OnlineStatus connectStatus = OnlineStatus.device_none_connect;
    /**
     * Holds the pending request callback; each new request replaces it, and responseHandler
     * completes whichever instance is current.
     */
    CallbackRunnable<byte[]> mqttRequestCallback = new CallbackRunnable<>(null);
    private String device_type;
    private String device_password;
    /**
     * Pending callback for the latest status action; it is replaced on each action and completed
     * by commandHandler or changeConnect.
     */
    private CallbackRunnable<Void> mqttActionStatusCallback = new CallbackRunnable<>(null);

    protected String deviceId;
    private int deviceVer;
    private String device_name;


    public SmartDevice(String id, String name, String password) {
        this.deviceId = id;
        this.device_name = name;
        this.device_password = password;
    }

    public List<DeviceTimeTask> getTimeTaskList() {
        return timeTaskList;
    }

    /**
     * Rebuilds the list from a packed payload: each DeviceTimeTask reports how many bytes it
     * consumed, those bytes are cut off, and parsing repeats on the rest. A task that consumes
     * zero bytes (too short or an unrecognised status tag) ends the loop, so any trailing bytes
     * are dropped. The payload must be non-null.
     */
    public void convertTimeTaskList(byte[] payload) {
        timeTaskList.clear();
        while (payload.length > 0) {
            DeviceTimeTask timeTask = new DeviceTimeTask();
            int len = timeTask.convertPayload(payload);
            if (len <= 0) {
                break;
            }
            timeTaskList.add(timeTask);
            byte[] new_t_payload = new byte[payload.length - len];
            System.arraycopy(payload, len, new_t_payload, 0, new_t_payload.length);
            payload = new_t_payload;
        }
    }

    public String getDeviceType() {
        return device_type;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }

    public abstract DeviceStatus[] getTimeTaskEvent();

    public String getDevicePassword() {
        return device_password;
    }

    public void setDevicePassword(String devicePassword) {
        // The local password changes only when the native layer accepts it.
        if (NativeCaller.setDevicePassword(deviceId, devicePassword)) {
            this.device_password = devicePassword;
        }
    }

    public int getDeviceVer() {
        return deviceVer;
    }

    public void setDeviceVer(int deviceVer) {
        this.deviceVer = deviceVer;
    }

    public String getDeviceName() {
        return device_name;
    }

    public void setDeviceName(String device_name) {
        this.device_name = device_name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public OnlineStatus getConnectStatus() {
        return connectStatus;
    }

    public void setOnlineChangedListener(DeviceOnlineChangedListener listener) {
        synchronized (onlineChangedListenerLock) {
            connectChangedListener = listener;
        }
    }

    public void setStatusChangedListener(DeviceStatusChangedListener listener) {
        synchronized (statusChangedListenerLock) {
            statusChangedListener = listener;
        }
    }

    public abstract boolean basicAction(Callback<Void> resultCallback);

    /**
     * Sends only when the device is online and the status yields a non-null payload; otherwise it
     * returns false without ever invoking resultCallback.
     */
    boolean actionDeviceStatus(DeviceStatus status, Callback<Void> resultCallback) {
        if (connectStatus == OnlineStatus.device_online) {
            if (status != null) {
                byte[] command = status.getPayload();
                if (command != null) {
                    mqttActionStatusCallback = new CallbackRunnable<>(resultCallback);
                    if (publish(command)) {
                        // Posts the same runnable as a 5000 ms failure; if commandHandler posts it
                        // with success first, that run clears the callback and the delayed run
                        // does nothing.
                        mainHandler.postDelayed(mqttActionStatusCallback.setCallback(false), 5000);
                        return true;
                    } else {
                        // A publish failure is reported on the handler right away, and the method
                        // still returns false.
                        mainHandler.post(mqttActionStatusCallback.setCallback(false));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Always returns true, even when the native call rejects the request; in that case the failure
     * callback is posted at once instead of after the 5000 ms timeout.
     */
    public boolean requestDevice(byte[] request, Callback<byte[]> resultCallback) {
        mqttRequestCallback = new CallbackRunnable<>(resultCallback);
        LogTools.saveLog("device_add_mqtt","SmartDevice---requestDevice---deviceId="+deviceId);
        if (NativeCaller.requestDevice(deviceId, request)) {
            mainHandler.postDelayed(mqttRequestCallback.setCallback(false), 5000);
        } else {
            mainHandler.post(mqttRequestCallback.setCallback(false));
        }
        LogTools.saveLog("device_add_mqtt","SmartDevice---requestDevice---return");
        return true;
    }

    public byte[] backMD5(String inStr) {
        MessageDigest   md5   = null;
        try {
            md5   = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The cast below keeps only the low 8 bits of each char, so characters above 255 are not
        // hashed as their full value.
        char[]  charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for   (int i = 0;   i < charArray.length;   i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        return md5Bytes;
    }

    public boolean requestEditPassword(String oldPass, Callback<byte[]> resultCallback) {
        byte[] password_encode = backMD5(oldPass);
        if (password_encode != null) {
            // The request is one command byte (1) followed by the 16-byte MD5 digest, 17 bytes in
            // all.
            byte[] request = new byte[password_encode.length + 1];
            request[0] = 1;
            System.arraycopy(password_encode, 0, request, 1, password_encode.length);
            return requestDevice(request, resultCallback);
        }
        return false;
    }

    public boolean requestDeviceInfo(Callback<byte[]> resultCallback) {
        byte[] request = {5};
        return requestDevice(request, resultCallback);
    }

    boolean publish(final byte[] data) {
        return NativeCaller.actionDevice(deviceId, data);
    }

    void changeDeviceStatus(final DeviceStatus status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lock keeps a concurrent setStatusChangedListener from swapping the listener
                // between the null check and the call.
                synchronized (statusChangedListenerLock) {
                    if (statusChangedListener != null)
                        statusChangedListener.statusChanged(SmartDevice.this, status);
                }
            }
        });
    }

    private void changeConnectStatus(final OnlineStatus onlineStatus) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (onlineChangedListenerLock) {
                    if (connectChangedListener != null)
                        connectChangedListener.onlineChanged(SmartDevice.this, onlineStatus);
                }
            }
        });
    }

    public void changeConnect(OnlineStatus onlineStatus) {
        // Repeating the current state is ignored, so listeners see only real transitions.
        if (onlineStatus != connectStatus) {
            connectStatus = onlineStatus;
            changeConnectStatus(onlineStatus);
            // Any pending action or request is failed on a state change; a runnable that has
            // already delivered has a null callback and does nothing.
            mainHandler.post(mqttActionStatusCallback.setCallback(false));
            mainHandler.post(mqttRequestCallback.setCallback(false));
        }
    }

    public void commandHandler(byte[] message) {
        Log.d("SmartDevice", "commandHandler: " + Arrays.toString(message));
        // statusHandler returns how many bytes it consumed; a count beyond the message length
        // stops here without signalling success.
        int len = statusHandler(message);
        if (len > message.length) {
            return;
        }
        // Shifts any unconsumed bytes to the front of the same array.
        System.arraycopy(message, len, message, 0, message.length - len);
        mainHandler.post(mqttActionStatusCallback.setCallback(true));
    }

    protected abstract int statusHandler(byte[] body);

    public void responseHandler(byte[] message) {
        Log.d("SmartDevice", "responseHandler: " + Arrays.toString(message));

        // The whole response is handed to the current request callback with success set.
        mainHandler.post(mqttRequestCallback.setCallback(true).setValue(message));
    }

    @Override
    public String toString() {
        return "SmartDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", device_name='" + device_name + '\'' +
                ", deviceVer=" + deviceVer +
                '}';
    }

    public interface DeviceOnlineChangedListener {
        void onlineChanged(SmartDevice smartDevice, SmartDevice.OnlineStatus onlineStatus);
    }

    public interface DeviceStatusChangedListener {
        void statusChanged(SmartDevice smartDevice, DeviceStatus status);
    }

    public interface Callback<T> {
        void callback(boolean result, T o);
    }

    public enum OnlineStatus {
        device_online,
        device_offline,
        device_none_connect,
        device_disconnect,
        device_connect_err,
        device_password_err,
        device_connecting;

        @Override
        public String toString() {
            // Returns a fixed Chinese display label for each constant.
            String statusStr = "";
            switch (this) {
                case device_online:
                    statusStr = "在线";
                    break;
                case device_offline:
                    statusStr = "离线";
                    break;
                case device_none_connect:
                    statusStr = "未连接";
                    break;
                case device_connect_err:
                    statusStr = "连接出错";
                    break;
                case device_disconnect:
                    statusStr = "断开连接";
                    break;
                case device_password_err:
                    statusStr = "密码错误";
                    break;
                case device_connecting:
                    statusStr = "正在连接";
                    break;
            }
            return statusStr;
        }
    }

    /**
     * One runnable serves both the timeout and the real reply for a call, and run delivers at most
     * once because it clears callback afterwards. onSuccess and value are read when run executes,
     * not when posted, so the last setter call before the first run decides what the caller
     * receives.
     */
    protected class CallbackRunnable<T> implements Runnable {
        private Callback<T> callback;
        private boolean onSuccess;
        private T value;

        CallbackRunnable(Callback<T> callback) {
            this.callback = callback;
        }

        CallbackRunnable<T> setCallback(boolean onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        CallbackRunnable<T> setValue(T value) {
            this.value = value;
            return this;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.callback(onSuccess, value);
            }
            callback = null;
        }
    }
}
