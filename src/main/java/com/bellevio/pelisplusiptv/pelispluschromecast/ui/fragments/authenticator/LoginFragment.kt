/*
 * Runs Google sign-in on the login screen. A click on the Google button shows a progress dialog
 * and launches the sign-in intent with request code 100. onActivityResult turns the returned
 * account into a Session and hands it to PostSignTask, which reports back through one of the
 * runOnUIThread overloads. Those overloads dismiss the dialog and then either finish
 * authentication on the host activity or show an error message. Most UI steps first check isAdded
 * and !isDetached, so a callback that arrives after the fragment has left its activity does
 * nothing.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.authenticator

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.models.Session
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.authenticator.LoginSocial
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.MessageUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.ProgressDialog
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.PostSignTask
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity

class LoginFragment : BaseFragment(), View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, BackgroundTaskCallBack<Session> {

    /**
     * Set by showProgress and cleared by dismissProgress once the dialog is dismissed, which lets
     * a later click show a fresh dialog.
     */
    private var dialog: ProgressDialog? = null
    private val TAG = "LoginFragment"

    override fun onCreateView(savedInstanceState: Bundle?) {
        if (findViewById<View>(R.id.loginWithGoogle) != null) {
            // onClick reads LoginSocial.googleSignInClient, which is set up here, so the click
            // handler is only attached when the same button exists.
            LoginSocial.withGooglePlus(parent, this)
            findViewById<View>(R.id.loginWithGoogle)!!.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        if (view!!.id == R.id.loginWithGoogle) {
            showProgress()
            val googleSignInClient = LoginSocial.googleSignInClient
            startActivityForResult(googleSignInClient!!.signInIntent, 100)
        }
    }

    private fun showProgress() {
        // The dialog == null check stops repeated clicks from stacking a second dialog.
        if (isAdded && !isDetached && dialog == null) {
            dialog = ProgressDialog(parent)
            dialog!!.show()
        }
    }

    private fun dismissProgress() {
        val dialog = dialog
        if (isAdded && !isDetached && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss()
                this.dialog = null
            }
        }
    }

    private fun onSession(session: Session) {
        if (isAdded && !isDetached) {
            CommonLogger.log(TAG, Gson().toJson(session), LogType.WARNING)
            // This fragment is passed as the BackgroundTaskCallBack, so the task's outcome arrives
            // in the runOnUIThread overloads below.
            val task = PostSignTask(parent, this)
            task.setData(session)
            task.execute()
        }
    }

    private fun onSessionException(exception: Exception) {
        if (isAdded && !isDetached) {
            // InternetAccessException gives the internet error, ForbiddenException gives the
            // blocked-login message, and anything else gives the general error.
            when (exception) {
                is InternetAccessException -> MessageUtil.with(parent).show(R.string.error_general, R.string.error_internet, android.R.color.holo_red_dark)
                is ForbiddenException -> MessageUtil.with(parent).show(R.string.error_login, R.string.error_login_blocked, android.R.color.holo_red_dark)
                else -> MessageUtil.with(parent).show(R.string.error_general, R.string.error_general_content, android.R.color.holo_red_dark)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 100 is the request code passed to startActivityForResult in onClick.
        if (100 == requestCode) {
            val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult rethrows a failed sign-in as ApiException, which is caught below; a
                // null account builds no session.
                val result: GoogleSignInAccount? = signedInAccountFromIntent.getResult(ApiException::class.java)
                if (result != null) {
                    val session = Session()
                    // The account id gets an "l" prefix, so id "123" becomes "l123".
                    session.providerId = "l" + result.id
                    session.email = result.email
                    session.name = result.givenName
                    session.surname = result.familyName
                    if (result.photoUrl != null) {
                        session.photo = result.photoUrl!!.toString()
                    } else {
                        // An account without a photo URL stores this fixed text in place of a
                        // link.
                        session.photo = "Sin imagen"
                    }
                    onSession(session)
                }
            } catch (e: ApiException) {
                dismissProgress()
                // Wrapping in a plain Exception keeps only the message, so onSessionException
                // always takes its general-error branch.
                onSessionException(Exception(e.message))
            }

            // Runs after both the success path and the failure path for request code 100.
            revokeAccess()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    private fun revokeAccess() {
        try {
            Auth.GoogleSignInApi.revokeAccess(LoginSocial.googleApiClient).setResultCallback {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun runOnUIThread(result: Session?) {
        if (isAdded && !isDetached) {
            CommonLogger.log(TAG, Gson().toJson(result), LogType.WARNING)
            dismissProgress()
            // The host must be AuthenticatorActivity, or this cast throws; a null result throws at
            // result!!.
            val activity = parent as AuthenticatorActivity
            activity.finishAuthentication(result!!, "12345")
        }
    }

    override fun runOnUIThread(exception: Exception?) {
        if (isAdded && !isDetached) {
            dismissProgress()
            if (isAdded && !isDetached) {
                // Same exception-to-message mapping as onSessionException, applied to failures
                // reported by PostSignTask.
                when (exception) {
                    is InternetAccessException -> MessageUtil.with(parent).show(R.string.error_general, R.string.error_internet, android.R.color.holo_red_dark)
                    is ForbiddenException -> MessageUtil.with(parent).show(R.string.error_login, R.string.error_login_blocked, android.R.color.holo_red_dark)
                    else -> MessageUtil.with(parent).show(R.string.error_general, R.string.error_general_content, android.R.color.holo_red_dark)
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_authenticator_login
    }
}
