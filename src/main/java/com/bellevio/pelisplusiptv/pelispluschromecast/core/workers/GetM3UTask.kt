/*
 * Loads an M3U playlist from a caller-supplied address, handing the download and parsing to its
 * own NetworkingM3u instance rather than the base task's network manager.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.workers

import android.content.Context
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.workers.BackgroundTask
import com.bellevio.pelisplusiptv.pelispluschromecast.core.abstractions.NetworkingM3u
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3UPlaylist

class GetM3UTask(context: Context?, callback: BackgroundTaskCallBack<M3UPlaylist>?): BackgroundTask<M3UPlaylist>(context,callback) {
    private var url: String? = null;
    private val networkManager = NetworkingM3u(context);
    override fun doInBackground(): M3UPlaylist {
        return networkManager.getListM3u(url)
    }

    /**
     * Set this before the task runs, because doInBackground passes the value on unchecked, null
     * included.
     */
    fun setUrl(url: String?) {
        this.url = url
    }
}
