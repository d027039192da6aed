// Stand-in for the Weibo sign-in SDK: the listener of an authorization.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
