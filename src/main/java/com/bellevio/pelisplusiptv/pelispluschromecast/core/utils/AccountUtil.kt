/*
 * Marks the user as logged out in the default shared preferences, then shuts down the app's
 * activity stack and schedules MainActivity to relaunch with a force-logout extra before ending
 * the process. logout sets the flag, builds a SecurityManager for the activity and passes both to
 * restartApp. isLoggedOut reads the same preference key and returns false when it was never
 * written.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.app.ActivityCompat

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.managers.SecurityManager
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MainActivity

import java.util.Random

object AccountUtil {
    fun logout(parent: BaseActivity?) {
        if (parent == null) return

        setLoggedOut(parent,true)

        val securityManager = SecurityManager(parent)
        restartApp(securityManager,parent)
    }

    fun setLoggedOut(parent: BaseActivity?,isLoggedOut:Boolean){
        if (parent == null) return

        PreferenceManager.getDefaultSharedPreferences(parent.applicationContext)
            .edit()
            .putBoolean("com.lanlalor.mobile.framework.account:logged_out", isLoggedOut)
            .apply();
    }

    fun isLoggedOut(parent: BaseActivity):Boolean{
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(parent.applicationContext)
        return sharedPref.getBoolean("com.lanlalor.mobile.framework.account:logged_out",false)
    }

    fun restartApp(manager: SecurityManager,parent:BaseActivity?){
        if (parent == null) return
        manager.removeAccounts()
        ActivityCompat.finishAffinity(parent)
        val mStartActivity = Intent(parent, MainActivity::class.java)
        mStartActivity.putExtra("com.lanlalor.mobile.framework:force_logout",true)
        // The flag is set again here so that callers who reach restartApp directly, without going
        // through logout, still leave it set.
        AccountUtil.setLoggedOut(parent,true)
        // A random request code plus FLAG_CANCEL_CURRENT means any matching earlier pending intent
        // is cancelled and replaced rather than reused.
        val mPendingIntentId = Random().nextInt()
        val mPendingIntent = PendingIntent.getActivity(parent, mPendingIntentId, mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT)
        val mgr = parent.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A trigger time of 0 on the RTC clock is already in the past, so the alarm fires as soon
        // as the system handles it.
        mgr.set(AlarmManager.RTC, 0, mPendingIntent)
        // Ends the process at once, so the relaunch depends entirely on the alarm set above.
        kotlin.system.exitProcess(0)
    }
}
