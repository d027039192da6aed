// Stand-in for the Weibo sign-in SDK: an access token of a Weibo user.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    private final long expiresAt;

    public Oauth2AccessToken(String token, String uid, long expiresAt) {
        this.token = token;
        this.uid = uid;
        this.expiresAt = expiresAt;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresAt;
    }
}
