// Stand-in for the smart-home SDK's background check for unbound LAN devices (SDK not available
// here): searches every few seconds and tells whether a device not in the local database answers.
package elle.home.hal;

import android.content.Context;

import java.net.DatagramSocket;

import elle.home.database.OneDev;
import elle.home.hal.sdk.Search;

public class UdpCheckNewThread extends Thread {
    static final int PERIOD_MS = 5000;
    private final Context context;
    private volatile OnNewDevNow listener;
    private volatile boolean running = true;

    public interface OnNewDevNow {
        void onnonew();

        void onnewdev();
    }

    public UdpCheckNewThread(Context context) {
        super("udp-check-new");
        this.context = context.getApplicationContext();
        setDaemon(true);
    }

    /** The check runs from the first listener on. */
    public synchronized void setListener(OnNewDevNow listener) {
        this.listener = listener;
        if (getState() == State.NEW) {
            start();
        }
    }

    public void stopCheck() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket()) {
            while (running) {
                boolean found = false;
                for (OneDev d : Search.once(socket)) {
                    found |= !OneDev.checkSameDevice(context, String.valueOf(d.mac));
                }
                OnNewDevNow l = listener;
                if (l != null) {
                    if (found) {
                        l.onnewdev();
                    } else {
                        l.onnonew();
                    }
                }
                Thread.sleep(PERIOD_MS);
            }
        } catch (Exception e) {
            running = false;
        }
    }
}
