/*
 * A full-width, centred dialog in which the user chooses one of the hotspots found and types what
 * the device needs to join it. showDialog fills the list from a copy of the caller's beans and
 * shows the dialog. onClick then reads the checked row by position from that same copy, so the
 * rows and lists must stay in step. The callback is optional and is only called after the dialog
 * has closed.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.MLAW.able.BindSmartCallBack;
import vstc.MLAW.bean.BindSmartBean;
import vstc.MLAW.client.R;

/**
 * Lists the device hotspots a search screen found. The user picks one, types its password and
 * (unless the type is "") the device's name; confirm answers bindSmart(ssid, pwd, name, intent,
 * true), the close icon bindSmart(null, null, null, null, false). Both close the dialog first; the
 * back key cancels it (the callers' OnCancelListener).
 */
public class BindSmartDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ListView dbs_list_lv;
    private EditText dbs_pwd_et, dbs_name_et;
    private ArrayList<BindSmartBean> lists = new ArrayList<BindSmartBean>();
    private BindSmartCallBack bindSmartCallBack;

    public BindSmartDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.setContentView(R.layout.dialog_bind_smart);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Taps outside the dialog do not close it; only the close icon, confirm and the back key
        // do.
        setCanceledOnTouchOutside(false);

        dbs_list_lv = (ListView) findViewById(R.id.dbs_list_lv);
        dbs_pwd_et = (EditText) findViewById(R.id.dbs_pwd_et);
        dbs_name_et = (EditText) findViewById(R.id.dbs_name_et);
        findViewById(R.id.dbs_cancel_iv).setOnClickListener(this);
        findViewById(R.id.dbs_confirm_btn).setOnClickListener(this);
    }

    public void setBindSmartCallback(BindSmartCallBack callBack) {
        this.bindSmartCallBack = callBack;
    }

    /**
     * Shows the hotspots of list with the first one picked; an empty type hides the name field.
     */
    public void showDialog(ArrayList<BindSmartBean> list, String type) {
        // The list is copied, so later changes to the caller's list cannot shift the rows that
        // confirm indexes into.
        lists = new ArrayList<BindSmartBean>(list);
        ArrayList<String> ssids = new ArrayList<String>();
        for (BindSmartBean bean : lists) {
            ssids.add(bean.getSSID());
        }
        dbs_list_lv.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_single_choice, ssids));
        if (!ssids.isEmpty()) {
            // Checking row 0 in advance lets confirm work without a tap. With no rows nothing is
            // checked, and confirm does nothing.
            dbs_list_lv.setItemChecked(0, true);
        }
        dbs_name_et.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
        show();
    }

    public void cancelDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dbs_confirm_btn:
                int position = dbs_list_lv.getCheckedItemPosition();
                // getCheckedItemPosition gives -1 when nothing is checked, for example on an empty
                // list. The size check keeps lists.get within range.
                if (position < 0 || position >= lists.size()) {
                    return;
                }
                String ssid = lists.get(position).getSSID();
                // The name is trimmed, but the password is passed exactly as typed, so spaces in a
                // password are kept.
                String name = dbs_name_et.getText().toString().trim();
                // The Intent carries the same ssid and name as extras, but not the password.
                Intent it = new Intent();
                it.putExtra("ssid", ssid);
                it.putExtra("name", name);
                // The dialog is already closed when bindSmart runs, so a callback that calls
                // showDialog again reopens it with a fresh list.
                dismiss();
                if (bindSmartCallBack != null) {
                    bindSmartCallBack.bindSmart(ssid, dbs_pwd_et.getText().toString(), name, it, true);
                }
                break;
            case R.id.dbs_cancel_iv:
                dismiss();
                if (bindSmartCallBack != null) {
                    bindSmartCallBack.bindSmart(null, null, null, null, false);
                }
                break;
        }
    }
}
