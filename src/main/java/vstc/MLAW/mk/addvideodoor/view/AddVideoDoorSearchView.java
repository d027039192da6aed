/*
 * Drives the screen that searches for a video doorbell's Wi-Fi signal and connects to it. The
 * model side reports results through the callback methods at the bottom. Each of those methods
 * only posts a message code, sometimes with a payload, through sendViewHandler, and handleMessage
 * then does the dialog and toast work for that code. User choices travel the other way: the
 * BindSmartDialog callback forwards the chosen credentials to mCallBackModel, and every close path
 * goes through onClick(int) to mCallBack. Both callbacks need to be set before events arrive, or
 * clicks and credentials are dropped.
 */
package vstc.MLAW.mk.addvideodoor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import vstc.MLAW.able.BindSmartCallBack;
import vstc.MLAW.bean.BindSmartBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.AbsBaseView;
import vstc.MLAW.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import vstc.MLAW.mk.widgts.MKBindWifiDialog;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.widgets.BindSmartDialog;

public class AddVideoDoorSearchView extends AbsBaseView implements IAddVideoDoorSearchView, View.OnClickListener, IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView {

    private IAddVideoDoorSearchViewCallBack mCallBack;

    private IAddVideoDoorSearchViewCallBackModel mCallBackModel;

    private BindSmartDialog bindSmartDialog;

    private MKBindWifiDialog bindWifiDialog;

    private AnimationDrawable searchAnima;

    /**
     * Screen variant stored by viewType. It only changes the name handed to the signal list, and
     * it defaults to 3.
     */
    private int type = 3;

    public AddVideoDoorSearchView(Context context) {
        super(context);
    }

