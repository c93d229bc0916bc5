/*
 * Registers a device token by POSTing a JSON Device to the device route and returns the integer
 * the server sends back; setData builds that Device and must run first.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.google.gson.Gson
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.doRequest.Device

class PostDevicesTask(context: Context?, callback: BackgroundTaskCallBack<Int>?): BackgroundTask<Int>(context,callback) {
    private var data: Device? = null

    override fun doInBackground(): Int {
        var url = getRouterBuilder(R.string.host).build(R.string.post_device_api)
        return getNetworkManager().post(url, null, Gson().toJson(data), Int::class.java)
    }

    fun setData(token: String?) {
        // The provider id is read from the session when setData is called, not when the request is
        // sent.
        val device = Device()
        device.providerId = this.getSecurityManager().getSession().providerId
        device.token = token
        data = device
    }
}
