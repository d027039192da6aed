/*
 * Setup runs through the MVP base: bindPresenter supplies the presenter, setContentView binds the
 * views, initData asks for the deadline and an order, and setListenner wires the buttons. Paying
 * needs the order id, so both pay buttons stay disabled until showOrder stores it. A successful
 * payment starts activation of that same order, and the activation reply ends in a fresh deadline
 * request. Payment and activation outcomes are written into the state line.
 */
package vstc.MLAW.activity;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vstc.MLAW.bean.reqeust.CloudActivateRequestBean;
import vstc.MLAW.bean.results.CloudStatus;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mvp.base.BaseMvpActivity;
import vstc.MLAW.mvp.model.CloudModel;
import vstc.MLAW.mvp.model.CloudPayModel;
import vstc.MLAW.mvp.presenter.CloudPayPresenter;
import vstc.MLAW.mvp.view.CloudPayView;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.utils.MySharedPreferenceUtil;

/**
 * Buys the 30-day cloud plan for a camera (extra "uid"): gets an order, pays it with Alipay or
 * WeChat Pay, then has the service opened for the paid order.
 */
public class CloudStoragePayActivity extends BaseMvpActivity<CloudPayPresenter, CloudPayView> implements CloudPayView {
    /** Bill title of a payment that names none. */
    public static String payTitle;
    /** The plan: 30-day cycle, one month, price in cents. */
    private static final String PLAN_CYCLE = "30";
    private static final String PLAN_MONTHS = "1";
    /**
     * The initData plan line shows this fee as PLAN_FEE / 100f, so 1500 displays as 15.0.
     */
    private static final int PLAN_FEE = 1500;
    /**
     * Payment-method codes passed unchanged to presenter.pay.
     */
    private static final int PAY_ALIPAY = 1;
    private static final int PAY_WECHAT = 2;

    /**
     * Taken from the "uid" extra and used for the status query, the order, the payment and
     * activation.
     */
    private String uid;
    /**
     * Stays null until showOrder runs; the disabled buttons keep pay from being reached before
     * then.
     */
    private String orderID;
    private TextView tvDeadline;
    private TextView tvState;
    private View btnAlipay;
    private View btnWechat;

    @Override
    public CloudPayPresenter bindPresenter() {
        return new CloudPayPresenter(new CloudPayModel());
    }

    @Override
    public void setContentView() {
        // Android requires requestWindowFeature before any content is set, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cloud_pay);
        tvDeadline = (TextView) findViewById(R.id.tv_pay_deadline);
        tvState = (TextView) findViewById(R.id.tv_pay_state);
        btnAlipay = findViewById(R.id.btn_pay_alipay);
        btnWechat = findViewById(R.id.btn_pay_wechat);
    }

    @Override
    public void initData() {
        uid = getIntent().getStringExtra("uid");
        // payTitle is static, so each new instance of this screen overwrites it.
        payTitle = getString(R.string.cloudstorage_open) + getString(R.string.cloud_storage);
        ((TextView) findViewById(R.id.tv_pay_plan)).setText(getString(R.string.cloud_pay_plan, PLAN_FEE / 100f));
        // Re-enabled only in showOrder, once an order id exists.
        btnAlipay.setEnabled(false);
        btnWechat.setEnabled(false);
        presenter.refreshTime();
        // The user id falls back to an empty string when none is stored; PLAN_CYCLE is passed
        // twice in the argument list.
        presenter.getOrder(MySharedPreferenceUtil.getString(this, "userid", ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
                PLAN_CYCLE, uid, "0", PLAN_MONTHS, PLAN_CYCLE);
    }

    @Override
    public void setListenner() {
        findViewById(R.id.btn_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(PAY_ALIPAY);
            }
        });
        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(PAY_WECHAT);
            }
        });
    }

    private void pay(int payWays) {
        // The outcome arrives later through onPaySuccess or onPayFailed, which replace this text.
        tvState.setText(R.string.cloud_pay_paying);
        presenter.pay(this, uid, payWays, null, PLAN_FEE, orderID);
    }

    /** Shows when the camera's service ends. */
    @Override
    public void onRefrashTime() {
        // The status callback can arrive off the UI thread, so the text update is posted with
        // runOnUiThread.
        new CloudModel().getStatus(uid, new RxCallBack<CloudStatus>() {
            @Override
            public void onSuccess(final CloudStatus status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A type of "404" shows the no-service text; any other type shows the
                        // expiration time in the deadline string.
                        tvDeadline.setText("404".equals(status.getType()) ? getString(R.string.cloud_state_none)
                                : getString(R.string.cloud_pay_deadline, status.getExpirationTime()));
                    }
                });
            }

            // A failed status query leaves the deadline text as it was.
            @Override
            public void onFailed(int code, String json) {
            }
        });
    }

    @Override
    public void onPaySuccess() {
        tvState.setText(R.string.cloud_pay_success);
        // Activation uses the uid and the orderID stored by showOrder, that is, the order that was
        // just paid.
        new CloudModel().activate(this, new CloudActivateRequestBean(uid, orderID), new RxCallBack<String>() {
            @Override
            public void onSuccess(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The service's reply text is shown, then the deadline is requested again
                        // so it reflects the new period.
                        tvState.setText(msg);
                        presenter.refreshTime();
                    }
                });
            }

            @Override
            public void onFailed(int code, final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the raw json text from the service is shown as the state.
                        tvState.setText(json);
                    }
                });
            }
        });
    }

    @Override
    public void onPayFailed(int failedId, String msg) {
        // failedId is not used; only the message reaches the screen.
        tvState.setText(msg);
    }

    /** The order the plan is paid under; paying is possible from now on. */
    @Override
    public void showOrder(final String orderID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id is stored in the same UI-thread step that enables the buttons, so no
                // click can happen before it is set.
                CloudStoragePayActivity.this.orderID = orderID;
                btnAlipay.setEnabled(true);
                btnWechat.setEnabled(true);
            }
        });
    }
}
