// Stand-in for the QQ sign-in SDK: the listener of a sign-in or user-data request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
