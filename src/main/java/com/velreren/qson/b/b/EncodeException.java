package com.velreren.qson.b.b;

/**
 * A value the qson encoder cannot write.
 */
public class EncodeException extends RuntimeException {

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(Throwable cause) {
        super(cause);
    }
}
