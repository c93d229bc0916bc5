/*
 * Fetches the advertising record with a GET to a route built from the host and advertising API
 * resources, deserializing the reply into Advertising; it needs no setup call and sends no body.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.models.Advertising
import com.lanlalor.framework.workers.BackgroundTask
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class GetAdvertisingTask(context: Context?,callback: BackgroundTaskCallBack<Advertising>?): BackgroundTask<Advertising>(context,callback) {
    override fun doInBackground(): Advertising {
        var url = getRouterBuilder(R.string.host).build(R.string.get_advertising_api)
        return getNetworkManager().get(url, null, Advertising::class.java)
    }
}
