package vstc.MLAW.utilss;

/**
 * What a camera can do, read off its firmware version "a.b.c.d" (sys_ver of get_status.cgi, e.g.
 * "48.53.75.113"): c is the product line and d the build. "0" (not known yet) or any other form
 * supports nothing.
 */
public class SystemVer {
    /** Product lines (third part). */
    private static final int LINE_AP_HOST = 18;
    private static final int LINE_VR60 = 60;
    private static final int LINE_RZI = 91;
    private static final int LINE_RZI_ZIGBEE = 92;
    private static final int LINE_BABY = 98;
    private static final int LINE_ZOOM = 133;
    private static final int LINE_ALARM_HOST = 203;
    /** First build with sensor alarms and get_sensorstatus.cgi. */
    private static final int ALARM_BUILD = 105;

    /** {a, b, c, d}, or null when ver is not four numbers. */
    private static int[] parse(String ver) {
        if (ver == null) {
            return null;
        }
        String[] parts = ver.replace("\"", "").trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        int[] v = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                v[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }

    private static boolean line(String ver, int line) {
        int[] v = parse(ver);
        return v != null && v[2] == line;
    }

    /** A camera that can be added through its own hotspot (AP host). */
    public static boolean supportAPHost(String ver) {
        return line(ver, LINE_AP_HOST);
    }

    /** A 360° fisheye camera whose picture is drawn as VR. */
    public static boolean supportVR60(String did, String ver) {
        return line(ver, LINE_VR60);
    }

    /** An RZI alarm gateway camera with its own sub-devices. */
    public static boolean isSupportRzi(String did, String ver) {
        return line(ver, LINE_RZI);
    }

    /** An RZI gateway camera whose sub-devices are Zigbee devices. */
    public static boolean isSupportRzi_zigbee(String did, String ver) {
        return line(ver, LINE_RZI_ZIGBEE);
    }

    /** A baby monitor camera. */
    public static boolean isBaByVer(String did, String ver) {
        return line(ver, LINE_BABY);
    }

    /** A camera with a zoom and focus lens. */
    public static boolean isSupportFocus(String did, String ver) {
        return line(ver, LINE_ZOOM);
    }

    /** An alarm host camera: it is listed a second time among the alarm devices. */
    public static boolean isAlarmCamera(String did, String ver) {
        return line(ver, LINE_ALARM_HOST);
    }

    /** Firmware that links sensors and sends their alarms. */
    public static boolean supportAlarm(String did, String ver) {
        int[] v = parse(ver);
        return v != null && v[3] >= ALARM_BUILD;
    }

    /** Firmware that answers get_sensorstatus.cgi. */
    public static boolean supportSensorCgi(String did, String ver) {
        return supportAlarm(did, ver);
    }
}
