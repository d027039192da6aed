// Stand-in for the smart-home SDK's device search (SDK not available here): searches the LAN (here
// the device stand-in on loopback) about once a second until stopped.
package elle.home.hal.sdk;

import android.content.Context;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import elle.home.database.OneDev;

public class CheckNewDevice {
    public volatile boolean isneedcheck;
    /** Every device found so far. */
    public List<OneDev> newdevs = new ArrayList<>();
    private final OnDeviceListener listener;
    private DatagramSocket socket;

    public interface OnDeviceListener {
        void onDeviceFound(List<OneDev> devs);

        void onOneDeviceFound(OneDev dev);
    }

    public CheckNewDevice(Context context, OnDeviceListener listener) {
        this.listener = listener;
    }

    public void startCheck() {
        LanDevices.ensureRunning();
        isneedcheck = true;
        new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket()) {
                socket = s;
                while (isneedcheck) {
                    for (OneDev dev : Search.once(s)) {
                        if (isNew(dev)) {
                            newdevs.add(dev);
                            listener.onOneDeviceFound(dev);
                        }
                    }
                    if (!newdevs.isEmpty()) {
                        listener.onDeviceFound(newdevs);
                    }
                }
            } catch (Exception e) {
                isneedcheck = false;
            }
        }, "check-new-device").start();
    }

    private boolean isNew(OneDev dev) {
        for (OneDev d : newdevs) {
            if (d.mac == dev.mac) {
                return false;
            }
        }
        return true;
    }

    public void stopCheck() {
        isneedcheck = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
