/*
 * Validates a token with a bodyless PUT whose route carries the session's provider id and the
 * token set through setToken, returning the server's integer reply.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class PutValidateTokenTask(context: Context, callback: BackgroundTaskCallBack<Int>): BackgroundTask<Int>(context,callback) {
    private var token: String = ""
    override fun doInBackground(): Int {
        // The !! throws if there is no session.
        var url = getRouterBuilder(R.string.host).build(R.string.put_valite_token_api, getSecurityManager().getSession()!!.providerId, token)
        return getNetworkManager().put(url, null, null, Int::class.java)
    }

    fun setToken(token: String) {
        this.token = token
    }
}
