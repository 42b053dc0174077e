/*
 * Checked exception for name and element errors in the value containers; the encoder wraps it in
 * EncodeException while encoding.
 */
package com.velreren.qson.a;

public class QsonException extends Exception {

    public QsonException(String message) {
        super(message);
    }

    public QsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public QsonException(Throwable cause) {
        super(cause);
    }
}
