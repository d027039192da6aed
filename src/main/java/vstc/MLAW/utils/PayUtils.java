package vstc.MLAW.utils;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

/**
 * Payments of cloud plans through BeeCloud: Alipay (channel 0) or WeChat Pay (channel 1).
 */
public class PayUtils {
    /** The signed-in user the cloud screens pay for. */
    public static String USERID;
    private static PayUtils instances;

    public static synchronized PayUtils getInstances() {
        if (instances == null) {
            instances = new PayUtils();
        }
        return instances;
    }

    /** A payment request of fee (cents) for bill billNum under title, by channel 0 Alipay or 1 WeChat. */
    public BCPay.PayParams setParams(int channel, String title, int fee, String billNum) {
        BCPay.PayParams params = new BCPay.PayParams();
        params.channelType = channel == 0 ? "ALI_APP" : "WX_APP";
        params.billTitle = title;
        params.billTotalFee = fee;
        params.billNum = billNum;
        return params;
    }

    /** Sends the payment; callback gets the result once. */
    public void pay(Context context, BCPay.PayParams params, BCCallback callback) {
        BCPay.getInstance(context).reqPaymentAsync(params, callback);
    }
}
