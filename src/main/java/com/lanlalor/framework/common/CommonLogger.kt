package com.lanlalor.framework.common

import android.util.Log

import com.lanlalor.framework.enums.LogType

object CommonLogger {
    /**
     * Maps each LogType to the android.util.Log call of the same level. A null msg is logged as
     * "null", since android.util.Log rejects a null message.
     */
    @JvmStatic
    fun log(tag : String, msg : String?, type: LogType) {
        val text = msg ?: "null"
        when (type) {
            LogType.INFO -> Log.i(tag, text)
            LogType.DEBUG -> Log.d(tag, text)
            LogType.WARNING -> Log.w(tag, text)
            LogType.ERROR -> Log.e(tag, text)
        }
    }

    /**
     * The throwable is logged and its stack trace is also printed, so it shows up twice in the
     * output.
     */
    @JvmStatic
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
