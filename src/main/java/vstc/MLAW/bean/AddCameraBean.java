package vstc.MLAW.bean;

/**
 * A camera of the account as the server's device list gives it, waiting to be added locally.
 */
public class AddCameraBean {
    private String cameraName;
    private String cameraPwd;
    private String cameraUid;

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraPwd() {
        return cameraPwd;
    }

    public void setCameraPwd(String cameraPwd) {
        this.cameraPwd = cameraPwd;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }
}
