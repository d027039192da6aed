package vstc.MLAW.mk.cameraplay.view;

import vstc.MLAW.mk.utils.ConstantString;

/**
 * The pushed-event screen's view as its activity drives it. Setters that may be called off the
 * main thread post to the view's handler.
 */
public interface IPushPlayView {
    void IPushViewCallBakck(IPushViewCallBakck callBack);

    void setContent(String name, String content, String date);

    /** 1 selects TF, 2 YUN, 3 and 4 VIDEO; 5 and 6 only reveal the TF or YUN tab. */
    void setVideoType(int type);

    void setVideoProgress(float progress, float max);

    void setProgressMax(int max);

    void showCanSelectView(ConstantString.VIDEO_PLAY_TYPE type);

    void showUrgentPhone(boolean isShow);

    void showYunLoadingView(boolean isShow);

    void showVideoLoadingView();

    void showTFSupportLoadingView(boolean isLoading);

    void resetLoadingYunView();

    void showTitleSub(boolean isShow);

    void resetPushView();

    /** What the user asks for on the pushed-event screen. */
    interface IPushViewCallBakck {
        void rePlayVideo();

        void pause(boolean isPause);

        void switchVideo(ConstantString.VIDEO_PLAY_TYPE type);

        /** Leave the event for the app's main screen. */
        void skip2Eye4();

        String getUrgentPhone();

        void getYunFile();

        /** Seek to this fraction of the playing record. */
        void updateProgress(float progress);
    }
}
