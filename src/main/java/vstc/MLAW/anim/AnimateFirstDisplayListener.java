/*
 * Used as an image loading listener, it records each loaded address in one static list shared by
 * every instance; only the first completed load of an address runs a 500 ms fade-in.
 */
package vstc.MLAW.anim;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its address is displayed; later displays show it at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    /**
     * Synchronized because load callbacks may arrive from different threads; entries are only
     * added here, never removed.
     */
    private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap or a non-ImageView target is not recorded, so a later successful load of
        // the same address still fades in.
        if (loadedImage != null && view instanceof ImageView) {
            if (!displayedImages.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
