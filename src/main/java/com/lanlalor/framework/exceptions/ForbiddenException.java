package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 403 (Forbidden) answer, with the
 * error body as the message.
 */
public class ForbiddenException extends Exception {
    public ForbiddenException(String message) {
        super(message);
    }
}
