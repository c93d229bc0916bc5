/*
 * Implements the account authenticator callbacks that Android calls on behalf of AccountManager.
 * Adding an account, and confirming credentials without a password, both answer with an Intent for
 * AuthenticatorActivity that carries the caller's response object. Confirming with a password is
 * answered at once by comparing it with the password AccountManager stores for the account. Every
 * other callback returns null.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity
import java.security.MessageDigest

/**
 * This class is an implementation of AbstractAccountAuthenticator for authenticating accounts.
 */
class Authenticator
/**
 * Constructor. Keeps the context for later use.
 */
(private val mContext: Context) : AbstractAccountAuthenticator(mContext) {

    /**
     * {@inheritDoc}
     */
    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }

    /**
     * {@inheritDoc}
     */
    @Throws(NetworkErrorException::class)
    override fun addAccount(response: AccountAuthenticatorResponse,
                            accountType: String, authTokenType: String?, requiredFeatures: Array<String>?,
                            options: Bundle): Bundle {
        val intent = Intent(mContext, AuthenticatorActivity::class.java)
        // The response travels inside the Intent under AccountManager's own key, so the started
        // activity holds the object through which a result can go back to the waiting caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response)
        val bundle = Bundle()
        // A bundle that holds KEY_INTENT tells AccountManager that user interaction is needed, so
        // it launches this activity instead of treating the call as finished.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)
        return bundle
    }

    /**
     * {@inheritDoc}
     */
    @Throws(NetworkErrorException::class)
    override fun confirmCredentials(response: AccountAuthenticatorResponse,
                                    account: Account, options: Bundle?): Bundle {
        // Get an instance of the Android account manager
        val accountManager = AccountManager.get(mContext)
        // Create a Bundle containing the authentication result.
        val result = Bundle()
        // Both a null options bundle and a missing KEY_PASSWORD give null here, and that sends the
        // call on to the sign-in intent below.
        val password = options?.getString(AccountManager.KEY_PASSWORD)
        if (password != null) {
            // Compare the supplied password with the one stored for the account.
            val stored = accountManager.getPassword(account)
            // MessageDigest.isEqual compares the UTF-8 bytes of both strings, and an account with
            // no stored password never matches; for example, stored null with a supplied "abc"
            // yields false.
            val matches = stored != null && MessageDigest.isEqual(
                    stored.toByteArray(Charsets.UTF_8), password.toByteArray(Charsets.UTF_8))
            // The boolean result completes the confirmation without starting any activity.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, matches)
            return result
        }
        // Without a password, ask the user to sign in again.
        val intent = Intent(mContext, AuthenticatorActivity::class.java)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response)
        // Adds the account name so the activity is told which account is being confirmed.
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
        result.putParcelable(AccountManager.KEY_INTENT, intent)
        return result
    }

    /**
     * {@inheritDoc}
     */
    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account,
                              authTokenType: String, options: Bundle): Bundle? {
        // Returns null for every token type, so this authenticator issues no auth tokens, and the
        // callbacks after it also return null.
        return null
    }

    /**
     * {@inheritDoc}
     */
    override fun getAuthTokenLabel(authTokenType: String): String? {
        return null
    }

    /**
     * {@inheritDoc}
     */
    @Throws(NetworkErrorException::class)
    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account,
                                   authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    /**
     * {@inheritDoc}
     */
    @Throws(NetworkErrorException::class)
    override fun hasFeatures(response: AccountAuthenticatorResponse,
                             account: Account, features: Array<String>): Bundle? {
        return null
    }
}
