/*
 * Door model that fetches the server firmware version for a local version and sends the update
 * command, reporting through a callback.
 */
package vstc.MLAW.mk.door.model;

public interface IPicDoorUpdateActivityModel extends IPicDoorBaseModel {
    void setIPicDoorUpdateActivityModelCallBack(IPicDoorUpdateActivityModelCallBack mIPicDoorUpdateActivityModelCallBack);

    void setLocationVersion(String currentVersion);

    void updateFirmware();

    interface IPicDoorUpdateActivityModelCallBack{
        void updateServerVersion(String version);
    }
}
