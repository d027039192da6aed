package vstc.MLAW.mk.cameraplay.model;

import vstc.MLAW.mk.utils.ConstantString;

/**
 * The pushed-event model as its screen drives it: live video, the event's TF-card record and its
 * cloud clip, and the account's urgent phone number.
 */
public interface IPushPlayModel {
    void setIPushModelCallBack(IPushModelCallBack callBack);

    void setDate(PushBean pushBean);

    String getUrgentPhone();

    void saveUrgentPhone(String phone);

    void switchVideo(ConstantString.VIDEO_PLAY_TYPE playMode);

    void playBackPause(boolean state);

    void setplayBackVideoProgress(float pos);

    void rePlayVideo();

    void getYunVideo();

    void setYunUrl(String url);
}
