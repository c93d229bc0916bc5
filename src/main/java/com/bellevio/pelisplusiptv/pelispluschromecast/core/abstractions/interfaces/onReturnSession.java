/*
 * Callback contract with one method for a delivered Session and one for the exception raised
 * instead.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.abstractions.interfaces;

import com.lanlalor.framework.models.Session;

public interface onReturnSession {
    void onSession(Session session);
    void onSessionException(Exception ex);
}
