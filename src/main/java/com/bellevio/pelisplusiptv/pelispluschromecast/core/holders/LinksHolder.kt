/*
 * Keeps the views of a row, each found by id once at construction: a name, a more icon, a type
 * container and three ad slots, namely an AdView, a LinearLayout found by the banner_container id,
 * and a SkiAdView.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanlalor.framework.holders.Holder
import com.lanlalor.framework.views.TextView
import com.google.android.gms.ads.AdView
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.cylevel.skippables.SkiAdView

class LinksHolder : Holder {
    var name: TextView
    var more: ImageView
    var adView: AdView
    var adViewFacebook: LinearLayout
    var adViewSkipp: SkiAdView
    var type: LinearLayout

    constructor(itemView: View?) : super(itemView) {
        // A null itemView fails at this first lookup.
        name = itemView!!.findViewById(R.id.name)
        more = itemView!!.findViewById(R.id.more)
        adView = itemView!!.findViewById(R.id.adView)
        adViewFacebook = itemView!!.findViewById(R.id.banner_container)
        adViewSkipp = itemView!!.findViewById(R.id.adViewSkipp)
        type = itemView!!.findViewById(R.id.type)
    }
}
