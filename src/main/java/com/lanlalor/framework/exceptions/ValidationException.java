package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 422 (Unprocessable Entity) answer, with the
 * error body as the message.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
