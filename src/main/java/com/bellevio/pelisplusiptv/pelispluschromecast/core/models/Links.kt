/*
 * Row of the Links table that is also a Gson model. Here id, name, url and active each map to a
 * JSON key and a table column, with id as the primary key.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.models

import com.google.gson.annotations.SerializedName
import com.bellevio.pelisplusiptv.pelispluschromecast.core.database.AppDatabase
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable

@Table(database = AppDatabase::class, name = "Links")
class Links : Serializable{
    @SerializedName("id")
    @PrimaryKey
    var id: Long? = null
    @SerializedName("name")
    @Column(name = "name")
    var name: String? = null
    @SerializedName("url")
    @Column(name = "url")
    var url: String? = null
    @SerializedName("active")
    @Column(name = "active")
    var active: Int? = null
    /**
     * The fields type and generate have no column or JSON-name annotations. A new Links starts
     * with type 1 and generate false.
     */
    var type: Int = 1
    var generate: Boolean = false
}
