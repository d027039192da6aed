package vstc.MLAW.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The card strip of ShowCheckNewDevActivity (layout addcaremathumb, id thumb_gallery).
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
