package vstc.MLAW.mk.addcamerasearch.view;

import java.util.List;

/**
 * The LAN search screen's view, driven by its host.
 */
public interface INetSearchCameraView {
    void setINetSearchCameraViewCallBack(INetSearchCameraViewCallBack mINetSearchCameraViewCallBack);

    void startSearchAnima();

    void stopSearchAnima();

    /** Shows the ids of the cameras found. */
    void refreshListCameraView(List<String> uids);

    /** Nothing found: offers to search again. */
    void showOutTimeSearchDialog();

    /** Takes an added camera off the list. */
    void removeAddCamera(String uid);
}
