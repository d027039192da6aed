/*
 * The view is built in code: a full-size image view inside a frame, both kept in fields so the
 * setters reach them; PlayViewImageHolder finds the image by its id to clear it.
 */
package vstc.MLAW.sdvideo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import vstc.MLAW.client.R;

/**
 * Shows the frames of a TF-card playback that the camera sends as JPEG (MJPEG) once decoded to
 * bitmaps. Hidden until the first such frame.
 */
public class PlayVideoImageFragment extends Fragment {
    private FrameLayout root;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getActivity());
        imageView = new ImageView(getActivity());
        imageView.setId(R.id.pvi_image_iv);
        // FIT_CENTER scales each bitmap whole, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // GONE rather than INVISIBLE, so the frame takes no layout room until shown.
        root.setVisibility(View.GONE);
        return root;
    }

    /**
     * Before onCreateView root is null and the call is dropped, not remembered.
     */
    public void setViewVisible(boolean visible) {
        if (root != null) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignored until onCreateView has created the image view.
     */
    public void displayVideoBitmap(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
