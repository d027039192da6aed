// Stand-in for the Weibo sign-in SDK: why an authorization failed (this stand-in only cancels).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
