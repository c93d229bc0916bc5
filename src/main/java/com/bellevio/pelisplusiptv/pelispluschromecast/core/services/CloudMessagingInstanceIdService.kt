/*
 * Sends the device's Firebase instance token to the server through PostDevicesTask. onTokenRefresh
 * reads the new token and passes it to sendRegistrationToServer, which the registration service
 * also calls. That method rejects a null or empty token, then hands the token to the task and
 * starts it. The callback only logs the task's Int result or its exception on the UI thread.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.services

import android.content.Context
import android.util.Log
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.PostDevicesTask
import java.io.IOException

class CloudMessagingInstanceIdService : FirebaseInstanceIdService(){
    companion object {
        private const val TAG = "CloudMessagingInstance"

        @Throws(IOException::class, NullPointerException::class)
        public fun sendRegistrationToServer(context: Context, token: String?) {
            // A non-empty token makes let return Unit, so the elvis branch is skipped. An empty
            // token throws inside let, and a null token throws through the elvis branch.
            token?.let {
                if(token.isEmpty()) {
                    throw NullPointerException("google cloud messaging is null or empty")
                }
            }?: throw NullPointerException("google cloud messaging is null or empty")

            val postDevicesTask = PostDevicesTask(context, object : BackgroundTaskCallBack<Int> {
                override fun runOnUIThread(result: Int) {
                    CommonLogger.log(TAG, "RESUTL : " + result, LogType.WARNING)
                }

                override fun runOnUIThread(e: Exception) {
                    CommonLogger.log(TAG, e, LogType.ERROR)
                }

            })
            postDevicesTask.setData(token)
            postDevicesTask.execute()
        }
    }

    override fun onTokenRefresh() {
        val token = FirebaseInstanceId.getInstance()!!.token!!
        Log.i(TAG, "Refreshed token:$token")
        // An empty token is dropped here, so the empty-token exception is not raised from this
        // path. Only IOException is caught below.
        if (token.isEmpty()){
            return
        }
        try {
            sendRegistrationToServer(this, token)
        }catch (e: IOException){
            Log.i(TAG, e.toString())
        }
    }
}
