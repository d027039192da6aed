// Part of the smart-home SDK stand-in: one LAN search round (SDK not available here).
package elle.home.hal.sdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;

public class Search {
    /** Sends a search and collects the answers that come within a second. */
    public static List<OneDev> once(DatagramSocket socket) throws Exception {
        BasicPacket search = new BasicPacket(InetAddress.getByName("255.255.255.255"), LanDevices.PORT);
        search.packSearch();
        byte[] data = search.getData();
        socket.send(new DatagramPacket(data, data.length, SmartHomeService.target(search.getAddress()),
                search.getPort()));
        List<OneDev> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 1000;
        byte[] buf = new byte[2048];
        while (System.currentTimeMillis() < end) {
            socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (SocketTimeoutException e) {
                break;
            }
            PacketCheck p = new PacketCheck(Arrays.copyOf(in.getData(), in.getLength()), in.getLength());
            if (p.ok && p.cmd == BasicPacket.CMD_SEARCH_REPLY && p.seq == search.getSeq()) {
                OneDev d = new OneDev();
                d.mac = p.mac;
                d.type = p.type;
                d.ver = p.ver;
                d.devname = new String(p.xdata, StandardCharsets.UTF_8);
                found.add(d);
            }
        }
        return found;
    }
}
