// Device stand-in for the smart-home LAN devices of stubs/data/smartdevices.json ("lan"): door bells,
// plugs and lights answering the SDK's UDP packets on loopback port 5880, from the state they keep.
package elle.home.hal.sdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

public class LanDevices {
    public static final int PORT = 5880;
    private static final String TAG = "LanDevicesStandIn";
    private static Thread thread;

    static class Device {
        long mac;
        byte type, ver;
        String name;
        byte[] ssid = new byte[0], pwd = new byte[0];
        int tone;
    }

    /** Starts the devices once per process; a port already taken means they already answer. */
    public static synchronized void ensureRunning() {
        if (thread != null) {
            return;
        }
        final List<Device> devices = load();
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            Log.d(TAG, "port " + PORT + " in use: " + e);
            thread = new Thread();
            return;
        }
        thread = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    PacketCheck p = new PacketCheck(Arrays.copyOf(in.getData(), in.getLength()), in.getLength());
                    if (!p.ok) {
                        continue;
                    }
                    for (Device d : devices) {
                        byte[] reply = answer(d, p);
                        if (reply != null) {
                            socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "device stand-in: " + e);
                }
            }
        }, "lan-devices-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static List<Device> load() {
        List<Device> list = new ArrayList<>();
        String path = System.getProperty("stub.smartdevices", "stubs/data/smartdevices.json");
        try {
            JSONArray lan = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("lan");
            for (int i = 0; i < lan.length(); i++) {
                JSONObject o = lan.getJSONObject(i);
                Device d = new Device();
                d.mac = Long.parseLong(o.getString("mac"), 16);
                d.type = (byte) o.getInt("type");
                d.ver = (byte) o.getInt("ver");
                d.name = o.optString("name");
                list.add(d);
            }
        } catch (Exception e) {
            Log.e(TAG, "device list " + path + " not read: " + e);
        }
        return list;
    }

    /** A search is answered by every device, a control only by the device it names. */
    static byte[] answer(Device d, PacketCheck p) {
        if (p.cmd == BasicPacket.CMD_SEARCH) {
            return BasicPacket.build(BasicPacket.CMD_SEARCH_REPLY, p.seq, d.mac, d.type, d.ver,
                    d.name.getBytes(StandardCharsets.UTF_8));
        }
        if (p.cmd != BasicPacket.CMD_CONTROL || p.mac != d.mac || p.xdata.length == 0) {
            return null;
        }
        byte[] x = p.xdata;
        byte[] reply;
        switch (x[0]) {
            case BasicPacket.WIFI_SET: {
                int sl = x[1] & 0xff;
                d.ssid = Arrays.copyOfRange(x, 2, 2 + sl);
                d.pwd = Arrays.copyOfRange(x, 3 + sl, 3 + sl + (x[2 + sl] & 0xff));
                reply = new byte[]{4};
                break;
            }
            case BasicPacket.WIFI_RESTART: {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.write(2);
                o.write(d.ssid.length);
                o.write(d.ssid, 0, d.ssid.length);
                o.write(d.pwd.length);
                o.write(d.pwd, 0, d.pwd.length);
                reply = o.toByteArray();
                break;
            }
            case BasicPacket.D1_TONE:
                d.tone = x[1];
                reply = new byte[]{BasicPacket.D1_TONE, (byte) d.tone};
                break;
            case BasicPacket.D1_UPDATE:
                reply = new byte[]{BasicPacket.D1_UPDATE, 0};
                break;
            default:
                return null;
        }
        return BasicPacket.build(BasicPacket.CMD_CONTROL_REPLY, p.seq, d.mac, d.type, d.ver, reply);
    }
}
