/*
 * Defines the contract between the add-device screen and its model: the screen supplies home Wi-Fi
 * credentials, device type and lifecycle calls, and the model reports results through the nested
 * callback.
 */
package vstc.MLAW.mk.addvideodoor.model;

import java.util.ArrayList;

import vstc.MLAW.bean.BindSmartBean;

public interface IAddVideoDoorSearchModel {
    public abstract void setWifi(String SSID, String PWD);
    public abstract void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView mIAddVideoDoorSearchModelCallBackView);
    public abstract void release();
    public abstract void setCameraModel(boolean isIPC);
    public abstract void onResume();

    /**
     * 回调给界面的接口
     */
    public interface IAddVideoDoorSearchModelCallBackView {
        public abstract void showDoorList(ArrayList<BindSmartBean> doorBellLists);

        public abstract void setWIFISuccess();

        public abstract void alreadyHaveDevice();

        /**
         * AddVideoDoorSearchModel passes 1 for IPC setup and 2 for doorbells.
         */
        public abstract void connectTimeOut(int doorOrIPC);

        public abstract void connectWifiFail(String CGIRESULTS);


        public abstract void resetConnectTimeOutView();
    }
}
