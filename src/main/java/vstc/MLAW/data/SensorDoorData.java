package vstc.MLAW.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vstc.MLAW.bean.Sensor;

/**
 * Door sensors reported by the cameras while the app runs; cleared when the main screen closes.
 */
public class SensorDoorData {
    public static List<Sensor> sensordoorItems = Collections.synchronizedList(new ArrayList<Sensor>());
}
