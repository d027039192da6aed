package vstc.MLAW.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.cameraplay.view.MyCameraPlayVideoSurface;
import vstc.MLAW.service.BridgeService;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraPlayDao;

/**
 * Multi-view from the home toolbar ("enteractivity" = "maintofour"): the live pictures of the
 * first four online cameras (pppp_status 2), one per cell; a cell without a camera says so. The
 * camera library's frames come here (CameraPlayDao) and go to the cell of their camera.
 */
public class IFourPlayActivity extends Activity implements CameraPlayDao {
    private static final int[] CELLS = {R.id.four_cell_1, R.id.four_cell_2, R.id.four_cell_3, R.id.four_cell_4};
    /** The cameras of the cells, in cell order, and the surfaces and frame sizes of those cells. */
    private final List<String> uids = new ArrayList<String>();
    private final MyCameraPlayVideoSurface[] surfaces = new MyCameraPlayVideoSurface[CELLS.length];
    private final int[] widths = new int[CELLS.length], heights = new int[CELLS.length];
    /** Taps and swipes on a cell turn no camera here. */
    private final Handler controlHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_four_play);
        for (Map<String, Object> item : LocalCameraData.listItems) {
            if (Integer.valueOf(2).equals(item.get("pppp_status")) && uids.size() < CELLS.length) {
                View cell = findViewById(CELLS[uids.size()]);
                TextView name = (TextView) cell.findViewById(R.id.four_name);
                name.setText((String) item.get("camera_name"));
                name.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                surfaces[uids.size()] = (MyCameraPlayVideoSurface) cell.findViewById(R.id.four_video);
                surfaces[uids.size()].setControlHandler(controlHandler);
                surfaces[uids.size()].setVisibility(View.VISIBLE);
                uids.add((String) item.get("cameraid"));
            }
        }
        BridgeService.setCameraPlayDao(this);
        for (String uid : uids) {
            NativeCaller.StartPPPPLivestream(uid, 10, 1);
        }
    }

    /** The camera callbacks come back here after a screen on top took them. */
    @Override
    protected void onResume() {
        super.onResume();
        BridgeService.setCameraPlayDao(this);
    }

    @Override
    protected void onDestroy() {
        BridgeService.removeCameraPlayDao(this);
        closeOldCameraPlayDao();
        super.onDestroy();
    }

    /** A decoded YUV420 live frame, drawn in its camera's cell. */
    @Override
    public void setVideoData(String did, byte[] buf, int type, int len, int width, int height, int timestamp, int tag, int startcodec) {
        int i = uids.indexOf(did);
        if (i < 0 || len <= 0) {
            return;
        }
        if (width != widths[i] || height != heights[i]) {
            widths[i] = width;
            heights[i] = height;
            surfaces[i].setViewSize(width, height);
        }
        surfaces[i].update(buf, width * height);
    }

    /** A camera of the cells that is online again streams again. */
    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        if (type == 0 && param == 2 && uids.contains(did)) {
            NativeCaller.StartPPPPLivestream(did, 10, 1);
        }
    }

    /** Another screen took over the camera callbacks, or this one closes: the streams stop. */
    @Override
    public void closeOldCameraPlayDao() {
        for (String uid : uids) {
            NativeCaller.StopPPPPLivestream(uid);
        }
    }

    /** Only pictures are shown here: no sound, no playback, no parameters. */
    @Override
    public void setAudioData(byte[] data, int length) {
    }

    @Override
    public void tfCardPlay(String did, byte[] buf, int type, int len, int width, int height, int timestamp, float pos, float cachepos) {
    }

    @Override
    public void callBackH264Data(String did, byte[] data, int length, int type, int timestamp, int videoWidth, int videoHeight, int isComplete) {
    }

    @Override
    public void setCameraParamNotify(String did, int resType, int resX, int resY, int resBitSP, int resLen, int advSP, int advAn, int outWidth) {
    }

    @Override
    public void callBack_RecordSchParams(String did, int mp4RSP0, int mp4RSP1, int month) {
    }

    @Override
    public void CallBack_DatetimeParams(String did, int startTime, int endTime, int nturn, String sZoneName) {
    }
}
