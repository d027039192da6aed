/*
 * Shows the uid at once, then asks CloudModel for the cloud state and renders the reply on the UI
 * thread. A failed query shows a network error instead.
 */
package vstc.MLAW.activity.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.MLAW.bean.results.CloudStateBean;
import vstc.MLAW.client.R;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.rx.RxCallBack;

/**
 * The cloud storage purchase page of a camera (extra "uid"): shows the camera's cloud state
 * (not opened, open or expired, with its plan and expiration time) as the service reports it.
 */
public class CloudWebActivity extends Activity {
    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_web);
        String uid = getIntent().getStringExtra("uid");
        ((TextView) findViewById(R.id.tv_cloud_web_uid)).setText(uid);
        tvState = (TextView) findViewById(R.id.tv_cloud_web_state);
        findViewById(R.id.btn_cloud_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The query runs once, in onCreate; both callbacks post to the UI thread because they
        // change views.
        new CloudModel().checkCloudState(uid, new RxCallBack<CloudStateBean>() {
            @Override
            public void onSuccess(final CloudStateBean bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showState(bean);
                    }
                });
            }

            @Override
            public void onFailed(int code, String json) {
                // The failure code and json are ignored; only a generic network message is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvState.setText(R.string.net_connetcion_falie);
                    }
                });
            }
        });
    }

    private void showState(CloudStateBean bean) {
        // equals is called on the constant, so a null status does not throw and falls to the
        // not-opened branch. Any status other than "open" or "expired" shows not opened.
        if ("open".equals(bean.getStatus())) {
            tvState.setText(getString(R.string.cloud_state_open, bean.getType(), bean.getExpirationTime()));
        } else if ("expired".equals(bean.getStatus())) {
            tvState.setText(getString(R.string.cloud_state_expired, bean.getExpirationTime()));
        } else {
            tvState.setText(R.string.cloud_state_none);
        }
    }
}
