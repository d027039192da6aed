package vstc.MLAW.sdvideo;

import android.widget.ImageView;

import vstc.MLAW.activity.ITFPlayActivity;
import vstc.MLAW.client.R;

/**
 * The picture area of MJPEG playback on the TF playback screen: fits it to the top frame and
 * clears the last picture when the stream view takes over.
 */
public class PlayViewImageHolder {
    private final ITFPlayActivity activity;

    public PlayViewImageHolder(ITFPlayActivity activity) {
        this.activity = activity;
    }

    public void onReLayout() {
        PlayViewHolder.fitToTopFrame(activity, R.id.videoWrapperimage);
    }

    public void hideImageView() {
        ImageView image = (ImageView) activity.findViewById(R.id.pvi_image_iv);
        if (image != null) {
            image.setImageDrawable(null);
        }
    }
}
