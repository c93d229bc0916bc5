/*
 * Base login screen that answers an AccountManager request passed in its intent: on create it
 * takes the response and marks the request as continuing, and on finish it sends back the result
 * bundle set by a subclass, or a cancel error if none was set.
 */
package com.lanlalor.framework.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.lanlalor.framework.callbacks.AuthenticationCallBack;

public abstract class LoginActivity<TUserEntity> extends BaseActivity implements
		AuthenticationCallBack<TUserEntity> {

	private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
	/**
	 * Stays null until setAccountAuthenticatorResult is called, and null at finish means the
	 * caller gets a cancel error.
	 */
	private Bundle mAccountResultBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadAuthenticatorResponse();
	}

	@Override
	public void finish() {
		// Answers before super.finish so the waiting caller gets a reply whenever the screen
		// closes.
		finishAuthenticatorResponse();
		super.finish();
	}

	@Override
	public void loadAuthenticatorResponse() {
		mAccountAuthenticatorResponse = getIntent().getParcelableExtra(
				AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (mAccountAuthenticatorResponse != null) {
			mAccountAuthenticatorResponse.onRequestContinued();
		}
	}

	@Override
	public void finishAuthenticatorResponse() {
		if (mAccountAuthenticatorResponse != null) {
			if (mAccountResultBundle != null) {
				mAccountAuthenticatorResponse.onResult(mAccountResultBundle);
			} else {
				mAccountAuthenticatorResponse.onError(
						AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			// Cleared so a second finish does not answer the same response twice.
			mAccountAuthenticatorResponse = null;
		}
	}

	@Override
	public final void setAccountAuthenticatorResult(Bundle result) {
		mAccountResultBundle = result;
	}

	@Override
	protected boolean hasAccount() {
		return true;
	}

	@Override
	protected boolean ignoreAuth() {
		return true;
	}
}
