package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 501 (Not Implemented) answer, with the
 * error body as the message.
 */
public class NotImplementedException extends Exception {
    public NotImplementedException(String message) {
        super(message);
    }
}
