// Stand-in for the smart-home SDK's device record (SDK not available here), kept in HelperBenond.
package elle.home.database;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

public class OneDev implements Serializable {
    public long mac;
    /** 0x43 door bell, 0x20 light, 0x10 plug, 0x50 curtain, 0x90 MQTT plug, 0xA0 MQTT light. */
    public byte type;
    public byte ver;
    public String mac32 = "";
    public boolean ismac32;
    public String devname;
    public String locateNmae;
    public int shownum;
    String userName;
    String password;
    boolean remote;

    /** Reached through the remote relay rather than the LAN. */
    public boolean getDevRemote() {
        return remote;
    }

    /** The id the smart-device cloud knows it by: its MAC as 12 upper-case hex digits (or mac32). */
    public String getDeviceID() {
        return ismac32 ? mac32 : String.format(Locale.US, "%012X", mac);
    }

    public void setCameraUserName(String userName) {
        this.userName = userName;
    }

    public void setCameraPassWord(String password) {
        this.password = password;
    }

    public boolean checkSameName(Context context, String name) {
        return new HelperBenond(context).exists("name = ?", new String[]{name});
    }

    public static boolean checkSameDevice(Context context, String mac) {
        return new HelperBenond(context).exists("mac = ?", new String[]{mac});
    }

    public boolean checkSameSmartBell(Context context, String mac, byte type, byte ver) {
        return new HelperBenond(context).exists("mac = ? AND type = ? AND ver = ?",
                new String[]{mac, String.valueOf(type), String.valueOf(ver)});
    }

    public void addToDatabase(Context context) {
        new HelperBenond(context).add(this);
    }

    public void delFromDatabaseAll(Context context) {
        new HelperBenond(context).deleteAll();
    }

    @Override
    public String toString() {
        return "OneDev{mac=" + mac + ", type=" + type + ", ver=" + ver + ", mac32=" + mac32 + ", devname=" + devname
                + "}";
    }
}
