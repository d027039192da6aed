package vstc.MLAW.sdvideo;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import vstc.MLAW.activity.ITFPlayActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utilss.LogTools;

/**
 * The stream video area of the TF playback screen: fits the video to the top frame after a
 * rotation, and shows or hides the playback controls when the picture is tapped.
 */
public class PlayViewHolder {
    private static final String TAG = "PlayViewHolder";
    private final ITFPlayActivity activity;
    private String cameraId;

    public PlayViewHolder(ITFPlayActivity activity) {
        this.activity = activity;
    }

    public void setCameraId(String did) {
        this.cameraId = did;
    }

    /** Gives the video the size the top frame has now (a fixed height upright, the screen lying). */
    public void onReLayout() {
        fitToTopFrame(activity, R.id.videoWrapper);
    }

    static void fitToTopFrame(ITFPlayActivity activity, int wrapperId) {
        View frame = activity.findViewById(R.id.atp_topwhole_frame);
        View wrapper = activity.findViewById(wrapperId);
        if (frame == null || wrapper == null || frame.getLayoutParams() == null) {
            return;
        }
        int height = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ViewGroup.LayoutParams.MATCH_PARENT : frame.getLayoutParams().height;
        ViewGroup.LayoutParams lp = wrapper.getLayoutParams();
        if (lp == null || lp.height != height || lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /** A tap on the picture hides the controls when shown and shows them when hidden. */
    public void onVideoViewTaped() {
        activity.requestVisi = !activity.requestVisi;
        int visibility = activity.requestVisi ? View.GONE : View.VISIBLE;
        LogTools.d(TAG, "onVideoViewTaped---" + cameraId + " controls " + (activity.requestVisi ? "hidden" : "shown"));
        activity.atp_back_iv.setVisibility(visibility);
        activity.atp_cameraname_tv.setVisibility(visibility);
        activity.atp_playbottom_relative.setVisibility(visibility);
    }
}
