/*
 * Turns the text of an M3U playlist into an M3UPlaylist. parseFile reads the whole stream into one
 * string, splits it at every "#EXTINF:" marker, and handles each chunk as either the header (it
 * contains "#EXTM3U") or one channel entry. For an entry it copies the quoted tvg-logo,
 * group-title and tvg-name values up to their closing quote. Without tvg-name, the name becomes
 * the text after the first comma. The URL starts at the first "http". Entries are collected in
 * file order and attached to the playlist once at the end.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.utils

import android.util.Log

import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3UPlaylist

import java.io.InputStream

class M3UParser {
    companion object {
        private const val EXT_M3U = "#EXTM3U"
        private const val EXT_INF = "#EXTINF:"
        private const val EXT_PLAYLIST_NAME = "#PLAYLIST"
        private const val EXT_GROUP = "group-title=\""
        private const val EXT_LOGO = "tvg-logo=\""
        private const val EXT_NAME = "tvg-name=\""
        private const val EXT_URL = "http"

        // Reads the whole stream at once; an empty stream gives an empty string
        private fun convertStreamToString(stream: InputStream): String {
            return try {
                java.util.Scanner(stream).useDelimiter("\\A").next()
            } catch (e: java.util.NoSuchElementException) {
                ""
            }
        }
        fun parseFile(stream: InputStream): M3UPlaylist {
            val playlist = M3UPlaylist()
            val playlistItems: MutableList<M3U> = mutableListOf()
            val urlData = convertStreamToString(stream).split(EXT_INF.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            urlData.forEachIndexed { index , line ->
                Log.i("line",line)
                // Only a chunk holding "#EXTM3U" sets the playlist name and params, and it never
                // adds an entry.
                if(line.contains(EXT_M3U)){
                    if (line.contains(EXT_PLAYLIST_NAME)) {
                        // Params are the text between "#EXTM3U" and "#PLAYLIST". The name is what
                        // follows, with colons removed. Example: "#EXTM3U x #PLAYLIST:News" gives
                        // params " x " and name "News".
                        var params = line.substring(EXT_M3U.length, line.indexOf(EXT_PLAYLIST_NAME))
                        var name = line.substring((line.indexOf(EXT_PLAYLIST_NAME)+EXT_PLAYLIST_NAME.length))
                        playlist.playlistName = name.replace(":","").trim()
                        playlist.playlistParams = params
                    } else {
                        playlist.playlistName = "Noname Playlist"
                        playlist.playlistParams = "No Params"
                    }
                } else {
                    val m3u = M3U()

                    var p = 0
                    var logo = ""
                    if (line.contains(EXT_LOGO)) {
                        // p starts just past the opening quote. Setting p to the line length ends
                        // the loop at the closing quote. With tvg-logo="a.png" this gives "a.png".
                        // With no closing quote it copies to the end of the chunk.
                        p = line.indexOf(EXT_LOGO) + EXT_LOGO.length
                        while(p < line.length ) {
                            if (line[p] != '"'){
                                logo += line[p]
                                p += 1
                            } else {
                                p = line.length
                            }
                        }
                        m3u.icon = logo
                    }

                    var group  = ""
                    if (line.contains(EXT_GROUP)) {
                        p = line.indexOf(EXT_GROUP) + EXT_GROUP.length
                        while(p < line.length ) {
                            if (line[p] != '"') {
                                group += line[p]
                                p += 1
                            } else {
                                p = line.length
                            }
                        }
                        m3u.group = group
                    }

                    var name: String
                    if (line.contains(EXT_NAME)) {
                        name = ""
                        p = line.indexOf(EXT_NAME) + EXT_NAME.length
                        while(p < line.length ) {
                            if (line[p] != '"'){
                                name += line[p]
                                p += 1
                            } else {
                                p = line.length
                            }
                        }
                        CommonLogger.log("name",name,LogType.WARNING)
                        m3u.name = name
                    } else {
                        // Removing the logo and group attributes first keeps commas inside their
                        // values from being taken as the name separator.
                        var data = line
                            .replace("${EXT_LOGO}${logo}\"", "")
                            .replace("${EXT_GROUP}${group}\"", "")
                        name = ""
                        p = data.indexOf(",") +1
                        while(p < data.length ) {
                            if (data[p] != 0x0A.toChar()) {
                                name += data[p]
                                p += 1
                            } else {
                                p = data.length
                            }
                        }
                        CommonLogger.log("name",name,LogType.WARNING)
                        m3u.name = name
                    }

                    try{
                        var data = line
                            .replace("${EXT_LOGO}${logo}\"", "")
                            .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        CommonLogger.log("SIZE-DATA","total -> " + data.size,LogType.WARNING)

                        // With fewer than two fields, data[1] throws. If the field has no "http",
                        // indexOf returns -1 and substring throws. Either way control moves to the
                        // catch block.
                        var dataValid = data[1]
                            .substring(data[1].indexOf(EXT_URL))
                            .replace("\n","")
                            .replace("\r","")
                        CommonLogger.log("parse-url->",dataValid,LogType.WARNING)
                        m3u.url = dataValid.trim()
                    } catch (e:Exception){
                        var data = line
                            .replace("${EXT_LOGO}${logo}\"", "")
                            .replace("${EXT_GROUP}${group}\"", "")
                            .replace("0,","")
                        CommonLogger.log("replace-result",data,LogType.WARNING)

                        val lineUrl = data.indexOf(EXT_URL)
                        // Without any "http", the entry keeps no URL from this parser.
                        if (lineUrl != -1) {
                            var url = ""
                            p = data.indexOf(EXT_URL)
                            while(p < data.length ) {
                                if (data[p] != 0x0A.toChar() && data[p] != ' ') {
                                    url += data[p]
                                    p += 1
                                } else {
                                    p = data.length
                                }
                            }
                            CommonLogger.log("url->>",url,LogType.WARNING)
                            m3u.url = url.trim()
                        }
                    }

                    // Every non-header chunk becomes an entry, whether or not a name or URL was
                    // found.
                    playlistItems.add(m3u)
                }
            }
            playlist.playlistItems = playlistItems
            return playlist
        }
    }
}
