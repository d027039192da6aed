package vstc.MLAW.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import elle.home.database.OneDev;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AutoServiceTest {

    private static PacketCheck send(AutoService.AutoBinder binder, BasicPacket packet) throws Exception {
        final BlockingQueue<Object> replies = new ArrayBlockingQueue<>(1);
        packet.setListener(new OnRecvListener() {
            @Override
            public void OnRecvData(PacketCheck p) {
                replies.add(p == null ? "none" : p);
            }
        });
        binder.addPacketToSend(packet);
        Object r = replies.poll(10, TimeUnit.SECONDS);
        return r instanceof PacketCheck ? (PacketCheck) r : null;
    }

    /** The door bell takes the router's network and names it back when asked to restart onto it. */
    @Test
    public void wifiConfigReachesTheBellAndIsEchoedOnRestart() throws Exception {
        AutoService service = Robolectric.setupService(AutoService.class);
        AutoService.AutoBinder binder = (AutoService.AutoBinder) service.onBind(null);
        OneDev bell = new OneDev();
        bell.mac = Long.parseLong("A1B2C3D4E5F6", 16);
        bell.type = 0x43;

        BasicPacket set = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
        set.setImportance(2);
        set.packWifiConfigSet(bell, "HomeNet", "secret12");
        assertEquals(4, send(binder, set).xdata[0]);

        BasicPacket restart = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
        restart.packWifiConfigRestart(bell);
        byte[] x = send(binder, restart).xdata;
        assertEquals(2, x[0]);
        assertEquals("HomeNet", new String(x, 2, x[1]));
        assertEquals("secret12", new String(x, 3 + x[1], x[2 + x[1]]));

        OneDev unknown = new OneDev();
        unknown.mac = 42;
        BasicPacket toNobody = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
        toNobody.packWifiConfigRestart(unknown);
        assertNull(send(binder, toNobody));
    }
}
