/*
 * Unchecked exception that carries only a message, passed to RuntimeException.
 */
package org.velreren.android.pingback.exception;

public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }
}
