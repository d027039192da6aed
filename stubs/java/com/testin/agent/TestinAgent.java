// Stand-in for the Testin crash-report SDK: no reports are sent, so the user name goes nowhere.
package com.testin.agent;

public final class TestinAgent {
    private TestinAgent() {
    }

    public static void setUserInfo(String info) {
    }
}
