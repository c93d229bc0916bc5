package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 400 (Bad Request) answer, with the
 * error body as the message.
 */
public class BadRequestException extends Exception {
    public BadRequestException(String message) {
        super(message);
    }
}
