package com.lanlalor.framework.callbacks;

import android.os.Bundle;

/**
 * The steps of an AccountManager sign-in screen (see LoginActivity).
 */
public interface AuthenticationCallBack<TUserEntity> {
    /**
     * Called once the user is signed in, to store the account and close the screen.
     */
    void finishAuthentication(TUserEntity user, String password);

    void loadAuthenticatorResponse();

    void finishAuthenticatorResponse();

    void setAccountAuthenticatorResult(Bundle result);
}
