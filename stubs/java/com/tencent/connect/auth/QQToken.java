// Stand-in for the QQ sign-in SDK: the open id and access token of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;
    private long expiresAt;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null && !openId.isEmpty()
                && System.currentTimeMillis() < expiresAt;
    }
}
