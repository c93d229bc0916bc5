package com.bellevio.pelisplusiptv.pelispluschromecast.core.abstractions.interfaces

import android.util.Log

import com.lanlalor.framework.enums.LogType

object CommonLogger {
    /**
     * Maps each LogType to the android.util.Log call of the same level.
     */
    fun log(tag : String, msg : String, type: LogType) {
        when (type) {
            LogType.INFO -> Log.i(tag, msg)
            LogType.DEBUG -> Log.d(tag, msg)
            LogType.WARNING -> Log.w(tag, msg)
            LogType.ERROR -> Log.e(tag, msg)
        }
    }

    /**
     * The throwable is logged and its stack trace is also printed, so it shows up twice in the
     * output.
     */
    fun log(tag: String, throwable: Throwable, type: LogType) {
        when (type) {
            LogType.INFO -> Log.i(tag, throwable.message, throwable)
            LogType.DEBUG -> Log.d(tag, throwable.message, throwable)
            LogType.WARNING -> Log.w(tag, throwable.message, throwable)
            LogType.ERROR -> Log.e(tag, throwable.message, throwable)
        }

        throwable.printStackTrace()
    }
}
