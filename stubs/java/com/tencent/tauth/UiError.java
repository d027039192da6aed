// Stand-in for the QQ sign-in SDK: an error of a sign-in or user-data request.
package com.tencent.tauth;

public class UiError {
}
