/*
 * Contract for the doorbell search screen. It has one callback for leaving the screen and one for
 * the model side, which receives the confirmed Wi-Fi credentials and cancel requests from the
 * time-out dialog.
 */
package vstc.MLAW.mk.addvideodoor.view;

public interface IAddVideoDoorSearchView {

    void setIAddVideoDoorSearchViewCallBack(IAddVideoDoorSearchViewCallBack mIAddVideoDoorSearchViewCallBack);

    void setIAddVideoDoorSearchViewCallBackModel(IAddVideoDoorSearchViewCallBackModel mIAddVideoDoorSearchViewCallBackModel);

    void release();

    void viewType(int VIEW_TYPE);

    interface IAddVideoDoorSearchViewCallBack {
        void backActivity();

    }

    interface IAddVideoDoorSearchViewCallBackModel {
        void connectDoorWifi(String ssid, String password, String devicePrefix);

        void cancelConnectDialog();
    }
}
