package com.bellevio.pelisplusiptv.pelispluschromecast.core.models

/**
 * A parsed .m3u file: its header name and parameters, and its channels.
 */
class M3UPlaylist {
    var playlistName: String? = null
    var playlistParams: String? = null
    var playlistItems: MutableList<M3U>? = null
}
