/*
 * Sends a payment for an order through PayUtils and reports the payment SDK's result as a numeric
 * code, and separately requests an order ID from the server. getD004Order posts the order details
 * and returns the orderID. pay picks a channel from Type and hands the title, amount and order
 * string to toPay, which sets the timeout, starts the payment and maps its result onto the
 * callback.
 */
package vstc.MLAW.mvp.model;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.activity.CloudStoragePayActivity;
import vstc.MLAW.bean.reqeust.D004OrederBean;
import vstc.MLAW.client.R;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.utils.PayUtils;
import vstc.MLAW.utilss.LogTools;

public class CloudPayModel {

    /**
     * Type 1 uses PayUtils channel 0 and Type 2 uses channel 1. Type 3 only logs, and any other
     * Type does nothing, so neither calls the callback. A null title is replaced by
     * CloudStoragePayActivity.payTitle. The amount is cast to int, which drops any fraction, so
     * 9.99 becomes 9.
     */
    public void pay(Context context,String uid,int Type, String title, double menoy, String order, RxCallBack<Integer> callBack){
        String s = context.getResources().getString(R.string.cloudstorage_open)
                + context.getResources().getString(R.string.cloud_storage);
        if (title == null ){
            title = CloudStoragePayActivity.payTitle;
        }
           if (Type == 1){
                   LogTools.print("支付宝");
                   toPay(context, PayUtils.getInstances().setParams(0, title, (int) menoy, order),callBack);
           }
           else if (Type == 2){
                   LogTools.print("微信");
                   toPay(context, PayUtils.getInstances().setParams(1, title, (int) menoy, order),callBack);
           }
           else if (Type == 3){
               LogTools.print("apple pay");
           }
    }

    /**
     * Maps the SDK result onto the callback: SUCCESS gives onSuccess(0), CANCEL gives onFailed(1),
     * and FAIL gives onFailed(2) with the error message. Any other result string calls nothing.
     */
    private void  toPay(Context context, BCPay.PayParams payParam, final RxCallBack<Integer> callBack) {
        LogTools.print("orderNum=" + payParam.billNum + "---channelType=" + payParam.channelType);
        // Set just before the pay call, so every payment started here carries this timeout
        // whatever setParams left in the field.
        payParam.billTimeout = 900;
        PayUtils.getInstances().pay(context, payParam, new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                final BCPayResult bcPayResult = (BCPayResult) bcResult;
                LogTools.print("bcPayResult.getDetailInfo()=" + bcPayResult.getDetailInfo());
                switch (bcPayResult.getResult()) {
                    case "SUCCESS":
                        callBack.onSuccess(0);
                        LogTools.print("用户支付成功");
                        break;
                    case "CANCEL":
                        LogTools.print("用户取消支付");
                        callBack.onFailed(1, "用户取消支付");
                        break;
                    case "FAIL":
                        callBack.onFailed(2, "支付失败:" + bcPayResult.getErrMsg());
                        LogTools.print("支付失败==" + bcPayResult.getErrCode() + "--" + bcPayResult.getErrMsg());
                        break;
                }
            }
        });


    }

    /**
     * Returns only "orderID". A network error or a body without that key calls onFailed.
     */
    public void getD004Order(String usreid, String authkey, String serviceNumber, String uid, String productID, String number, String channelID, final RxCallBack<String> callBack){
        // Both failure paths use code 2; when the reply has no orderID, the JSON error text is
        // added to the message.
        final D004OrederBean bean = new D004OrederBean(usreid,authkey,serviceNumber,uid,productID,number,channelID);
        RxHelper.runPost(HttpConstants.D004_ORDER, new Gson().toJson(bean), new HttpCallBack() {
            @Override public void onFinish(JsonBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getJson());
                    callBack.onSuccess(object.getString("orderID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(2, "获取订单失败:" + e.getMessage());
                }

            }
            @Override public void onError(JsonBean bean) {
                callBack.onFailed(2, "获取订单失败");
            }
        });
    }


}
