// Stand-in server: the seed of its state, read from stubs/data/services.json.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Data {
    static final class RecordSeed {
        int ago_minutes, seconds;
        /** Else: the start "HH:mm" (UTC) of the day days_ago days before today (UTC). */
        int days_ago;
        String at;
    }

    static final class CloudSeed {
        /** "7" or "30": days kept per record. */
        String type;
        /** Days of service left; 0 or less: expired. */
        int days_left;
        List<RecordSeed> records = new ArrayList<>();
    }

    static final class AlarmSeed {
        String uid, dz, type, tfcard;
        int ago_minutes, seconds;
    }

    static final class NewsSeed {
        String id, title, content;
        int days_ago;
    }

    Map<String, CloudSeed> cloud = new HashMap<>();
    List<AlarmSeed> alarms = new ArrayList<>();
    List<NewsSeed> news = new ArrayList<>();
    /** P2P init string per uid prefix ("default" for the others). */
    Map<String, String> initstrings = new HashMap<>();
    /** The public address the phone has, and the country of each address. */
    String public_ip;
    Map<String, String> countries = new HashMap<>();
    /** Web pages of devices on the phone's Wi-Fi, by "ip[:port]". */
    Map<String, Map<String, String>> lan = new HashMap<>();
    /** Sub-devices (parts) behind each camera: name, type, uid, mac, mum, libid. */
    Map<String, List<Map<String, String>>> parts = new HashMap<>();
    /** Newest camera firmware per series (a version without its last part). */
    Map<String, String> firmware = new HashMap<>();
    /** The app's current release: version, version_code, date, type, ms_* texts. */
    com.google.gson.JsonObject app = new com.google.gson.JsonObject();
}
