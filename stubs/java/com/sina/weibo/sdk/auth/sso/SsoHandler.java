// Stand-in for the Weibo sign-in SDK. There is no Weibo app or service here: an authorization is
// answered as cancelled by the user (on the main thread, as the SDK answers).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** Results of the Weibo app's sign-in screen: this stand-in starts none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
