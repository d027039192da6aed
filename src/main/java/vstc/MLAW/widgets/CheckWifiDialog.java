/*
 * Modal prompt with a confirm button and a close icon; each tap is reported to a single listener
 * as true or false. The two constructors load different layouts, and only the one-argument form
 * centres the window and sets its width.
 */
package vstc.MLAW.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.MLAW.bean.BindSmartBean;
import vstc.MLAW.client.R;

public class CheckWifiDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "BindWifiDialog";
    private String type = "D1";
    private Context mContext;
    private ImageView iv_dialog_cancle;
    private LinearLayout idbs_index_container;
    private ArrayList<BindSmartBean> doorBellLists;
    private TextView btn_onselect;
    private TextView bind_tips;
    private ImageView imageView1;

    /**
     * Needs an Activity context because the width is 72% of that activity's display width; for
     * example, a 1080-pixel display gives (int) 777.6 = 777 pixels.
     */
    public CheckWifiDialog(Context mContext) {
        super(mContext, R.style.Theme_Light_FullScreenDialogAct);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_check_wifi);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.72);
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        this.mContext = mContext;
        initViews();
        initValues();
        initListener();
    }

    /**
     * The type argument is not stored; this form uses a different layout and keeps the theme's
     * window size and gravity.
     */
    public CheckWifiDialog(Context mContext, String type) {
        super(mContext, R.style.Theme_Light_FullScreenDialogAct);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_bind_wifi);
        this.mContext = mContext;
        initViews();
        initValues();
        initListener();
    }

    /**
     * Both layouts must contain these ids, or setOnSelectListenner fails when it sets click
     * handlers on null views.
     */
    private void initViews() {
        iv_dialog_cancle = (ImageView) findViewById(R.id.iv_dialog_cancle);
        btn_onselect = (TextView) findViewById(R.id.btn_onselect);
        bind_tips = (TextView) findViewById(R.id.bind_tips);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
    }

    private void initValues() {


    }


    private void initListener() {


    }


    /**
     * cancel runs only while the dialog is showing, so repeated calls do nothing more.
     */
    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Replaces any earlier click handlers on the two views; neither handler closes the dialog, so
     * the listener must call cancelDialog if it should close.
     */
    public void setOnSelectListenner(final onSelectListennner listenner) {
        btn_onselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenner != null) {
                    listenner.onFinsh(true);
                }
            }
        });
        iv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenner != null) {
                    listenner.onFinsh(false);
                }
            }
        });
    }

    public interface onSelectListennner {
        void onFinsh(boolean isok);
    }

}
