// Stand-in for the smart-home SDK's door-bell (D1) commands (SDK not available here).
package elle.home.protocol;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class D1ControlPacket extends BasicPacket {

    public D1ControlPacket(InetAddress address, int port) {
        super(address, port);
    }

    public static byte[] intToByteArrayOne(int value) {
        return new byte[]{(byte) value};
    }

    /** The ring tone: tone[0] is the tone's index. */
    public void D1ID(byte[] mac8, byte[] tone, OnRecvListener listener) {
        setListener(listener);
        pack(CMD_CONTROL, mac(mac8), (byte) 0x43, (byte) 0, new byte[]{D1_TONE, tone[0]});
    }

    /** A firmware update: the bell downloads file from server and checks size and MD5. */
    public void D1Update(byte[] mac8, String ver, String md5, String file, String size, String server,
                         OnRecvListener listener) {
        setListener(listener);
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        x.write(D1_UPDATE);
        for (String s : new String[]{ver, md5, file, size, server}) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            x.write(b.length);
            x.write(b, 0, b.length);
        }
        pack(CMD_CONTROL, mac(mac8), (byte) 0x43, (byte) 0, x.toByteArray());
    }

    private static long mac(byte[] mac8) {
        long mac = 0;
        for (byte b : mac8) {
            mac = (mac << 8) | (b & 0xff);
        }
        return mac;
    }
}
