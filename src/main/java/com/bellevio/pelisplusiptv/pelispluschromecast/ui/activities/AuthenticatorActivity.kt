/*
 * Hosts the sign-in screen. onCreate starts crash reporting, prepares an animated background and
 * puts a LoginFragment into the fragments container. When login succeeds, finishAuthentication
 * stores the Session as JSON in the authenticator result, registers the account and returns
 * RESULT_OK to whoever called openForResult. A companion flag stops a second launch while one is
 * pending. onResume, onStop and onDestroy each clear that flag.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.activities.LoginActivity
import com.lanlalor.framework.models.Session
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.AccountUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.authenticator.LoginFragment

import io.fabric.sdk.android.Fabric

class AuthenticatorActivity : LoginActivity<Session>() {
    private var background: RelativeLayout? = null
    private var animationDrawable: AnimationDrawable? = null

    override fun getToolbarId(): Int {

        return R.id.toolbar
    }

    override fun getAppBarId(): Int {

        return R.id.toolbar_authenticator
    }

    override fun getImageId(): Int {

        return 0
    }

    override fun getToolbarTitleId(): Int {

        return R.id.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        background = findViewById<RelativeLayout>(R.id.background)
        // The background view of the layout must hold an AnimationDrawable, or this cast throws.
        animationDrawable = background!!.background as AnimationDrawable
        // Frames cross-fade in over 5000 ms and out over 2000 ms. The animation is only started in
        // onResume.
        animationDrawable!!.setEnterFadeDuration(5000)
        animationDrawable!!.setExitFadeDuration(2000)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragments, LoginFragment.newInstance())
                .commit()
    }

    /**
     * Back pops one fragment when the back stack has entries and finishes otherwise. It returns
     * true so the default back handling does not also run. LoginFragment is added without
     * addToBackStack, so it never counts as an entry.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fm = supportFragmentManager
            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
            } else {
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutResourceId(): Int {

        return R.layout.activity_authenticator
    }

    override fun finishAuthentication(user: Session, password: String) {
        val result = Bundle()
        // The session JSON is stored under this key so readers of the authenticator result can
        // rebuild the Session with Gson.
        result.putString("com.lanlalor.mobile.framework:session", Gson().toJson(user))
        setAccountAuthenticatorResult(result)
        // The account is registered under the user's email, with the same bundle attached.
        securityManager.registerAccount(user.email, password, result)
        AccountUtil.setLoggedOut(this, false)

        setResult(Activity.RESULT_OK)
        finish()
    }

    override protected fun onResume() {
        super.onResume()
        // Because the flag is cleared once the screen is showing, openForResult only blocks
        // launches made between the first call and this resume.
        isOnAuthenticator = false
        animationDrawable!!.start()

    }

    override fun onStop() {
        super.onStop()
        isOnAuthenticator = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isOnAuthenticator = false
    }

    companion object {
        private var isOnAuthenticator = false

        /**
         * The result arrives in base's onActivityResult under requestCode.
         */
        fun openForResult(base: BaseActivity, requestCode: Int) {
            if (isOnAuthenticator) return
            isOnAuthenticator = true
            val intent = Intent(base, AuthenticatorActivity::class.java)
            base.startActivityForResult(intent, requestCode)
        }
    }
}
