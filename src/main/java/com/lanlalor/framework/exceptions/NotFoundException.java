package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 404 (Not Found) answer, with the
 * error body as the message.
 */
public class NotFoundException extends Exception {
    public NotFoundException(String message) {
        super(message);
    }
}
