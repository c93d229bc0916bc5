/*
 * Lists the M3U entries stored in the local database in a two-column grid with pull-to-refresh,
 * and on an item tap may show an interstitial ad before opening an info dialog for that entry.
 * onCreateView must run first: it binds the views, starts loading three interstitials and builds
 * the adapter over dataSet. onResume, pull-to-refresh and the adapter's click callback all lead to
 * loadInfoBd, which replaces dataSet with a fresh query result and pushes it to the adapter. Item
 * taps go through loadInterstitial, which picks an ad path from InitActivity.ads.type and requests
 * a new ad once the shown one closes.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.ChannelsAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.ChannelsHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.DialogInfo
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest
import com.reactiveandroid.query.Select

class MyFavoritesNoLoggedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CollectionAdapter.OnItemClickListener<M3U, ChannelsHolder> {


    /**
     * Tag passed to CommonLogger for the ad-path log lines.
     */
    private val TAG = "MyFavoritesNoLoggedFragment"
    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    private var emptyView: LinearLayout? = null
    /**
     * True while a load is running; onRefresh returns early while it is set, and setRefresh keeps
     * it in step with the spinner.
     */
    private var isRefresh = false
    private var adapter: ChannelsAdapter? = null
    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null
    private var interstitialAdmob: InterstitialAd? = null
    private var interstitialSkipp: SkiAdInterstitial? = null


    override fun getLayoutResource(): Int = R.layout.fragment_main_my_favorites

    /**
     * Starts as the empty list the adapter is built with; loadInfoBd later reassigns it, so the
     * adapter only sees the new list through changeDataSet.
     */
    private var dataSet:MutableList<M3U> = ArrayList()

    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        pullRefresh = findViewById<View>(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById<View>(R.id.items) as RecyclerView
        emptyView = findViewById<View>(R.id.emptyView) as LinearLayout


        // All three interstitials start loading here, whichever type InitActivity selects, so the
        // chosen branch in loadInterstitial can find an ad already loaded.
        interstitialAdmob = InterstitialAd(parent)
        interstitialAdmob?.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAdmob?.loadAd(AdRequest.Builder().build())

        interstitialSkipp = SkiAdInterstitial(parent)
        interstitialSkipp?.adUnitId = getString(R.string.skippable_interstitial_id)
        interstitialSkipp?.load(SkiAdRequest.builder().build())

        interstitialFacebook = com.facebook.ads.InterstitialAd(parent,getString(R.string.facebook_interstitial_id))
        interstitialFacebook?.loadAd()


        items?.also {
            adapter = ChannelsAdapter(parent, dataSet)
            it.setHasFixedSize(true)
            // Two columns, vertical scrolling, not reversed.
            it.layoutManager = GridLayoutManager(parent, 2, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            adapter?.setOnItemClickListener(this)
            adapter?.setOnClick(this)
        }

        pullRefresh?.also {
            // The same accent colour is given three times, so the spinner shows one colour.
            it.setColorSchemeColors(
                ContextCompat.getColor(parent!!,R.color.colorAccent),
                ContextCompat.getColor(parent!!,R.color.colorAccent),
                ContextCompat.getColor(parent!!,R.color.colorAccent)
            )
            it.setOnRefreshListener(this)
        }

    }

    override fun onResume() {
        // Reloads on every resume, so the grid shows the current database rows each time the
        // fragment returns to the foreground.
        onRefresh()
        super.onResume()


    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The up arrow goes back through dispatchKeyBack, and the item is still passed to super,
        // whose answer is returned.
        if (item!!.itemId == android.R.id.home) {
            dispatchKeyBack()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {

        // Ignores a second refresh request while the flag from an earlier one is still set.
        if (isRefresh)
            return

        setRefresh(true)

        loadInfoBd()

    }

    private fun showDialog(item: M3U) {
        DialogInfo(parent).apply {
            setData(item)
            show()
        }
    }

    private fun loadInfoBd() {

        // The adapter is first given an empty list, then the query result; dataSet is a new list
        // after the Select, not the cleared one.
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)

        dataSet = Select.from(M3U::class.java).fetch()
        adapter!!.changeDataSet(dataSet)

        // Shows the empty view when the query returns zero rows, and hides it otherwise.
        showEmptyView(dataSet.size == 0 || adapter == null)

        // The steps above run in order on the calling thread, so the flag and spinner are cleared
        // as soon as the list is set.
        setRefresh(false)

    }

    private fun setRefresh(isRefresh: Boolean) {

        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    private fun showEmptyView(show: Boolean) {
        // Returns early only when the fragment is both not added and detached.
        if (!isAdded && isDetached)
            return
        if (emptyView != null && parent != null) {
            val animation = AnimationUtils.loadAnimation(
                parent,
                if (show) android.R.anim.fade_in else android.R.anim.fade_out
            )
            // Showing always fades in; hiding fades out only when the view is visible, so repeated
            // hides do not replay the animation.
            if (show) {
                this.emptyView?.also {
                    it.setAnimation(animation)
                    it.visibility = View.VISIBLE
                }
            } else {
                this.emptyView?.also {
                    if (it.visibility == View.VISIBLE) {
                        it.setAnimation(animation)
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Receives view clicks forwarded through adapter.setOnClick; save reloads directly, skipping
     * the isRefresh check, while more and favorites go through onRefresh and its check.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.save -> {
                loadInfoBd()
            }
            R.id.more, R.id.favorites -> {
                onRefresh()
            }
        }
    }

    private fun loadInterstitial(
        item: M3U?
    ) {

        // Ad types: 1 Admob, 2 Mopub, 3 Skippables, 4 Facebook. In branches 1, 3 and 4
        // the dialog opens at once if no ad is loaded, or after the ad closes; with any other type
        // it opens at once.
        when(InitActivity.ads!!.type){
            1 -> {
                CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                // The close listener is set before show; on close it removes itself, requests a
                // fresh ad and then opens the dialog.
                if (interstitialAdmob?.isLoaded!!)
                {
                      interstitialAdmob?.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            interstitialAdmob?.adListener = null
                            interstitialAdmob?.also {
                                it.loadAd(AdRequest.Builder().build())
                                showDialog(item!!)
                            }

                            super.onAdClosed()
                        }
                    }
                    interstitialAdmob?.show()
                }
                else
                    showDialog(item!!)
            }
            2 -> {
                CommonLogger.log(TAG, "interstitial ads - Mopub", LogType.WARNING)
                showDialog(item!!)
            }
            3 -> {
                CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
                // After this ad closes, a new SkiAdInterstitial replaces the field and starts
                // loading, and then the dialog opens.
                if (interstitialSkipp?.isLoaded!!){
                    interstitialSkipp?.show()
                    interstitialSkipp?.adListener = object : SkiAdListener() {
                        override fun onAdClosed() {
                            interstitialSkipp = SkiAdInterstitial(parent)
                            interstitialSkipp?.adUnitId = getString(R.string.skippable_interstitial_id)
                            interstitialSkipp?.load(SkiAdRequest.builder().build())
                            showDialog(item!!)
                            super.onAdClosed()
                        }
                    }
                }
                else
                    showDialog(item!!)
            }
            4 -> {
                CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                // Of the listener callbacks, only onInterstitialDismissed does anything: it starts
                // loading the next ad and opens the dialog.
                if (interstitialFacebook?.isAdLoaded!!) {

                    interstitialFacebook?.show()

                    interstitialFacebook?.setAdListener(object:InterstitialAdListener{
                        override fun onInterstitialDisplayed(p0: Ad?) {

                        }

                        override fun onAdClicked(p0: Ad?) {
                        }

                        override fun onError(p0: Ad?, p1: AdError?) {
                        }

                        override fun onLoggingImpression(p0: Ad?) {
                        }

                        override fun onInterstitialDismissed(p0: Ad?) {
                            interstitialFacebook?.loadAd()
                            showDialog(item!!)
                        }

                        override fun onAdLoaded(p0: Ad?) {
                        }

                    })

                } else
                    showDialog(item!!)
            }
            else -> showDialog(item!!)
        }

    }

    /**
     * Every tap goes through loadInterstitial, and only the tapped item is passed on.
     */
    override fun onItemClick(item: M3U?, holder: ChannelsHolder?, position: Int) {
        loadInterstitial(item)
    }

    companion object {
        fun newInstance(): MyFavoritesNoLoggedFragment{
            return MyFavoritesNoLoggedFragment()
        }
    }

}
