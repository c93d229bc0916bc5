/*
 * Keeps a row's name text and image views, each looked up by id once at construction so binding
 * can reuse them; a null itemView throws.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.holders

import android.view.View
import android.widget.ImageView

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class PlayerHolder : Holder {
    var name: TextView
    var image: ImageView

    constructor(itemView: View?) : super(itemView) {
        name = itemView!!.findViewById(R.id.name)
        image = itemView!!.findViewById(R.id.image)
    }
}
