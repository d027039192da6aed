/*
 * Drives the door-bell tone screen and firmware-update screen under Robolectric, with the test
 * itself acting as the bell on a loopback UDP socket. Each screen learns the socket's port from
 * its launch intent. Before each test the socket is opened and the SmartHomeService binding is
 * wired to a real service instance. heard() blocks for the next datagram, parses it and sends back
 * a control reply, so the screen sees its command acknowledged. idle() advances main-looper time
 * so posted work and delayed dialogs run without waiting in real time.
 */
package vstc.MLAW.mk.door;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.PacketCheck;
import vstc.MLAW.activity.Screens;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.widgts.TipDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The door-bell settings screens, with this test as the bell on a loopback UDP port. */
@RunWith(RobolectricTestRunner.class)
public class PicDoorTest {
    /**
     * The bell's 48-bit address in a long; it goes to each screen as the "mac" extra and must come
     * back in every packet it sends.
     */
    private static final long MAC = 0xA1B2C3D4E5F6L;
    private DatagramSocket bell;

    /**
     * As a class rule it is set up once before the first test and torn down after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = Screens.server();

    @Before
    public void bellAndService() throws Exception {
        // Port 0 lets the system pick a free port, and loopback keeps the traffic on this machine.
        bell = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Without a timeout, a screen that never sends would block receive() forever; after 10 s
        // receive throws and the test fails.
        bell.setSoTimeout(10000);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SmartHomeService.class);
        // The service is created through Robolectric and its onBind binder is registered for this
        // intent, so a screen binding SmartHomeService receives that binder.
        SmartHomeService service = Robolectric.buildService(SmartHomeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }

    /**
     * Every screen gets the same three extras: the mac, isRemote false and the bell's port.
     * Callers chain their own extras onto the returned intent.
     */
    private Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mac", MAC)
                .putExtra("isRemote", false).putExtra("port", bell.getLocalPort());
    }

    /** The next packet the bell hears, answered as a bell would. */
    private PacketCheck heard() throws Exception {
        // 2048 bytes caps a packet; a longer datagram would be cut short by receive.
        byte[] buf = new byte[2048];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        bell.receive(p);
        // The copy is trimmed to the received length, so the parser never sees the buffer's unused
        // trailing zeros.
        PacketCheck in = new PacketCheck(Arrays.copyOf(buf, p.getLength()), p.getLength());
        // The reply echoes the request's seq, mac, type and ver, with data of the request's first
        // data byte followed by 0. A tone command {D1_TONE, 3} is therefore answered with
        // {D1_TONE, 0}.
        byte[] reply = BasicPacket.build(BasicPacket.CMD_CONTROL_REPLY, in.seq, in.mac, in.type, in.ver, new byte[]{in.xdata[0], 0});
        bell.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
        return in;
    }

    private static void idle(long ms) {
        // Advances the looper clock and runs every message due in that window; for example,
        // idle(5100) runs work posted with delays of up to 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tone picked is sent to the bell; save returns it to the caller and closes. */
    @Test
    public void toneIsChosenSentAndSaved() throws Exception {
        // soundId 1 preselects the second row, and seven names give seven rows.
        Intent in = to(PicDoorSoundSettingActivity.class).putExtra("soundId", 1)
                .putExtra("sound_type", new String[]{"a", "b", "c", "d", "e", "f", "g"});
        PicDoorSoundSettingActivity tone = Robolectric.buildActivity(PicDoorSoundSettingActivity.class, in).setup().get();
        idle(100);
        ListView list = (ListView) tone.findViewById(R.id.isa_item_lv);
        assertEquals(7, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Position 3 and id 3; the click is what makes the screen send, so the expected data is
        // D1_TONE followed by the index 3.
        list.performItemClick(null, 3, 3);
        PacketCheck packet = heard();
        assertEquals(BasicPacket.CMD_CONTROL, packet.cmd);
        assertEquals(MAC, packet.mac);
        assertArrayEquals(new byte[]{BasicPacket.D1_TONE, 3}, packet.xdata);
        tone.findViewById(R.id.isa_sub_btn).performClick();
        assertTrue(tone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tone).getResultCode());
        assertEquals(3, shadowOf(tone).getResultIntent().getIntExtra(PicDoorSoundSettingActivity.SOUND_STRING_ID, -1));
        assertTrue(shadowOf(tone).getResultIntent().getBooleanExtra(PicDoorSoundSettingActivity.SOUND_SAVE_FINISH, false));
    }

    /** The newest version is shown; update sends it to the bell, and after the wait the tip confirms. */
    @Test
    public void firmwareUpdateSendsAndConfirms() throws Exception {
        Intent in = to(PicDoorUpdateActivity.class).putExtra(PicDoorUpdateActivity.UPDATE_CURRENT_VERSION, "7.1.2.4");
        PicDoorUpdateActivity update = Robolectric.buildActivity(PicDoorUpdateActivity.class, in).setup().get();
        final TextView server = (TextView) update.findViewById(R.id.service_sysver_text);
        // Sleeps in real time and also runs the main looper, so text produced away from the main
        // thread can be posted. It stops once the text is non-empty, or after 200 rounds (about 10
        // s).
        for (int i = 0; i < 200 && server.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals("7.1.2.9", server.getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        PacketCheck packet = heard();
        assertEquals(MAC, packet.mac);
        assertEquals(BasicPacket.D1_UPDATE, packet.xdata[0]);
        // The whole data, leading command byte included, is decoded as UTF-8, and only substrings
        // are checked, so the exact layout is not pinned.
        String sent = new String(packet.xdata, StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("7.1.2.9") && sent.contains("/firmware/files/7.1.2.9.bin"));
        idle(5100);
        // The cast fails the test if the last dialog shown is not a TipDialog.
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_ok_tv).performClick();
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    /**
     * Runs after each test, even a failed one, and releases the port.
     */
    @org.junit.After
    public void closeBell() {
        bell.close();
    }
}
