/*
 * Requests a page of Links for the current session's provider, filtered by a query; callers set
 * both through page and setQuery before the task runs, and doInBackground reads them when it
 * builds the route.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.google.gson.reflect.TypeToken
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links

class GetLinksTask (context: Context?, callback: BackgroundTaskCallBack<List<Links>>?): BackgroundTask<List<Links>>(context,callback) {

    private var page: Int = 0
    private var query: String = ""

    override fun doInBackground(): List<Links> {
        var url = getRouterBuilder(R.string.host).build(R.string.get_links_api, getSecurityManager().getSession().providerId,page,query)
        return getNetworkManager().get(
            url,
            null,
            object : TypeToken<MutableList<Links>>() {}.type
        )
    }

    fun page(pageCount: Int) {
        page = pageCount
    }

    fun setQuery(query: String) {
        this.query = query
    }
}