    public AddVideoDoorSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVideoDoorSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeView() {
        findViewById(R.id.as_back_ib).setOnClickListener(this);
        // The search button's background must be an AnimationDrawable, or this cast throws. The
        // animation runs until the back path or release stops it.
        searchAnima = (AnimationDrawable) findViewById(R.id.as_search_btn).getBackground();
        searchAnima.start();

        bindSmartDialog = new BindSmartDialog(getContext());
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(String name, String password, String did, Intent intent, boolean isGainData) {
                // isGainData false means the dialog was closed without connecting, so the screen
                // leaves the same way the back button does.
                if (!isGainData) {
                    // 关闭
                    AddVideoDoorSearchView.this.onClick(R.id.as_back_ib);
                } else {
                    // 连接
                    if (mCallBackModel != null) {
                        mCallBackModel.connectDoorWifi(name, password, did);
                    }
                    // The progress dialog is shown even when no model is attached. cProgressDialog
                    // is only read when this callback fires, and by then the statement below has
                    // created it.
                    cProgressDialog.show();
                }
            }
        });
        // Progress dialog with a 30000 ms limit. Its time-out listener adds no action of its own.
        cProgressDialog = CustomProgressDialog.createDialog(getContext(), 30000, new CustomProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dia) {

            }
        });
    }

    /**
     * Message codes shared by the callback methods below, which post them, and handleMessage,
     * which acts on them.
     */
    private final int HANDLER_SHOW_LIST = 0;// 显示信号搜索列表
    private final int HANDLER_CLOSE = 1;// 关闭当前界面
    private final int HANDLER_CONNECT_FAIL = 2;// 连接超时
    private final int HANDLER_HAVE_DIVECE = 3;// 设备已存在
    private final int HANDLER_FAIL_CLOSE = 4;// wifi密码错误,关闭
    private final int HANDLER_FAIL_CLOSE_2 = 5;// 提示结果并关闭
    private final int HANDLER_CONNECT_FAIL_TRY = 6;// 关闭连接超时提示框

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case HANDLER_SHOW_LIST:
                if (bindWifiDialog != null && bindWifiDialog.isShowing()) {
                    bindWifiDialog.dismiss();// 关闭
                }
                // For example, type 4 gives the list an empty name, while the default 3 or any
                // other value gives "DB1".
                bindSmartDialog.showDialog((ArrayList<BindSmartBean>) msg.obj, type == 4 ? "" : "DB1");// type为4时不传门铃名
                break;
            // There is no break here, so after the wrong-password toast, control falls into
            // HANDLER_CLOSE and the screen closes.
            case HANDLER_FAIL_CLOSE:
                ToastUtils.showToast(getContext(), R.string.ap_wifi_pwd_wrong, Toast.LENGTH_LONG);
            case HANDLER_CLOSE:
                onClick(R.id.as_back_ib);
                break;
            case HANDLER_FAIL_CLOSE_2:
                ToastUtils.showToast(getContext(), "result" + msg.obj, Toast.LENGTH_LONG);
                onClick(R.id.as_back_ib);
                break;
            case HANDLER_CONNECT_FAIL:
                // The dialog is built once, with the wifi type from the first time-out. Later
                // time-outs reuse it, and their wifi type is not applied.
                if (bindWifiDialog == null) {
                    bindWifiDialog = new MKBindWifiDialog(getContext(), (Integer) msg.obj);
                    bindWifiDialog.setMKBindWifiDialogCallBack(new MKBindWifiDialog.MKBindWifiDialogCallBack() {
                        @Override
                        public void cancel() {
                            mCallBackModel.cancelConnectDialog();
                        }
                    });
                }
                // This keeps repeated time-outs from calling show on a dialog that is already on
                // screen.
                if (!bindWifiDialog.isShowing()) {
                    bindWifiDialog.show();
                }
                break;
            case HANDLER_HAVE_DIVECE:
                ToastUtils.showToast(getContext(), R.string.add_netcamera_isexists, Toast.LENGTH_LONG);
                onClick(R.id.as_back_ib);
                break;
            case HANDLER_CONNECT_FAIL_TRY:
                if (bindWifiDialog != null && bindWifiDialog.isShowing()) {
                    bindWifiDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    /**
     * Used both by real clicks and by the internal close paths. When no mCallBack is set it does
     * nothing, and it does not even stop the animation.
     */
    public void onClick(int Rid) {
        if (mCallBack != null) {
            switch (Rid) {
                case R.id.as_back_ib:
                    searchAnima.stop();
                    mCallBack.backActivity();
                    break;
            }
        }
    }

    @Override
    public void setIAddVideoDoorSearchViewCallBack(IAddVideoDoorSearchViewCallBack mIAddVideoDoorSearchViewCallBack) {
        mCallBack = mIAddVideoDoorSearchViewCallBack;
    }

    @Override
    public void setIAddVideoDoorSearchViewCallBackModel(IAddVideoDoorSearchViewCallBackModel mIAddVideoDoorSearchViewCallBackModel) {
        mCallBackModel = mIAddVideoDoorSearchViewCallBackModel;
    }

    /**
     * Detaching the model means a later confirmation in the signal list skips connectDoorWifi.
     */
    @Override
    public void release() {
        searchAnima.stop();
        cProgressDialog.dismiss();
        setIAddVideoDoorSearchViewCallBackModel(null);
    }

    @Override
    public void viewType(int VIEW_TYPE) {
        this.type = VIEW_TYPE;
    }

    @Override
    public void showDoorList(ArrayList<BindSmartBean> list) {
        sendViewHandler(list, HANDLER_SHOW_LIST);
    }

    @Override
    public void connectWifiFail(String errText) {
        // Every failure reported here is shown as the same wrong-password toast, followed by
        // closing.
        sendViewHandler(HANDLER_FAIL_CLOSE);
    }

    @Override
    public void setWIFISuccess() {
        sendViewHandler(HANDLER_CLOSE);
    }

    @Override
    public void alreadyHaveDevice() {
        sendViewHandler(HANDLER_HAVE_DIVECE);
    }

    @Override
    public void connectTimeOut(int wifiType) {
        // The wifi type is boxed as the message payload, and HANDLER_CONNECT_FAIL unboxes it with
        // an (Integer) cast for the dialog.
        sendViewHandler(Integer.valueOf(wifiType), HANDLER_CONNECT_FAIL);
    }

    @Override
    public void resetConnectTimeOutView() {
        // Posts the code that dismisses the time-out dialog if it is showing, without closing the
        // screen.
        sendViewHandler(HANDLER_CONNECT_FAIL_TRY);
    }
}
