/*
 * Binds Links to cards that are either a named link (type 1) or an ad slot (any other type). For
 * ad slots, the advertising type in the SecurityManager session picks the network: 1 gives an
 * AdMob banner, 3 a Skippables banner and 4 a Facebook banner. Any other value shows no ad. When
 * show is true, link cards get a more button whose popup menu edits the link through DialogAddLink
 * or deletes it from the database. After a delete, update is told so the list can refresh.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters

import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View

import com.lanlalor.framework.adapters.CollectionAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.LinksHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.DialogAddLink
import com.reactiveandroid.query.Delete

/**
 * show decides whether link cards get the more menu, and update is handed to DialogAddLink and
 * called after a delete.
 */
class LinksAdapter(context: Context?, dataSet: MutableList<Links>?, private var show : Boolean, private var update : View.OnClickListener?) : CollectionAdapter<Links, LinksHolder>(context, dataSet), View.OnClickListener {
    private val TAG = "LinksAdapter"
    /**
     * Built once per adapter; loadAds reads the session's advertising settings from it on each
     * ad-row bind.
     */
    private val securityManager =
        com.lanlalor.framework.managers.SecurityManager(
            this.context
        )

    override fun createHolder(itemView: View?, viewType: Int): LinksHolder {
        return LinksHolder(itemView)
    }

    override fun bindHolder(data: Links?, holder: LinksHolder?, position: Int) {
        // Type 1 is a link row, and all three ad views are hidden so a holder reused from an ad
        // row shows only the link.
        if (data!!.type == 1) {
            holder!!.name.text = data.name
            holder.type.visibility = View.VISIBLE
            holder.adView.visibility = View.GONE
            holder.adViewSkipp.visibility = View.GONE
            holder.adViewFacebook.visibility = View.GONE
            if (show) {
                holder.more.visibility = View.VISIBLE
                // The tag carries the Links item so onClick knows which link to edit or delete.
                holder.more.tag = data
                holder.more.setOnClickListener(this)
                holder.type.visibility = View.VISIBLE
            }
        }else {
            // Any type other than 1 is an ad row, so the link type view is hidden.
            holder!!.type.visibility = View.GONE
            loadAds(holder)
        }
    }

    private fun loadAds(holder: LinksHolder?) {
        // advertising!! throws NullPointerException when the session has no advertising settings.
        when (securityManager.session.advertising!!.type) {
            1 -> {
                com.lanlalor.framework.common.CommonLogger.log(TAG, "ads - Admob", com.lanlalor.framework.enums.LogType.WARNING)
                holder!!.adView.visibility = View.VISIBLE
                val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                holder.adView.loadAd(adRequest)
            }

            3 -> {
                com.lanlalor.framework.common.CommonLogger.log(TAG, "ads - Skippables", com.lanlalor.framework.enums.LogType.WARNING)
                holder!!.adViewSkipp.visibility = View.VISIBLE
                holder.adViewSkipp.setAdUnitId("YOUR_SKIPPABLES_AD_UNIT_ID")
                holder.adViewSkipp.setAdSize(com.cylevel.skippables.SkiAdSize.BANNER)
                holder.adViewSkipp.load(
                    com.cylevel.skippables.SkiAdRequest.builder().build()
                )
            }

            4 -> {
                com.lanlalor.framework.common.CommonLogger.log(TAG, "ads - Facebook", com.lanlalor.framework.enums.LogType.WARNING)
                holder!!.adViewFacebook.visibility = View.VISIBLE
                // A new Facebook AdView is created and appended to the container on each bind,
                // using the facebook_banner_id string.
                val adView = com.facebook.ads.AdView(context, context.getString(R.string.facebook_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                holder.adViewFacebook.addView(adView)
                adView.loadAd()
            }
        }
    }

    override fun onClick(v: View?) {
        // The tag is cast before the id is checked, so a click on a view without a Links tag
        // throws here.
        val element = v!!.tag as Links
        when (v.id) {
            R.id.more -> {
                val menu = PopupMenu(context, v)
                menu.inflate(R.menu.menu_links)
                menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Returns true when edit or delete handled the item and false for any
                        // other menu item.
                        var flag = true
                        when (item.itemId) {
                            R.id.action_edit -> {
                                // The dialog is filled with the selected link and gets update as
                                // its listener; update!! throws if no listener was given.
                                DialogAddLink(context, update!!).also {
                                    it.setData(element)
                                    it.show()
                                }
                            }

                            R.id.action_delete -> {
                                // The id is concatenated into the where clause, and then update is
                                // called with the more button as the clicked view.
                                Delete.from(Links::class.java).where("id = " + element.id).execute()
                                update!!.onClick(v)
                            }
                            else -> { flag = false }
                        }

                        return flag
                    }
                })
                menu.show()
            }
        }
    }

    override fun getCardViewResource(): Int {
        return R.layout.cardview_m3u_more_item
    }
}
