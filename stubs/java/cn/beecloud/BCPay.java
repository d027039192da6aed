// Stand-in for the BeeCloud payment SDK (Alipay / WeChat Pay): no payment can be made here, so
// every request answers "FAIL"; only a test may set testPaid to have requests answer "SUCCESS".
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    /** Set by tests only: requests then answer "SUCCESS". */
    public static volatile boolean testPaid = false;

    private static BCPay instance;

    /** A payment request: channel, title, amount in cents, bill number and timeout in seconds. */
    public static class PayParams {
        public String channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
        public Integer billTimeout;
    }

    private BCPay() {
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    /** Answers once, on a thread of its own, as the SDK does after the payment app returns. */
    public void reqPaymentAsync(final PayParams params, final BCCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String detail = "bill " + params.billNum + " via " + params.channelType;
                if (testPaid) {
                    callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "", detail));
                } else {
                    callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, -12, "no payment app", detail));
                }
            }
        }, "BCPay").start();
    }
}
