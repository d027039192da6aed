/*
 * Declares the callbacks an implementer receives for video and audio frames, camera parameters,
 * recording-schedule and datetime settings, message results and TF card playback; six of the eight
 * methods take a leading string argument.
 */
package vstc2.nativecaller.dao;

public interface CameraPlayDao {
    public void callBackH264Data(String str, byte[] data, int length, int type, int timestamp, int videoWidth, int videoHeight, int isComplete);

    void closeOldCameraPlayDao();

    public void setCameraParamNotify(String str, int resType, int resX, int resY, int resBitSP, int resLen, int advSP, int advAn, int outWidth);

    /**
     * Unlike the video callbacks, audio arrives with no leading string, so the implementer alone
     * must know which source it belongs to.
     */
    void setAudioData(byte[] data, int length);

    void setVideoData(String str, byte[] data, int length, int timestamp, int type, int videoWidth, int videoHeight, int frameType, int isComplete);

    void callBack_RecordSchParams(String str, int _mp4RSP0, int _mp4RSP1, int _month);

    void CallBack_DatetimeParams(String str, int _startTime, int _endTime, int _nturn, String _sZoneName);

    void setPPPPMsgNotifyData(String str, int type, int result);

    /**
     * The only callback with float arguments, carrying two separate speed values.
     */
    public void tfCardPlay(String result, byte[] b, int len, int status, int nType, int endFlag, int playID, float speed, float recordSpeed);
}
