/*
 * Decodes the file named by the "file" extra into the image view at its full size.
 */
package vstc.MLAW.activity.tools;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import vstc.MLAW.client.R;

/**
 * Shows one picture file (extra "file", a local path) full screen; a tap closes it.
 */
public class PicDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_details);
        ImageView picture = (ImageView) findViewById(R.id.apd_pic_iv);
        String file = getIntent().getStringExtra("file");
        // Without the extra the view keeps its layout default; decodeFile returns null for a file
        // it cannot read or decode, which leaves the view empty.
        if (file != null) {
            picture.setImageBitmap(BitmapFactory.decodeFile(file));
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
