/*
 * A bottom-anchored, full-width sheet that lists one day's recordings. showDialog stores the day's
 * files and the camera's user, password and name, then turns each file path into an HH:mm:ss
 * label. onItemClick maps the tapped row back to the same index in dayFiles and starts
 * ITFPlayActivity. The labels and dayFiles are built together in the same order, so their
 * positions match.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.MLAW.activity.ITFPlayActivity;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;

/**
 * The TF-card recordings of one day, by start time. Tapping one opens the playback screen of its
 * camera.
 */
public class CalendarDateDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private TextView cdd_title_tv, cdd_close_tv, cdd_empty_tv;
    private ListView cdd_listview;
    private ArrayList<PlayBackBean> dayFiles;
    private String cameraUser, cameraPwd, cameraName;

    public CalendarDateDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.setContentView(R.layout.dialog_calendar_date);
        Window window = this.getWindow();
        // Anchors the sheet to the bottom edge, centred across the width.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;

        cdd_title_tv = (TextView) findViewById(R.id.cdd_title_tv);
        cdd_close_tv = (TextView) findViewById(R.id.cdd_close_tv);
        cdd_empty_tv = (TextView) findViewById(R.id.cdd_empty_tv);
        cdd_listview = (ListView) findViewById(R.id.cdd_listview);
        cdd_close_tv.setOnClickListener(this);
        cdd_listview.setOnItemClickListener(this);
    }

    /**
     * Shows the recordings of day (dayFiles, null when it has none). The whole card (childMap by
     * yyyyMMdd, groupList the days) comes along but only the day is listed.
     */
    public void showDialog(Date day, ArrayList<PlayBackBean> dayFiles, String user, String pwd, String name,
                           Map<String, ArrayList<PlayBackBean>> childMap, ArrayList<String> groupList) {
        // A day with no files becomes an empty list, so the loop and onItemClick need no null
        // checks and the empty text shows.
        this.dayFiles = dayFiles == null ? new ArrayList<PlayBackBean>() : dayFiles;
        this.cameraUser = user;
        this.cameraPwd = pwd;
        this.cameraName = name;
        // Locale.US keeps the digits ASCII in any phone language: a four-digit year, then a
        // two-digit month and day.
        cdd_title_tv.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day));
        List<String> times = new ArrayList<String>();
        for (PlayBackBean bean : this.dayFiles) {
            String p = bean.getPath();
            // Characters 8 to 13 of the path are read as hour, minute and second, so
            // "ABCDEFGH153012" gives "15:30:12". A path shorter than 14 characters is shown whole.
            times.add(p.length() >= 14 ? p.substring(8, 10) + ":" + p.substring(10, 12) + ":" + p.substring(12, 14) : p);
        }
        cdd_listview.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, times));
        // The empty text and the list rows never show together: an empty list shows the text, and
        // otherwise the text is hidden.
        cdd_empty_tv.setVisibility(times.isEmpty() ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cdd_close_tv) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dayFiles directly, because the rows were made from it one for one.
        PlayBackBean bean = dayFiles.get(position);
        Intent intent = new Intent(mContext, ITFPlayActivity.class);
        // The file's path is not put in the intent. The playback screen gets only the camera's id,
        // user, password and name.
        intent.putExtra("did", bean.getDid());
        intent.putExtra("user", cameraUser);
        intent.putExtra("pwd", cameraPwd);
        intent.putExtra("name", cameraName);
        mContext.startActivity(intent);
        dismiss();
    }
}
