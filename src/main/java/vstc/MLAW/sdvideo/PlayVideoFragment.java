package vstc.MLAW.sdvideo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vstc.MLAW.client.R;
import vstc.MLAW.mk.cameraplay.view.MyCameraPlayVideoSurface;
import vstc.MLAW.utilss.LogTools;
import vstc2.nativecaller.PPPManager;

/**
 * Shows the decoded YUV420 frames of a TF-card playback stream on the app's GL video surface.
 * A tap on the picture goes to the host activity, which must implement OnVideoViewListener.
 */
public class PlayVideoFragment extends Fragment {
    private static final String TAG = "PlayVideoFragment";
    /** What the video surface sends for a single tap. */
    private static final int MSG_TAP = 21;

    public interface OnVideoViewListener {
        /** The camera whose recordings the host plays. */
        String getCameraId();

        void onVideoViewTaped();
    }

    private OnVideoViewListener listener;
    private MyCameraPlayVideoSurface videoSurface;
    private String cameraId;
    private int videoWidth, videoHeight;

    private final Handler controlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TAP && listener != null) {
                listener.onVideoViewTaped();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnVideoViewListener) {
            listener = (OnVideoViewListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        videoSurface = new MyCameraPlayVideoSurface(getActivity());
        videoSurface.setId(R.id.pvf_surface);
        videoSurface.setControlHandler(controlHandler);
        root.addView(videoSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraId == null && listener != null) {
            cameraId = listener.getCameraId();
        }
    }

    public void setCameraId(String did) {
        this.cameraId = did;
    }

    /** Shows or hides the picture of camera did. */
    public void setViewVisible(boolean visible, String did) {
        if (did != null) {
            cameraId = did;
        }
        if (videoSurface != null) {
            videoSurface.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Draws one YUV420 frame (Y plane width*height bytes, then U and V a quarter each). */
    public void displayVideoFrame(PPPManager.VideoFrame frame) {
        if (videoSurface == null || frame.videoBuffer == null || frame.width <= 0 || frame.height <= 0) {
            return;
        }
        if (frame.width != videoWidth || frame.height != videoHeight) {
            videoWidth = frame.width;
            videoHeight = frame.height;
            LogTools.d(TAG, "displayVideoFrame---" + cameraId + " " + videoWidth + "x" + videoHeight);
            videoSurface.setViewSize(videoWidth, videoHeight);
        }
        videoSurface.update(frame.videoBuffer, frame.width * frame.height);
    }

    /** A frame of a panoramic camera: drawn on the same surface. */
    public void displayVrFrame(PPPManager.VideoFrame frame) {
        displayVideoFrame(frame);
    }
}
