package vstc.MLAW.service;

/**
 * The cameras behind a network video server, one call each; isEnd 1 marks the last, 2 none.
 */
public interface NVSCameraListInterface {
    void nvsCameraListback(String nvsid, String camera_name, int camera_id, String cameraid, String username,
                           String camera_pwd, int isEnd);
}
