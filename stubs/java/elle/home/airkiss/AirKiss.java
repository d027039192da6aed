// Stand-in for the smart-home SDK's AirKiss sender (SDK not available here): encodes the router's
// SSID and password in AirKiss form (guide, magic code, prefix, sequences: each value sent as the
// length of a UDP datagram) and repeats it until stopped. This machine has loopback only, so the
// broadcast goes to loopback port 10000, where nothing listens.
package elle.home.airkiss;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AirKiss {
    static final int PORT = 10000;
    private final int[] lengths;
    private volatile boolean running;

    public AirKiss(String ssid, String pwd) {
        lengths = encode(ssid.getBytes(StandardCharsets.UTF_8),
                (pwd == null ? "" : pwd).getBytes(StandardCharsets.UTF_8), (byte) new Random().nextInt(127));
    }

    static int[] encode(byte[] ssid, byte[] pwd, byte random) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            for (int g = 1; g <= 4; g++) {
                out.add(g);
            }
        }
        int total = pwd.length + 1 + ssid.length;
        int ssidCrc = crc8(ssid, ssid.length);
        for (int i = 0; i < 4; i++) {
            out.add((total >> 4) & 0xf);
            out.add(0x10 | (total & 0xf));
            out.add(0x20 | ((ssidCrc >> 4) & 0xf));
            out.add(0x30 | (ssidCrc & 0xf));
        }
        int pwdCrc = crc8(new byte[]{(byte) pwd.length}, 1);
        for (int i = 0; i < 4; i++) {
            out.add(0x40 | ((pwd.length >> 4) & 0xf));
            out.add(0x50 | (pwd.length & 0xf));
            out.add(0x60 | ((pwdCrc >> 4) & 0xf));
            out.add(0x70 | (pwdCrc & 0xf));
        }
        byte[] data = new byte[total];
        System.arraycopy(pwd, 0, data, 0, pwd.length);
        data[pwd.length] = random;
        System.arraycopy(ssid, 0, data, pwd.length + 1, ssid.length);
        for (int index = 0; index * 4 < total; index++) {
            int n = Math.min(4, total - index * 4);
            byte[] block = new byte[n + 1];
            block[0] = (byte) index;
            System.arraycopy(data, index * 4, block, 1, n);
            out.add(0x80 | (crc8(block, block.length) & 0x7f));
            out.add(0x80 | index);
            for (int i = 0; i < n; i++) {
                out.add(0x100 | (data[index * 4 + i] & 0xff));
            }
        }
        int[] result = new int[out.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = out.get(i);
        }
        return result;
    }

    /** CRC-8 (polynomial 0x31, reflected), as AirKiss uses. */
    static int crc8(byte[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8c : crc >> 1;
            }
        }
        return crc & 0xff;
    }

    public void start() {
        running = true;
        new Thread(() -> {
            byte[] buf = new byte[0x1ff];
            try (DatagramSocket socket = new DatagramSocket()) {
                InetAddress to = InetAddress.getLoopbackAddress();
                while (running) {
                    for (int len : lengths) {
                        if (!running) {
                            break;
                        }
                        socket.send(new DatagramPacket(buf, len, to, PORT));
                        Thread.sleep(5);
                    }
                }
            } catch (Exception e) {
                running = false;
            }
        }, "airkiss").start();
    }

    public void stop() {
        running = false;
    }
}
