package vstc.MLAW.mk.widgts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * Shown when the phone did not get onto the device's hotspot in time: asks the user to join it in
 * the Wi-Fi settings (wifiType 1: a camera's "IPC-" hotspot, 2: a door bell's "DoorBell-"
 * hotspot). "Cancel" closes it and tells the callback, so the search starts counting again.
 */
public class MKBindWifiDialog extends Dialog implements View.OnClickListener {
    private MKBindWifiDialogCallBack mCallBack;

    public MKBindWifiDialog(Context context, int wifiType) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_mk_bind_wifi);
        ((TextView) findViewById(R.id.mbw_msg_tv)).setText(
                wifiType == 1 ? R.string.mk_bind_wifi_camera : R.string.mk_bind_wifi_door);
        findViewById(R.id.mbw_settings_tv).setOnClickListener(this);
        findViewById(R.id.mbw_cancel_tv).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void setMKBindWifiDialogCallBack(MKBindWifiDialogCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbw_settings_tv) {
            // The dialog stays until the screen resumes from the settings (resetConnectTimeOutView).
            getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            dismiss();
            if (mCallBack != null) {
                mCallBack.cancel();
            }
        }
    }

    public interface MKBindWifiDialogCallBack {
        void cancel();
    }
}
