/*
 * Lists camera ids in a full-screen, non-cancelable dialog with a single-choice list backed by
 * uids. showDialog refills the list and shows it, and removeItem drops one entry. The add button
 * hands the checked index, its id and the trimmed password to the callback, while the close icon
 * dismisses and reports closeDialog.
 */
package vstc.MLAW.mk.addcamerasearch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.client.R;

/**
 * The cameras a LAN search found: pick one, type its password and add it. Closing the dialog
 * tells the callback (closeDialog); an added camera is taken off the list with removeItem.
 */
public class MKBindCameraDialog extends Dialog implements View.OnClickListener {
    private final List<String> uids = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final EditText pwdEt;
    private MKBindCameraDialogCallBack mCallBack;

    public MKBindCameraDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_bind_camera);
        listView = (ListView) findViewById(R.id.mbc_list_lv);
        pwdEt = (EditText) findViewById(R.id.mbc_pwd_et);
        // The adapter wraps uids itself, so list changes show only after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, uids);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        findViewById(R.id.mbc_close_iv).setOnClickListener(this);
        findViewById(R.id.mbc_add_btn).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Neither Back nor an outside touch closes it; the close icon is the dialog's own way out.
        setCancelable(false);
    }

    public void setMKBindCameraDialogCallBack(MKBindCameraDialogCallBack callBack) {
        mCallBack = callBack;
    }

    public void showDialog(List<String> list) {
        uids.clear();
        // Copies the caller's list, so its later changes do not reach the dialog; a null list
        // throws here.
        uids.addAll(list);
        adapter.notifyDataSetChanged();
        // Pre-checks the first row so a tap on add works without picking; on an empty list the
        // range check in onClick stops the add.
        listView.setItemChecked(0, true);
        pwdEt.setText("");
        show();
    }

    public void removeItem(String uid) {
        // Removes the first equal entry; an id not in the list leaves it unchanged, yet the check
        // still returns to row 0 and the password clears.
        uids.remove(uid);
        adapter.notifyDataSetChanged();
        listView.setItemChecked(0, true);
        pwdEt.setText("");
    }

    @Override
    public void onClick(View v) {
        // With no callback set, neither button does anything, not even closing.
        if (mCallBack == null) {
            return;
        }
        if (v.getId() == R.id.mbc_close_iv) {
            dismiss();
            mCallBack.closeDialog();
        } else {
            int position = listView.getCheckedItemPosition();
            // Rejects -1 (nothing checked) and a position left over after removeItem shrank the
            // list.
            if (position >= 0 && position < uids.size()) {
                mCallBack.bindCamera(position, uids.get(position), pwdEt.getText().toString().trim());
            }
        }
    }

    public interface MKBindCameraDialogCallBack {
        void closeDialog();

        void bindCamera(int position, String uid, String pwd);
    }
}
