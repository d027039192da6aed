// Stand-in for the Weibo sign-in SDK: keeps the last access token in the app's preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class AccessTokenKeeper {
    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }
}
