package vstc.MLAW.mk.cameraplay.model;

import vstc.MLAW.mk.utils.ConstantString;

/**
 * What the pushed-event model tells its screen. Calls may come from the camera library's thread
 * or a timer, not only the main thread.
 */
public interface IPushModelCallBack {
    /** No account is signed in (login token "0"). */
    void noLogin();

    void setContent(String name, String event, String date);

    /** true: the event is under a minute old, so live video is shown; false: its TF-card record. */
    void isInOneMin(boolean isInOneMin);

    /** Live video was asked for while the camera is not connected. */
    void conectFial();

    /** Whether a cloud clip is ready to play. */
    void hasYunVideo(boolean hasYun);

    void resetLoadingYunView();

    /** The TF or YUN source is available for this event. */
    void canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE type);

    /** Played and cached fractions, 0..1. */
    void updateVideoProgress(float progress, float max);

    void setYunProgressMax(int max);

    /** A new event replaces the shown one. */
    void resetView();
}
