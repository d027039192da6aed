/*
 * Presenter that connects CloudPayView to CloudPayModel: refreshTime, pay and getOrder each act
 * only while a view is attached (getMvpView is non-null), keep that view in cloudPayView and route
 * model results back to it. Payment results are posted to the main looper before they reach the
 * view, while order results are delivered on whatever thread the model calls back on. Order
 * failures are dropped without notifying the view.
 */
package vstc.MLAW.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import vstc.MLAW.mvp.base.BaseMvpPresenter;
import vstc.MLAW.mvp.model.CloudPayModel;
import vstc.MLAW.mvp.view.CloudPayView;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.utilss.LogTools;

public class CloudPayPresenter extends BaseMvpPresenter<CloudPayView> {
    private CloudPayView cloudPayView;//view层
    private CloudPayModel cloudPayModel = null;//mode层

    /**
     * The model comes from the constructor; pay and getOrder call it directly, so it must not be
     * null.
     */
    public CloudPayPresenter(CloudPayModel cloudPayModel) {
        this.cloudPayModel = cloudPayModel;
    }

    //刷新时间
    public void refreshTime() {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            cloudPayView.onRefrashTime();
        }

    }

    //支付接口
    public void pay(final Context context, String devId, int payWays, String key, int fee, String serviceType) {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            LogTools.print("pay menoy------------" + fee);
            cloudPayModel.pay(context, devId, payWays, key, fee, serviceType, new RxCallBack<Integer>() {
                @Override
                public void onSuccess(Integer bean) {
                    // Posting to the context's main looper makes the view update run on the UI
                    // thread, whatever thread the model calls back on.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cloudPayView.onPaySuccess();
                        }
                    });
                }

                @Override
                public void onFailed(final int failedId, final String json) {
                    // The parameters are final so the Runnable can read them; failure goes to the
                    // UI thread the same way as success.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cloudPayView.onPayFailed(failedId, json);
                        }
                    });
                }
            });
        }
    }

    public void getOrder(final String usreid, final String authkey, final String powertype, final String devId, final String orderIndex, String applicationTime, String days) {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            cloudPayModel.getD004Order(usreid, authkey, powertype, devId, orderIndex, applicationTime, days, new RxCallBack<String>() {
                @Override
                public void onSuccess(String model) {
                    // Unlike pay, this is not posted to the main looper, so it runs on the model's
                    // callback thread.
                    cloudPayView.showOrder(model);
                }

                @Override
                public void onFailed(int failedId, String code) {

                }
            });
        }


    }
}
