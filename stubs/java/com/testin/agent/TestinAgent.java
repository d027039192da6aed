// Stand-in for the Testin crash-report SDK: keeps the user name reports would carry.
package com.testin.agent;

public final class TestinAgent {
    private static volatile String userInfo;

    private TestinAgent() {
    }

    public static void setUserInfo(String info) {
        userInfo = info;
    }
}
