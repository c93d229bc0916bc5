package com.lanlalor.framework.exceptions;

import android.net.NetworkInfo;

/**
 * Thrown by NetworkManager before any request when no active network is connected. The network
 * info of that moment is only taken, not kept.
 */
public class InternetAccessException extends Exception {
    public InternetAccessException(NetworkInfo info, String message) {
        super(message);
    }
}
