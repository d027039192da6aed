// Stands in for xUtils' HttpException (com.lidroid.xutils): a failed HttpUtils download.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
