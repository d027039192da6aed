/*
 * A full-width, centred chooser for devices found on the local network that can be refreshed while
 * it is showing. showDialog sets the type and then calls updateDialog, which copies the devices,
 * rewrites the headline with their count and rebuilds the rows; updateDialog can also be called on
 * its own to refresh an open dialog. onClick reads the checked row by position from that same copy
 * and hands the chosen OneDev object itself to the callback.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import elle.home.database.OneDev;

import java.util.ArrayList;

import vstc.MLAW.able.BindSmartNoApCallBack;
import vstc.MLAW.client.R;

/**
 * Lists the plugs or lights the no-AP search found on the LAN (type "PLUG"/"MQTT_PLUG" or
 * "LIGHT"/"MQTT_LIGHT" picks the headline). The user picks one and may name it; confirm answers
 * bindSmart(device, true) with the typed name in its devname, the close icon bindSmart(null,
 * false). Both close the dialog first; the back key cancels it (the caller's OnCancelListener).
 */
public class BindSmartNoApDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Chooses the headline. Each showDialog replaces the value the constructor got.
     */
    private String type;
    private TextView dbsn_title_tv;
    private ListView dbsn_list_lv;
    private EditText dbsn_name_et;
    private ArrayList<OneDev> devs = new ArrayList<OneDev>();
    private BindSmartNoApCallBack bindSmartCallBack;

    public BindSmartNoApDialog(Context context, String type) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.type = type;
        this.setContentView(R.layout.dialog_bind_smart_noap);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);

        dbsn_title_tv = (TextView) findViewById(R.id.dbsn_title_tv);
        dbsn_list_lv = (ListView) findViewById(R.id.dbsn_list_lv);
        dbsn_name_et = (EditText) findViewById(R.id.dbsn_name_et);
        findViewById(R.id.dbsn_cancel_iv).setOnClickListener(this);
        findViewById(R.id.dbsn_confirm_btn).setOnClickListener(this);
    }

    public void setBindSmartCallback(BindSmartNoApCallBack callBack) {
        this.bindSmartCallBack = callBack;
    }

    public void showDialog(ArrayList<OneDev> devs, String type) {
        this.type = type;
        updateDialog(devs);
        show();
    }

    /**
     * Shows devs (the first one picked) in place of the list shown so far.
     */
    public void updateDialog(ArrayList<OneDev> devs) {
        this.devs = new ArrayList<OneDev>(devs);
        // Any type other than the two light values, null included, gets the plug headline.
        boolean light = "LIGHT".equals(type) || "MQTT_LIGHT".equals(type);
        // The chosen string is used as a format pattern with the device count as its only
        // argument, so three devices fill in 3.
        dbsn_title_tv.setText(String.format(mContext.getString(light ? R.string.find_light : R.string.find_plug),
                this.devs.size()));
        ArrayList<String> rows = new ArrayList<String>();
        for (OneDev dev : this.devs) {
            // A named device shows as "name (id)" and an unnamed one as its id alone. For example,
            // devname "Desk" with id "A1" gives "Desk (A1)".
            rows.add(TextUtils.isEmpty(dev.devname) ? dev.getDeviceID() : dev.devname + " (" + dev.getDeviceID() + ")");
        }
        dbsn_list_lv.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_single_choice, rows));
        // Checking row 0 in advance lets confirm work without a tap; an empty list leaves nothing
        // checked.
        if (!rows.isEmpty()) {
            dbsn_list_lv.setItemChecked(0, true);
        }
    }

    public void cancelDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dbsn_confirm_btn:
                int position = dbsn_list_lv.getCheckedItemPosition();
                // getCheckedItemPosition gives -1 when nothing is checked; the size check keeps
                // devs.get within range.
                if (position < 0 || position >= devs.size()) {
                    return;
                }
                OneDev dev = devs.get(position);
                String name = dbsn_name_et.getText().toString().trim();
                // An empty or blank entry keeps the device's existing devname instead of clearing
                // it.
                if (!TextUtils.isEmpty(name)) {
                    // The ArrayList copy holds the same OneDev objects as the caller's list, so
                    // this also renames the caller's device.
                    dev.devname = name;
                }
                // The dialog is already closed when the callback runs.
                dismiss();
                if (bindSmartCallBack != null) {
                    bindSmartCallBack.bindSmart(dev, true);
                }
                break;
            case R.id.dbsn_cancel_iv:
                dismiss();
                if (bindSmartCallBack != null) {
                    bindSmartCallBack.bindSmart(null, false);
                }
                break;
        }
    }
}
