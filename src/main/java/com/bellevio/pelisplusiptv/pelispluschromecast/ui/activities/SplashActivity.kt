/*
 * Shows an animated background while GetAdvertisingTask fetches the advertising settings, then
 * returns a result to its caller. The task reports through one of the two runOnUIThread callbacks.
 * On success the result is written into the session kept by securityManager. In either case the
 * activity sets its result and finishes 4000 ms after the callback. Back presses skip the default
 * handling, so the screen stays until a callback closes it.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Advertising
import com.crashlytics.android.Crashlytics
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.GetAdvertisingTask
import io.fabric.sdk.android.Fabric

/**
 * Started for result. It returns RESULT_OK once the advertising result is stored in the session,
 * and RESULT_CANCELED when the task fails, with no internet or any other error.
 */
class SplashActivity : BaseActivity(), BackgroundTaskCallBack<Advertising> {
    private var background: RelativeLayout? = null
    private var animationDrawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        GetAdvertisingTask(this, this).execute()

        background = findViewById(R.id.background)
        // The layout background must be an AnimationDrawable, or this cast throws. Frames fade in
        // over 5000 ms and out over 2000 ms.
        animationDrawable = background!!.background as AnimationDrawable
        animationDrawable?.setEnterFadeDuration(5000)
        animationDrawable?.setExitFadeDuration(2000)
        animationDrawable?.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) return false
        return super.onKeyDown(keyCode, event)
    }

    override fun runOnUIThread(result: Advertising?) {
        // While finishing, nothing is stored and no result is set. A null result is still stored,
        // which clears the session's advertising.
        if (!isFinishing) {
            //update from task background
            val session = securityManager.session
            session.advertising = result
            securityManager.updateSession(session)
            //continue process
            background!!.postDelayed({
                setResult(Activity.RESULT_OK)
                finish()
            }, 4000)
        }
    }

    override fun runOnUIThread(e: Exception?) {
        // This runs without an isFinishing check. After the same 4000 ms delay it returns
        // RESULT_CANCELED and leaves the session unchanged.
        background!!.postDelayed({
            setResult(Activity.RESULT_CANCELED)
            finish()
        }, 4000)
    }

    override fun getLayoutResourceId() = R.layout.activity_splash

    override fun getAppBarId() = 0

    override fun getToolbarId() = 0

    override fun getToolbarTitleId() = 0

    override fun getImageId() = 0

    override fun hasAccount() = false

    companion object {
        /**
         * The caller matches requestCode in its onActivityResult to read RESULT_OK or
         * RESULT_CANCELED.
         */
        fun open(base: BaseActivity, requestCode: Int) {
            val intent = Intent(base, SplashActivity::class.java)
            base.startActivityForResult(intent, requestCode)
        }
    }
}
