/*
 * Lets a user ask for an activation code and then submit it, returning RESULT_OK to the caller
 * once PutValidateTokenTask succeeds. The request button opens a messaging page. The validate
 * button checks the field, shows a progress dialog and runs the task with the typed code. The task
 * answers through one of the two runOnUIThread callbacks. Success marks the session active and
 * finishes; failure dismisses the dialog and shows a message chosen by the exception type, leaving
 * the screen open for another try. Back finishes with RESULT_CANCELED.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.exceptions.ForbiddenException
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.views.EditText
import com.crashlytics.android.Crashlytics
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.MessageUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.ProgressDialog
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.PutValidateTokenTask
import io.fabric.sdk.android.Fabric

class StepActivity : BaseActivity(), View.OnClickListener, BackgroundTaskCallBack<Int> {
    val TAG = "StepActivity"

    private var code: EditText? = null
    /**
     * Kept so dismissProgress closes the same dialog. While it is non-null, showProgress creates
     * no second one.
     */
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        code = findViewById(R.id.code)
        findViewById<LinearLayout>(R.id.request).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.validate).setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {

        // A null view throws here.
        when (v!!.id) {
            R.id.request -> {
                // When the package is installed, the intent is pinned to it. Otherwise a plain
                // view intent lets the system pick a handler for the page.
                if (isPackageInstalled("com.facebook.orca", packageManager)) {
                    val messengerIntent = Intent().setPackage("com.facebook.orca")
                    messengerIntent.data = Uri.parse("https://m.me/ExamplePage")
                    startActivity(messengerIntent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.facebook.com/ExamplePage")
                    startActivity(intent)
                }
            }
            R.id.validate -> {
                // Nothing is sent for an invalid field, and validate shows the error itself.
                if (validate()) {
                    showProgress()
                    val task = PutValidateTokenTask(this, this)
                    // The text is sent as typed, untrimmed.
                    task.setToken(code!!.text.toString())
                    task.execute()
                }
            }
        }
    }

    private fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        try {
            // Flags 0 are enough because only existence matters; NameNotFoundException means the
            // package isn't installed.
            packageManager.getPackageInfo(packagename, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    companion object {

        fun openForResult(base: BaseActivity, requestCode: Int) {
            val intent = Intent(base, StepActivity::class.java)
            base.startActivityForResult(intent, requestCode)
        }
    }

    /* validate text field*/
    private fun validate(): Boolean {
        // The blank check also covers empty text. For example, "  " fails, while " 12 " passes and
        // is later sent with its spaces.
        if (code == null || code?.text == null || code?.text.isNullOrBlank() || code?.text?.length == 0) {
            MessageUtil.with(this).show(R.string.error_general, R.string.error_input_code, android.R.color.holo_red_dark)
            return false
        }
        return true
    }

    private fun showProgress() {
        if (!isFinishing) {
            if (dialog == null) {
                dialog = ProgressDialog(this)
                dialog?.show()
            }
        }
    }

    private fun dismissProgress() {
        if (!isFinishing) {
            if (dialog != null)
                // The reference is cleared only after a showing dialog is dismissed. While
                // finishing, nothing is touched.
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                    dialog = null
                }
        }
    }

    override fun runOnUIThread(result: Int?) {
        // The Int value isn't read; only success matters. The session is saved with active = 1
        // before RESULT_OK is set, so the caller reads the updated session.
        if (!isFinishing) {
            dismissProgress()
            val session = securityManager.session
            session.active = 1
            securityManager.updateSession(session)
            //send activate
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun runOnUIThread(e: Exception?) {
        dismissProgress()
        // Internet errors, unauthorized errors (shown as user not found), forbidden errors (shown
        // as an invalid token) and all other errors each get their own message.
        if (e is InternetAccessException)
            MessageUtil.with(this).show(R.string.error_general, R.string.error_internet, android.R.color.holo_red_dark)
        else if (e is UnAuthorizeException)
            MessageUtil.with(this).show(R.string.error_general, R.string.error_user_no_found, android.R.color.holo_red_dark)
        else if (e is ForbiddenException)
            MessageUtil.with(this).show(R.string.error_general, R.string.error_token_invalid, android.R.color.holo_red_dark)
        else
            MessageUtil.with(this).show(R.string.error_general, R.string.error_general_content, android.R.color.holo_red_dark)
    }

    override fun getLayoutResourceId() = R.layout.activity_step

    override fun getAppBarId() = R.id.toolbar_step

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun getImageId() = 0

    override fun hasAccount() = true
}
