/*
 * Fetches an M3U playlist with an HTTP GET through the inherited NetworkManager.connect and turns
 * the response body into an M3UPlaylist with M3UParser. Only a 200 response is parsed. Every other
 * status, 401 included, throws UnAuthorizeException carrying the error stream decoded as UTF-8.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.abstractions

import android.content.Context

import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.managers.NetworkManager
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3UPlaylist
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.M3UParser

import java.io.IOException
import java.net.HttpURLConnection

import org.apache.commons.io.IOUtils

class NetworkingM3u(context: Context?) : NetworkManager(context!!) {

    @Synchronized
    @Throws(IOException::class)
    fun getListM3u(url: String?) : M3UPlaylist {
        // A null url throws NullPointerException at url!! before any request is made.
        val response = connect(
            "GET",
            url!!,
            null,
            null,
            null
        )

        if (response.responseCode == HttpURLConnection.HTTP_OK) {
            return M3UParser.parseFile(response.io!!)
        } else if (response.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw UnAuthorizeException(IOUtils.toString(response.err, "utf-8"))
        } else {
            throw UnAuthorizeException(IOUtils.toString(response.err, "utf-8"))
        }
    }
}
