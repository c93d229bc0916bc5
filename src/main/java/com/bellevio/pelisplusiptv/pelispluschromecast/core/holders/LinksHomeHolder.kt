/*
 * Keeps only the row's name text view, found by id when the holder is built; a null itemView
 * throws.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.holders

import android.view.View

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class LinksHomeHolder : Holder {
    var name: TextView

    constructor(itemView: View?) : super(itemView) {
        name = itemView!!.findViewById(R.id.name)
    }
}
