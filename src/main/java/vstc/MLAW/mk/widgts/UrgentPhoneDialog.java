/*
 * Inflates its own layout into a full-width popup that takes focus. showAtLocation with a phone
 * number fills the field first and then shows the popup. Both buttons go through one click handler
 * that always dismisses the popup.
 */
package vstc.MLAW.mk.widgts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import vstc.MLAW.client.R;

/**
 * Popup that shows the account's urgent phone number for editing; "save" hands the typed number
 * to the callback and closes, "cancel" only closes.
 */
public class UrgentPhoneDialog extends PopupWindow implements View.OnClickListener {
    private final EditText phoneEt;
    private UrgentPhoneDialogCallBack mCallBack;

    public UrgentPhoneDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_urgent_phone, null);
        phoneEt = (EditText) contentView.findViewById(R.id.urgent_phone_et);
        contentView.findViewById(R.id.urgent_phone_save_btn).setOnClickListener(this);
        contentView.findViewById(R.id.urgent_phone_cancel_btn).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the EditText receive keyboard input; without it the number could not be typed
        // into the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setAnimationStyle(R.style.AnimationPreview);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, String phone) {
        phoneEt.setText(phone);
        showAtLocation(parent, gravity, x, y);
    }

    public void setUrgentPhoneDialogCallBack(UrgentPhoneDialogCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.urgent_phone_save_btn && mCallBack != null) {
            // The number is trimmed before it is passed, so " 123 " arrives as "123" and an
            // all-blank field arrives as an empty string. Nothing is called when no callback is
            // registered.
            mCallBack.saveUrgentPhone(phoneEt.getText().toString().trim());
        }
        dismiss();
    }

    public interface UrgentPhoneDialogCallBack {
        void saveUrgentPhone(String phone);
    }
}
