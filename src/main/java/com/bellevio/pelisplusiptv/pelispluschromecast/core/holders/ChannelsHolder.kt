/*
 * Keeps a row's name text, image and favorites icon views, each looked up by id once when the
 * holder is made, so later binding needs no further lookups.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.holders

import android.view.View
import android.widget.ImageView

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class ChannelsHolder : Holder {
    var name: TextView
    var image: ImageView
    var favorites: ImageView

    constructor(itemView: View?) : super(itemView) {
        // A null itemView throws here, because every lookup uses !!.
        name = itemView!!.findViewById(R.id.name)
        image = itemView!!.findViewById(R.id.image)
        favorites = itemView!!.findViewById(R.id.favorites)
    }
}
