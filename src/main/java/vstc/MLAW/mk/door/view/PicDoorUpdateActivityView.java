/*
 * Shows a device's current and server firmware versions and turns button presses into callback
 * calls. Initialization shows a progress dialog that stays up until setServerVersion arrives or
 * five seconds pass. The current version must be set before the server version, because the
 * comparison reads the current text. Pressing update when the versions differ calls update() and
 * re-arms the same dialog; its timeout then opens a tip dialog whose confirm reports
 * updateSucess().
 */
package vstc.MLAW.mk.door.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.AbsBaseView;
import vstc.MLAW.mk.widgts.TipDialog;
import vstc.MLAW.utils.ToastUtils;

public class PicDoorUpdateActivityView extends AbsBaseView implements IPicDoorUpdateActivityView, View.OnClickListener {
    private TextView currentVersionTV, serviceVersionTv;
    private IPicDoorUpdateActivityViewCallBack mCallBack;

    /**
     * Milliseconds before the progress dialog's timeout listener fires, used both while loading
     * versions and after an update request.
     */
    private final int TIMEOUT = 5000;

    public PicDoorUpdateActivityView(Context context) {
        super(context);
    }

    public PicDoorUpdateActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicDoorUpdateActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View backBtn, updateBtn;
    private TextView titleTv;

    @Override
    public void onInitializeView() {

        currentVersionTV = (TextView) findViewById(R.id.sysver);
        serviceVersionTv = (TextView) findViewById(R.id.service_sysver_text);
        backBtn = this.findViewById(R.id.back_btn);
        updateBtn = this.findViewById(R.id.update_btn);
        titleTv = (TextView) this.findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.cameraset_camera_fir_update));
        backBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        // This first timeout only dismisses the dialog, so the screen stays usable if no server
        // version ever arrives.
        cProgressDialog = CustomProgressDialog.createDialog(getContext(), TIMEOUT, new CustomProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dialog) {
                cProgressDialog.dismiss();
            }
        });
        cProgressDialog.show();
        // setServerVersion makes btn_update visible only when the versions differ; it shares the
        // update case with update_btn in onClick.
        this.findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    public void setIPicDoorUpdateActivityViewCallBack(IPicDoorUpdateActivityViewCallBack mIPicDoorUpdateActivityViewCallBack) {
        mCallBack = mIPicDoorUpdateActivityViewCallBack;
    }

    @Override
    public void setCurrentVersion(String version) {
        currentVersionTV.setText(version);

    }

    @Override
    public void setServerVersion(String version) {
        serviceVersionTv.setText(version);
        // Example: current 1.0.5 and server 1.0.6 differ, so the extra update button appears;
        // equal strings leave its visibility unchanged.
        if (!version.equals(currentVersionTV.getText().toString())) {//true 不同，需要升级
            findViewById(R.id.btn_update).setVisibility(View.VISIBLE);
        }
        cProgressDialog.dismiss();
    }

    private TipDialog tipDialog;

    @Override
    public void onClick(View view) {
        if (mCallBack != null) {
            switch (view.getId()) {
                case R.id.back_btn:
                    mCallBack.backActivity();
                    break;
                case R.id.btn_update:
                case R.id.update_btn:
                    // Blocks the request only when both texts match and the server text is
                    // non-empty, so an empty server version never counts as up to date.
                    if(currentVersionTV.getText().equals(serviceVersionTv.getText())&&(!serviceVersionTv.getText().equals(""))){
                        ToastUtils.showToast(getContext(), R.string.others_sysverisnew,1);
                        return;
                    }
                    mCallBack.update();
                    // Replaces the timeout listener set at initialization: after the update is
                    // sent, the five-second timeout shows the wait tip instead of only dismissing.
                    cProgressDialog.setTimeOut(TIMEOUT, new CustomProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(Dialog dialog) {
                            // The tip dialog is built once and reused on later timeouts; its
                            // submit reads the mCallBack field at the moment it is pressed.
                            if (tipDialog == null) {
                                tipDialog = new TipDialog(getContext());
                                tipDialog.setTipDialogCallBack(new TipDialog.TipDialogCallBack() {
                                    @Override
                                    public void submit() {
                                        mCallBack.updateSucess();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            }
                            // Confirming the tip reports success to the controller; cancel does
                            // nothing.
                            tipDialog.showDialog("门铃系统升级需要等待30秒！", "确定");
                        }
                    });
                    cProgressDialog.show();
                    break;
            }
        }
    }
}
