/*
 * Binds Links to cardview_links_home_item cards that show only each link's name. Unlike
 * LinksAdapter, it has no click handling and no ad rows.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.LinksHomeHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links

class LinksHomeAdapter(context: Context?, dataSet: MutableList<Links>?) : CollectionAdapter<Links, LinksHomeHolder>(context, dataSet) {

    override fun createHolder(itemView: View?, viewType: Int): LinksHomeHolder {
        return LinksHomeHolder(itemView)
    }

    /**
     * Both data and holder are asserted non-null, so a null item throws NullPointerException.
     */
    override fun bindHolder(data: Links?, holder: LinksHomeHolder?, position: Int) {
        holder!!.name.text = data!!.name
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_links_home_item
    }
}
