package com.lanlalor.framework.exceptions;

/**
 * Thrown by NetworkManager for an HTTP 401 (Unauthorized) answer, with the
 * error body as the message.
 * The playlist download (NetworkingM3u) throws it for every status other than 200.
 */
public class UnAuthorizeException extends Exception {
    public UnAuthorizeException(String message) {
        super(message);
    }
}
