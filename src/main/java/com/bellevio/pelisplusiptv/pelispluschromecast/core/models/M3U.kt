/*
 * Entry in the M3U table holding a name, url, group, icon and duration. It has no Gson
 * annotations, and generate carries no column annotation.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.models

import com.bellevio.pelisplusiptv.pelispluschromecast.core.database.AppDatabase
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "M3U")
class M3U : Serializable{
    @PrimaryKey
    var id: Long? = null
    @Column(name = "name")
    var name: String? = null
    @Column(name = "url")
    var url: String? = null
    /**
     * The property group is stored in the column named team. It defaults to an empty string rather
     * than null.
     */
    @Column(name = "team")
    var group: String = ""
    @Column(name = "icon")
    var icon: String? = null
    @Column(name = "duration")
    var duration: String? = null
    var generate: Boolean = false

    /**
     * Only the duration is returned, braced inside a quoted key. For example, duration "120" gives
     * {'duration':{120}}, and a null duration gives {'duration':{null}}.
     */
    override fun toString(): String {
        return "{'duration':{${duration}}}"
    }
}
