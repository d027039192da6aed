package vstc.MLAW.mk.addcamerasearch.view;

/**
 * What the LAN search screen's view asks of its host.
 */
public interface INetSearchCameraViewCallBack {
    void backActivity();

    void searchCameraAgain();

    /** Add the camera uid (position in the found list) with the password typed for it. */
    void bindCamera(int position, String uid, String pwd);
}
