// Stand-in for the smart-home SDK's packet parser (SDK not available here): checks and splits a
// received packet of the layout BasicPacket writes.
package elle.home.protocol;

import java.util.Arrays;

/**
 * Checks a received packet's magic bytes, length and trailing checksum, then fills header fields
 * and payload; ok stays false otherwise.
 */
public class PacketCheck {
    public boolean ok;
    public byte cmd;
    public int seq;
    public long mac;
    public byte type;
    public byte ver;
    public byte[] xdata;

    public PacketCheck(byte[] data, int len) {
        if (len < BasicPacket.HEADER + 1 || data[0] != BasicPacket.MAGIC0 || data[1] != BasicPacket.MAGIC1) {
            return;
        }
        int xlen = ((data[15] & 0xff) << 8) | (data[16] & 0xff);
        if (len != BasicPacket.HEADER + xlen + 1 || BasicPacket.checksum(data, len - 1) != data[len - 1]) {
            return;
        }
        cmd = data[2];
        seq = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        for (int i = 5; i < 13; i++) {
            mac = (mac << 8) | (data[i] & 0xff);
        }
        type = data[13];
        ver = data[14];
        xdata = Arrays.copyOfRange(data, BasicPacket.HEADER, BasicPacket.HEADER + xlen);
        ok = true;
    }

    @Override
    public String toString() {
        return "PacketCheck{cmd=" + cmd + ", seq=" + seq + ", mac=" + Long.toHexString(mac) + ", type=" + type
                + ", ver=" + ver + ", xdata=" + Arrays.toString(xdata) + "}";
    }
}
