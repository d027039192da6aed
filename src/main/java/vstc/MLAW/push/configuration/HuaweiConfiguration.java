/*
 * Connects to Huawei Mobile Services push through a HuaweiApiClient that registerPush builds, and
 * this object receives the client's connection callbacks itself. When the client connects, the
 * class marks PushConsoleManager as connected and fetches a push token on a worker thread, storing
 * it in mToken for deleteToken to use. Each token, status and message method checks the connection
 * first; if it is down, the method only starts connect() and returns without doing its work, so
 * the caller has to retry after onConnected. A suspension marks the status false and reconnects,
 * while a failure only records false.
 */
package vstc.MLAW.push.configuration;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.PushException;
import com.huawei.hms.support.api.push.TokenResult;

import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.utilss.LogTools;

public class HuaweiConfiguration implements BaseConfiguration, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Assigned only in registerPush, and every other method dereferences it, so registerPush must
     * run before any of them.
     */
    private HuaweiApiClient client;
    /**
     * Written by getTokenSync's worker thread when the return code is 0, and read by deleteToken's
     * worker thread; it stays null until a token has been fetched.
     */
    private String mToken;

    @Override
    public void registerPush(Context mContext) {
        LogTools.saveLog("MIXPUSH", "HuaweiConfiguration---registerPush");
        client = new HuaweiApiClient.Builder(mContext)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() is asynchronous; the outcome arrives later through onConnected or
        // onConnectionFailed on this object, which the builder registered above.
        client.connect();
    }

    @Override
    public void unRegisterPush(Context mContext) {
        LogTools.saveLog("MIXPUSH", "HuaweiConfiguration---unRegisterPush");
        client.disconnect();
    }

    @Override
    public boolean checkPush(Context mContext) {
        return false;
    }

    @Override
    public void onConnected() {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---onConnected---HuaweiApiClient 连接成功");
        LogTools.saveLog("MIXPUSH", "HuaweiConfiguration---onConnected---HuaweiApiClient 连接成功");
        // The status is set before the token request, so the console shows the client as connected
        // even if fetching the token later fails.
        PushConsoleManager.getInstance().setConnectStatus(true);
        // A token is fetched on every connection, so a reconnect after onConnectionSuspended
        // refreshes mToken.
        getTokenSync();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---onConnectionSuspended---HuaweiApiClient 连接断开");
        LogTools.saveLog("MIXPUSH", "HuaweiConfiguration---onConnectionSuspended---HuaweiApiClient 连接断开");
        PushConsoleManager.getInstance().setConnectStatus(false);
        // Reconnects at once; if that succeeds, onConnected runs again, sets the status back to
        // true and fetches a new token.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---onConnectionFailed---HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        // Unlike onConnectionSuspended, this does not reconnect; the status stays false until some
        // method below calls connect() again.
        PushConsoleManager.getInstance().setConnectStatus(false);
    }

    public void getTokenSync() {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenSync");
        // The request is not queued while disconnected: connect() is started and this call
        // returns, and onConnected fetches the token once the connection comes up.
        if (!client.isConnected()) {
            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenSync---HuaweiApiClient未连接!!!!!!!");
            client.connect();
        } else {
            new Thread() {
                @Override
                public void run() {
                    // 需要在子线程中调用
                    PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
                    // await() blocks until the service answers; a return code of 0 means success,
                    // and any other code leaves mToken unchanged.
                    TokenResult result = tokenResult.await();
                    if (result.getTokenRes().getRetCode() == 0) {
                        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenSync---成功获取token");
                        String token = result.getTokenRes().getToken();
                        mToken = token;
                        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenSync---token=" + token);
                    }
                }
            }.start();
        }
    }

    /**
     * This variant does not block: the request starts on the caller's thread and the callback only
     * logs, so mToken is not updated here.
     */
    public void getTokenAsyn() {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenAsyn");
        if (!client.isConnected()) {
            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenAsyn---HuaweiApiClient未连接!!!!!!!");
            client.connect();
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            // The token result is delivered asynchronously to the callback below.
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                    LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getTokenAsyn---成功获取token");
                }
            });
        }
    }

    public void getPushStatus() {
        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getPushStatus");
        if (!client.isConnected()) {
            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getPushStatus---获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            new Thread() {
                @Override
                public void run() {
                    LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---getPushStatus---开始获取PUSH连接状态");
                    // Runs on a new thread rather than on the caller's thread.
                    HuaweiPush.HuaweiPushApi.getPushState(client);
                }
            }.start();
        }
    }

    public void setReceiveNormalMsg(boolean flag) {
        if (!client.isConnected()) {
            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---setReceiveNormalMsg---设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            client.connect();

        } else {
            if (flag) {
                LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---setReceiveNormalMsg---允许应用接收push消息");
            } else {
                LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---setReceiveNormalMsg---禁止应用接收push消息");
            }
            // true lets the app receive normal push messages and false blocks them; the request is
            // sent only while the client is connected.
            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, flag);
        }
    }

    public void deleteToken() {
        if (!client.isConnected()) {
            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---deleteToken---注销token失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Skipped until a token has been fetched; a PushException from deleteToken is
                    // logged on the worker thread and does not reach the caller.
                    if (mToken != null) {
                        LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---deleteToken---删除Token：" + mToken);
                        try {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, mToken);
                        } catch (PushException e) {
                            LogTools.saveLog("HUAPUSH", "HuaweiConfiguration---deleteToken---删除Token失败:" + e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }
}
