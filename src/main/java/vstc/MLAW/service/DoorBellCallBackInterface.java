package vstc.MLAW.service;

/**
 * A door-bell picture from a camera, handed on by BridgeService.
 */
public interface DoorBellCallBackInterface {
    void getDoorBellData(String did, byte[] data, int len);
}
