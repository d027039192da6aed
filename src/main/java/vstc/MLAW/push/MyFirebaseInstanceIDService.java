/*
 * Handles Firebase token refresh. The new token is saved with PushConsoleManager. Unless that
 * manager already records a successful commit, a background thread posts the token, the login auth
 * key and the stored user id to the push server. On success the token is stored in shared
 * preferences, the commit flag is set and push type 3 is saved. An error is only logged, so the
 * flag stays false and a later refresh uploads again.
 */
package vstc.MLAW.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import vstc.MLAW.data.LoginData;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogTools.saveLog("IPPUSH","MyFirebaseInstanceIDService---onTokenRefresh");
        // A null token skips both the save and the upload; only the final log line runs.
        if(refreshedToken != null)
        {
            PushConsoleManager.getInstance().saveToken(refreshedToken);
            if (!PushConsoleManager.getInstance().getCommitStatus()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload needs a login: a null auth key or "-1" skips it without
                        // changing the commit flag.
                        if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                            String userid = MySharedPreferenceUtil.getString(MyFirebaseInstanceIDService.this, "userid", "");
                            String tParams = ParamsForm.setGooglePushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "MLAW", refreshedToken);
                            LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh---hasToken="+(refreshedToken != null));
                            LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh---userid="+userid);
                            LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh---tParams built");
                            RxHelper.runPost("https://api.push-service.example/push/token", tParams, new HttpCallBack() {
                                @Override
                                public void onFinish(JsonBean bean) {
                                    LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh---onFinish---bean="+bean);
									LogTools.saveLog("IPPUSH","MyFirebaseInstanceIDService---onTokenRefresh---onFinish---bean="+bean);
                                    // The token is persisted and the flag set only on success, so
                                    // the check against getCommitStatus lets a failed upload be
                                    // retried.
                                    MySharedPreferenceUtil.saveGoogleToken(MyFirebaseInstanceIDService.this, refreshedToken);
                                    PushConsoleManager.getInstance().setCommitStatus(true);
                                    MySharedPreferenceUtil.savePushType(MyFirebaseInstanceIDService.this, 3);
                                }

                                @Override
                                public void onError(JsonBean bean) {
                                    LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh------onError---bean="+bean);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        LogTools.saveLog("GOOGLEPUSH","MyFirebaseInstanceIDService---onTokenRefresh---hasToken="+(refreshedToken != null));
    }

}
