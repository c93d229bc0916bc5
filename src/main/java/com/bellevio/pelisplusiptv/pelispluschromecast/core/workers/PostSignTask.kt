/*
 * Signs in by POSTing the Session given to setData as JSON and returning the server's Session,
 * stamped with the request's provider id.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Session
import com.lanlalor.framework.workers.BackgroundTask
import com.google.gson.Gson
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class PostSignTask(context: Context?, callback: BackgroundTaskCallBack<Session>?): BackgroundTask<Session>(context,callback) {
    private var data: Session? = null

    override fun doInBackground(): Session {
        var url = getRouterBuilder(R.string.host).build(R.string.post_sign_in_api)
        // Without a prior setData the request is still sent, and the data!! that follows then
        // throws a NullPointerException.
        var result: Session = getNetworkManager().post(url,null, Gson().toJson(data), Session::class.java)
        // Carry the provider id of the sign-in request over to the returned session
        result.providerId = data!!.providerId
        return result;
    }

    fun setData(session: Session) {
        data = session
    }
}
