/*
 * Checked exception that carries an optional detail message.
 */
package com.b.a.a.exceptions;

public class AppException extends Exception {
    public AppException() {
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }
}
