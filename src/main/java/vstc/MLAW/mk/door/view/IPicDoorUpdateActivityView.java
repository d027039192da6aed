/*
 * Contract for a firmware-update screen: the controller sets the current and server versions, and
 * the screen reports update, success and back through the callback.
 */
package vstc.MLAW.mk.door.view;

public interface IPicDoorUpdateActivityView {
    interface IPicDoorUpdateActivityViewCallBack {
        void update();

        void updateSucess();

        void backActivity();
    }

    void setIPicDoorUpdateActivityViewCallBack(
            IPicDoorUpdateActivityViewCallBack mIPicDoorUpdateActivityViewCallBack);

    void setCurrentVersion(String version);

    void setServerVersion(String version);
}
