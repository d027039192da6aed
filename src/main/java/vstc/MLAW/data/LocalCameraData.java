package vstc.MLAW.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vstc.MLAW.bean.CameraParamsBean;

/**
 * The cameras of the signed-in account in memory, one map per camera: "cameraid",
 * "camera_name", "camera_user", "camera_pwd" (String), "pppp_status" (Integer, 2 = online),
 * "camera_type" (Integer, P2P link mode), "camera_type_zoom" (Integer), "camera_type_link"
 * (String), "nvs" ("1" when it came from an NVS), "service_status", "sensor_status" (Integer),
 * "system_ver" (String).
 */
public class LocalCameraData {
    public static ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    /** The account's cameras as the server lists them ("cameraid", "camera_name", "camera_pwd", "camera_push"). */
    public static List<Map<String, Object>> serviceData = new ArrayList<Map<String, Object>>();
    /** Low-power door bells: state per uid (22 = asleep). */
    public static Map<String, Integer> DB1DOOR = new HashMap<String, Integer>();

    private static final Set<String> newCameras = new HashSet<String>();

    private static Map<String, Object> find(List<Map<String, Object>> list, String did) {
        if (did == null) {
            return null;
        }
        synchronized (list) {
            for (Map<String, Object> item : list) {
                if (did.equalsIgnoreCase((String) item.get("cameraid"))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void put(String did, String key, Object value) {
        Map<String, Object> item = find(listItems, did);
        if (item != null) {
            item.put(key, value);
        }
    }

    /** Adds a camera unless the list already holds it; flag "1" marks one from an NVS. */
    public static void AddCamera(String name, String did, String user, String pwd, String linkType, String flag) {
        if (find(listItems, did) != null) {
            return;
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("cameraid", did);
        item.put("camera_name", name);
        item.put("camera_user", user);
        item.put("camera_pwd", pwd);
        item.put("pppp_status", 0);
        item.put("camera_type", 0);
        item.put("camera_type_zoom", 0);
        item.put("camera_type_link", linkType);
        item.put("nvs", flag);
        item.put("service_status", 0);
        item.put("sensor_status", 0);
        synchronized (listItems) {
            listItems.add(item);
        }
    }

    /** Whether this camera may be added: it is not in the list yet. */
    public static boolean CheckCameraInfo(String uid) {
        return find(listItems, uid) == null;
    }

    public static void UpdataCameraDeviceType(String did, String typeLink, int typeZoom) {
        put(did, "camera_type_link", typeLink);
        put(did, "camera_type_zoom", typeZoom);
    }

    public static void upDateCameraDeviceTypeLink(String did, String typeLink) {
        put(did, "camera_type_link", typeLink);
    }

    public static void UpdataCameraServiceStatus(String did, int status) {
        put(did, "service_status", status);
    }

    public static void UpdataCameraType(String did, int p2pMode) {
        put(did, "camera_type", p2pMode);
    }

    public static void UpdataSensorStatus(String did, int isArming) {
        put(did, "sensor_status", isArming);
    }

    /** Rewrites the camera listed as oldDid; false when the list does not hold it. */
    public static boolean UpdateCamera(String oldDid, String name, String did, String user, String pwd) {
        Map<String, Object> item = find(listItems, oldDid);
        if (item == null) {
            return false;
        }
        item.put("cameraid", did);
        item.put("camera_name", name);
        item.put("camera_user", user);
        item.put("camera_pwd", pwd);
        return true;
    }

    /** Name and password in the server's list. */
    public static void UpdateCameraInfoFromNet(String did, String name, String pwd) {
        Map<String, Object> item = find(serviceData, did);
        if (item != null) {
            item.put("camera_name", name);
            item.put("camera_pwd", pwd);
        }
    }

    /** Name and password in the local list. */
    public static void updateCameraInfo(String did, String name, String pwd) {
        put(did, "camera_name", name);
        put(did, "camera_pwd", pwd);
    }

    public static void addOnlineCamera(String did) {
        put(did, "pppp_status", 2);
    }

    public static void clearAllData() {
        synchronized (listItems) {
            listItems.clear();
        }
        synchronized (serviceData) {
            serviceData.clear();
        }
        synchronized (newCameras) {
            newCameras.clear();
        }
        DB1DOOR.clear();
    }

    public static void delCamera(String did) {
        Map<String, Object> item = find(listItems, did);
        if (item != null) {
            synchronized (listItems) {
                listItems.remove(item);
            }
        }
    }

    public static String getCameraName(String uid) {
        Map<String, Object> item = find(listItems, uid);
        return item == null ? "" : (String) item.get("camera_name");
    }

    /** Never null; its name and password are null when the camera is not listed. */
    public static CameraParamsBean getCameraParams(String did) {
        Map<String, Object> item = find(listItems, did);
        if (item == null) {
            return new CameraParamsBean(null, null);
        }
        return new CameraParamsBean((String) item.get("camera_name"), (String) item.get("camera_pwd"));
    }

    public static String getCameraPwd(String did) {
        return getCameraParams(did).getPwd();
    }

    /** Whether a listed camera already has this name. */
    public static boolean getCameraSameName(String name) {
        synchronized (listItems) {
            for (Map<String, Object> item : listItems) {
                if (name != null && name.equals(item.get("camera_name"))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, Object> getCurrentLinkCamera(String did) {
        return find(listItems, did);
    }

    /** Marks a camera as just added until it first comes online. */
    public static void newAddCamera(String did) {
        synchronized (newCameras) {
            newCameras.add(did);
        }
    }

    public static void newAddCamera(String name, String did, String user, String pwd) {
        AddCamera(name, did, user, pwd, "0", "0");
    }

    public static boolean queryIsNewCamera(String did) {
        synchronized (newCameras) {
            return newCameras.contains(did);
        }
    }

    public static void removeNewAddCamera(String did) {
        synchronized (newCameras) {
            newCameras.remove(did);
        }
    }

    /**
     * A camera from an NVS: 2 when not listed yet, 1 when listed with this name and password,
     * 0 when listed with others (they are updated).
     */
    public static int sourceIsFromNVS(String did, String name, String pwd) {
        Map<String, Object> item = find(listItems, did);
        if (item == null) {
            return 2;
        }
        if (name != null && name.equals(item.get("camera_name")) && pwd != null && pwd.equals(item.get("camera_pwd"))) {
            return 1;
        }
        item.put("camera_name", name);
        item.put("camera_pwd", pwd);
        return 0;
    }

    public static void upDateCameraStatus(String did, int status) {
        put(did, "pppp_status", status);
    }

    public static void upDateCameraSystemFrim(String did, String sysVer) {
        put(did, "system_ver", sysVer);
    }
}
