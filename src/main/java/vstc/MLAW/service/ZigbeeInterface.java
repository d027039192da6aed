package vstc.MLAW.service;

/**
 * A camera's zigbee device list; json is an array of {cmd, name}.
 */
public interface ZigbeeInterface {
    void ZigbeeCallback(String uid, String type, String command, String status, String json);
}
