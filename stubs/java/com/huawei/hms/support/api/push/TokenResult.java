// Stand-in for Huawei Mobile Services: the answer to a token request (return code 0 and the token).
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static class TokenRes {
        private final int retCode;
        private final String token;

        TokenRes(int retCode, String token) {
            this.retCode = retCode;
            this.token = token;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getToken() {
            return token;
        }
    }

    private final TokenRes res;

    TokenResult(int retCode, String token) {
        res = new TokenRes(retCode, token);
    }

    public TokenRes getTokenRes() {
        return res;
    }
}
