/*
 * Binds Player items to cardview_players_items cards, each showing the player's name and an icon
 * taken from a drawable resource id.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters

import android.content.Context
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.PlayerHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Player

class PlayersAdapter(context: Context?, dataSet: MutableList<Player>?) : CollectionAdapter<Player, PlayerHolder>(context, dataSet) {
    private val TAG = "PlayersAdapter"

    override fun createHolder(itemView: View?, viewType: Int): PlayerHolder {
        return PlayerHolder(itemView)
    }

    override fun bindHolder(data: Player?, holder: PlayerHolder?, position: Int) {
        holder!!.name.text = data!!.name
        // icon is a resource id passed straight to setImageResource; a null icon throws
        // NullPointerException at icon!!.
        holder.image.setImageResource(data.icon!!)
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_players_items
    }
}
