package vstc.MLAW.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;

/**
 * Multi-view from the home toolbar ("enteractivity" = "maintofour"): four cells, filled with the
 * names of the first four online cameras (pppp_status 2).
 */
public class IFourPlayActivity extends Activity {
    private static final int[] CELLS = {R.id.four_cell_1, R.id.four_cell_2, R.id.four_cell_3, R.id.four_cell_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_four_play);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> item : LocalCameraData.listItems) {
            if (Integer.valueOf(2).equals(item.get("pppp_status")) && names.size() < CELLS.length) {
                names.add((String) item.get("camera_name"));
            }
        }
        for (int i = 0; i < names.size(); i++) {
            ((TextView) findViewById(CELLS[i])).setText(names.get(i));
        }
    }
}
