// Stand-in for the smart-home SDK's LAN service (SDK not available here): sends the app's packets
// over UDP, retries, and hands each reply (or null after the last try) to the packet's listener.
// This machine has loopback only, so the LAN broadcast address is sent to on loopback, where the
// device stand-in (LanDevices) answers.
package elle.home.hal.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import elle.home.database.AllDevInfo;
import elle.home.hal.UdpCheckNewThread;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

public class SmartHomeService extends Service {
    static final int REPLY_TIMEOUT_MS = 1000;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final AutoBinder binder = new AutoBinder();
    private UdpCheckNewThread udpCheckNew;

    @Override
    public void onCreate() {
        super.onCreate();
        LanDevices.ensureRunning();
        udpCheckNew = new UdpCheckNewThread(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        udpCheckNew.stopCheck();
        sender.shutdownNow();
        super.onDestroy();
    }

    public class AutoBinder extends Binder {
        public void addPacketToSend(final BasicPacket packet) {
            sender.execute(() -> send(packet));
        }

        public UdpCheckNewThread getUdpCheckNew() {
            return udpCheckNew;
        }

        public AllDevInfo getAllInfo() {
            return new AllDevInfo(SmartHomeService.this);
        }
    }

    /** The broadcast address stands for the LAN, which here is loopback. */
    static InetAddress target(InetAddress address) {
        return address == null || address.getHostAddress().equals("255.255.255.255")
                ? InetAddress.getLoopbackAddress() : address;
    }

    static void send(BasicPacket packet) {
        PacketCheck reply = null;
        byte[] data = packet.getData();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(REPLY_TIMEOUT_MS);
            DatagramPacket out = new DatagramPacket(data, data.length, target(packet.getAddress()), packet.getPort());
            for (int i = 0; i < Math.max(1, packet.getImportance()) && reply == null; i++) {
                socket.send(out);
                reply = receive(socket, packet.getSeq());
            }
        } catch (Exception e) {
            Log.d("SmartHomeService", "send failed: " + e);
        }
        OnRecvListener l = packet.getListener();
        if (l != null) {
            l.OnRecvData(reply);
        }
    }

    private static PacketCheck receive(DatagramSocket socket, int seq) throws Exception {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (SocketTimeoutException e) {
                return null;
            }
            PacketCheck p = new PacketCheck(Arrays.copyOf(in.getData(), in.getLength()), in.getLength());
            if (p.ok && p.seq == seq && p.cmd == BasicPacket.CMD_CONTROL_REPLY) {
                return p;
            }
        }
    }
}
