// Stand-in for xUtils (com.lidroid.xutils): a failed request, with its HTTP status (0 = no answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String message) {
        super(exceptionCode + " " + message);
    }
}
