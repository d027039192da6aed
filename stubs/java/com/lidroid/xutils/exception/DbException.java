// Stands in for xUtils' DbException (com.lidroid.xutils): a failed DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
