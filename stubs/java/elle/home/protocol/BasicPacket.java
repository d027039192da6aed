// Stand-in for the smart-home SDK's UDP packet (SDK not available here). Layout: 'E' 'L', cmd,
// seq(2), mac(8), type, ver, xdata length(2), xdata, checksum (sum of the bytes before it).
package elle.home.protocol;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import elle.home.database.OneDev;

public class BasicPacket {
    static final byte MAGIC0 = 'E', MAGIC1 = 'L';
    static final int HEADER = 17;
    public static final byte CMD_SEARCH = 1, CMD_SEARCH_REPLY = 2, CMD_CONTROL = 0x10, CMD_CONTROL_REPLY = 0x11;
    /** First byte of a control's xdata. */
    public static final byte WIFI_RESTART = 1, WIFI_SET = 3, D1_TONE = 6, D1_UPDATE = 7;
    private static final AtomicInteger nextSeq = new AtomicInteger(1);

    private final InetAddress address;
    private final int port;
    private int importance = 1;
    private OnRecvListener listener;
    private byte[] data;
    private final int seq = nextSeq.getAndIncrement() & 0xffff;

    public BasicPacket(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }

    /** How many times the packet is sent before the listener hears null. */
    public void setImportance(int importance) {
        this.importance = importance;
    }

    /** Sent through the remote relay instead of the LAN: this stand-in has no relay, so over the LAN. */
    public void setPacketRemote(boolean remote) {
    }

    public void setListener(OnRecvListener listener) {
        this.listener = listener;
    }

    /** The router's name and password for the device to join. */
    public void packWifiConfigSet(OneDev dev, String ssid, String pwd) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = pwd == null ? new byte[0] : pwd.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        x.write(WIFI_SET);
        x.write(s.length);
        x.write(s, 0, s.length);
        x.write(p.length);
        x.write(p, 0, p.length);
        pack(CMD_CONTROL, dev.mac, dev.type, dev.ver, x.toByteArray());
    }

    /** Asks the device to restart onto the router; it answers with the network it will join. */
    public void packWifiConfigRestart(OneDev dev) {
        pack(CMD_CONTROL, dev.mac, dev.type, dev.ver, new byte[]{WIFI_RESTART});
    }

    public void packSearch() {
        pack(CMD_SEARCH, 0, (byte) 0, (byte) 0, new byte[0]);
    }

    protected void pack(byte cmd, long mac, byte type, byte ver, byte[] xdata) {
        data = build(cmd, seq, mac, type, ver, xdata);
    }

    public static byte[] build(byte cmd, int seq, long mac, byte type, byte ver, byte[] xdata) {
        byte[] d = new byte[HEADER + xdata.length + 1];
        d[0] = MAGIC0;
        d[1] = MAGIC1;
        d[2] = cmd;
        d[3] = (byte) (seq >> 8);
        d[4] = (byte) seq;
        for (int i = 0; i < 8; i++) {
            d[5 + i] = (byte) (mac >> (56 - 8 * i));
        }
        d[13] = type;
        d[14] = ver;
        d[15] = (byte) (xdata.length >> 8);
        d[16] = (byte) xdata.length;
        System.arraycopy(xdata, 0, d, HEADER, xdata.length);
        d[d.length - 1] = checksum(d, d.length - 1);
        return d;
    }

    static byte checksum(byte[] d, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += d[i] & 0xff;
        }
        return (byte) sum;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getImportance() {
        return importance;
    }

    public OnRecvListener getListener() {
        return listener;
    }

    public byte[] getData() {
        return data;
    }

    public int getSeq() {
        return seq;
    }
}
