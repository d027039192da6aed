/*
 * Each showDialog call stores the two EditTexts to fill and rebuilds the list from the current
 * scan results. Each non-empty network name appears once, in scan order, and only results whose
 * frequency in MHz begins with the digit 2 are kept. A tap on a row fills both stored fields and
 * dismisses the dialog.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import elle.home.hal.WifiAdmin;

import java.util.ArrayList;

import vstc.MLAW.client.R;
import vstc.MLAW.utils.MySharedPreferenceUtil;

/**
 * Lists the 2.4 GHz networks of the last Wi-Fi scan (the band TSelectWiFiActivity accepts). A tap
 * writes the network's name into the SSID field and the password saved for it (if any) into the
 * password field, then closes the dialog.
 */
public class WiFiSelectDialog extends Dialog {

    private Context mContext;
    private ListView dws_list_lv;
    /**
     * Backs the adapter, so a row position is also an index into this list; it is refilled only in
     * showDialog.
     */
    private ArrayList<String> ssids = new ArrayList<String>();
    private EditText ssidField, pwdField;

    public WiFiSelectDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.setContentView(R.layout.dialog_wifi_select);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dws_list_lv = (ListView) findViewById(R.id.dws_list_lv);
        dws_list_lv.setEmptyView(findViewById(R.id.dws_empty_tv));
        dws_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on showDialog having stored both fields before the list was shown.
                String ssid = ssids.get(position);
                ssidField.setText(ssid);
                // The cursor goes to the end of the name so the user can keep typing after it.
                ssidField.setSelection(ssid.length());
                pwdField.setText(MySharedPreferenceUtil.getD1Info(mContext, ssid));
                dismiss();
            }
        });
    }

    public void showDialog(EditText ssidField, EditText pwdField) {
        this.ssidField = ssidField;
        this.pwdField = pwdField;
        ssids.clear();
        for (ScanResult scan : new WifiAdmin(mContext).getWifiList()) {
            // For example 2437 is kept and 5180 is dropped; a name seen several times is listed
            // once, taken from its first result that passes the frequency test.
            if (!TextUtils.isEmpty(scan.SSID) && !ssids.contains(scan.SSID)
                    && String.valueOf(scan.frequency).startsWith("2")) {
                ssids.add(scan.SSID);
            }
        }
        // A new adapter is set on each call over the refilled list; with no entries the empty view
        // shows instead.
        dws_list_lv.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, ssids));
        show();
    }
}
