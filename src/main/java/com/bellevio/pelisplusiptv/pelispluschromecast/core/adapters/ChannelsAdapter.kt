/*
 * Binds M3U channels to cards showing a name, an icon and a favorites toggle, and stores favorites
 * in the M3U table of the ReActiveAndroid database. A channel counts as a favorite when any stored
 * row has the same name, so bindHolder and onClick each query by name. Clicking the toggle deletes
 * the first matching row or inserts a new one and swaps the like icon. Only the delete path
 * forwards the click to the listener set with setOnClick.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.bumptech.glide.Glide
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.ChannelsHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U
import com.reactiveandroid.query.Delete
import com.reactiveandroid.query.Insert
import com.reactiveandroid.query.Select

class ChannelsAdapter(context: Context?, dataSet: MutableList<M3U>?) : CollectionAdapter<M3U, ChannelsHolder>(context, dataSet), View.OnClickListener {
    private val TAG = "ChannelsAdapter"
    /**
     * Optional listener told after a favorite is removed; it stays null until setOnClick is
     * called.
     */
    private var onClick : View.OnClickListener? = null

    override fun createHolder(itemView: View?, viewType: Int): ChannelsHolder {
        return ChannelsHolder(itemView)
    }

    override fun bindHolder(data: M3U?, holder: ChannelsHolder?, position: Int) {
        holder!!.name.text = data!!.name
        Glide.with(context).load(
            data.icon?.replace(
                data.group,
                "",
                false
            )?.replace(" ", "", false)).placeholder(R.mipmap.ic_launcher).into(holder.image)

        // A database query runs on every bind to decide which like icon to show.
        val items =
            Select.from(M3U::class.java).where("name = ?", data.name).fetch<M3U>()

        // The bound channel is kept as the view's tag so onClick can read it back.
        holder.favorites.tag = data
        holder.favorites.setOnClickListener(this)

        if (items.size > 0) {
            CommonLogger.log(TAG, "${items[0].id}", LogType.WARNING)
            holder.favorites.setImageResource(R.drawable.ic_like_on)
        }else {
            holder.favorites.setImageResource(R.drawable.ic_like_off)
        }
    }

    fun setOnClick (onClick : View.OnClickListener) {
        this.onClick = onClick
    }

    override fun onClick(v: View?) {
        // Only clicks on the favorites view are handled; other ids fall through with no effect.
        when (v!!.id) {
            R.id.favorites -> {
                val channel = v.tag as M3U

                val items =
                    Select.from(M3U::class.java).where("name = ?", channel.name).fetch<M3U>()

                // Only the first matching row is deleted by id, so any other rows with the same
                // name remain.
                if (items.size > 0) {
                    (v as ImageView).setImageResource(R.drawable.ic_like_off)
                    Delete.from(M3U::class.java)
                        .where("id = ?", items[0].id)
                        .execute()

                    if (onClick != null)
                        onClick!!.onClick(v)
                }else {
                    // The current time in milliseconds becomes the new row's id, and the channel's
                    // group is written to the team column.
                    val id = System.currentTimeMillis()
                    Insert.into(M3U::class.java)
                        .columns("id", "name", "url", "duration", "icon", "team")
                        .values(id, channel.name, channel.url, channel.duration, channel.icon, channel.group)
                        .execute()
                    (v as ImageView).setImageResource(R.drawable.ic_like_on)
                }
            }
        }
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_m3u_item
    }
}
