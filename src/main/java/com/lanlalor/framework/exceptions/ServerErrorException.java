package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 500 (Internal Server Error) answer, with the
 * error body as the message.
 */
public class ServerErrorException extends Exception {
    public ServerErrorException(String message) {
        super(message);
    }
}
