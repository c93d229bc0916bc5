/*
 * Shows every M3U row stored in the local database in a two-column grid, with pull-to-refresh and
 * a fading empty-state view. onCreateView finds the views, starts loading three interstitial ads
 * and attaches the adapter. onResume then calls onRefresh, which goes through the isRefresh guard
 * to loadInfoBd, which re-queries the table and swaps the result into the adapter. A tap on an
 * item goes to loadInterstitial, which opens DialogInfo for that item either at once or after an
 * ad closes. The save, favorites and more buttons reload the list.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList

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
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest
import com.reactiveandroid.query.Select

import java.util.ArrayList

class MyFavoritesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, CollectionAdapter.OnItemClickListener<M3U, ChannelsHolder>, View.OnClickListener {

    /**
     * Used only as the log tag for the ad-network messages in loadInterstitial.
     */
    private val TAG = "MyFavoritesFragment"

    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    private var emptyView: LinearLayout? = null

    /**
     * Replaced by a new list on each loadInfoBd, so the adapter receives a different list object
     * after every reload.
     */
    private var dataSet: MutableList<M3U> = ArrayList()
    private var adapter: ChannelsAdapter? = null
    /**
     * Set to true and back to false inside one synchronous onRefresh call, so it only blocks a
     * refresh that starts while another is still running.
     */
    private var isRefresh = false

    /**
     * Each interstitial starts loading in onCreateView and is reloaded after its ad closes, so a
     * later tap can find an ad ready.
     */
    private var interstitialSkipp: SkiAdInterstitial? = null
    private var interstitialAdmob: InterstitialAd? = null
    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null

    companion object



    {
        fun newInstance(): MyFavoritesFragment
        {
            return MyFavoritesFragment()
        }
    }

    /**
     * The adapter must be created here before onResume runs, because loadInfoBd dereferences
     * adapter and pullRefresh with !!.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout
        interstitialAdmob = InterstitialAd(parent)
        interstitialAdmob!!.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAdmob!!.loadAd(AdRequest.Builder().build())

        interstitialSkipp = SkiAdInterstitial(parent)
        interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
        interstitialSkipp!!.load(SkiAdRequest.builder().build())


        interstitialFacebook = com.facebook.ads.InterstitialAd(parent, getString(R.string.facebook_interstitial_id))
        interstitialFacebook!!.loadAd()



        if (items!=null) {
            adapter = ChannelsAdapter(parent, dataSet)
            items!!.setHasFixedSize(true)
            // Span count 2 gives two items per row, scrolling vertically.
            items!!.layoutManager = GridLayoutManager(parent, 2, GridLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
            adapter!!.setOnClick(this)
        }
        if (pullRefresh!=null) {
            // The same accent color is passed three times, so the refresh spinner never changes
            // color.
            pullRefresh!!.setColorSchemeColors(ContextCompat.getColor(parent!!, R.color.colorAccent), ContextCompat.getColor(parent!!, R.color.colorAccent), ContextCompat.getColor(parent!!, R.color.colorAccent))
            pullRefresh!!.setOnRefreshListener(this)
        }

    }

    override fun onResume() {
        // Runs before super.onResume, so the list is re-read from the database each time the
        // fragment comes back to the front.
        onRefresh()
        if (parent!=null && parent.supportActionBar!=null) {
            parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow set in onResume triggers a back action, and the call still falls through
        // to the superclass.
        if (item!!.itemId==android.R.id.home) {
            dispatchKeyBack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_main_my_favorites
    }

    override fun onRefresh() {
        // Skips the request if a load is already in progress, and does not reset the flag on this
        // path.
        if (isRefresh) {
            return
        }
        setRefresh(true)
        loadInfoBd()
    }

    private fun showDialog(item: M3U?) {
        val info = DialogInfo(parent)
        // Throws if item is null; every path in loadInterstitial also forces item with !!.
        info.setData(item!!)
        info.show()
    }

    private fun loadInfoBd() {
        // The adapter first receives the cleared list, then the freshly fetched one.
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        // Fetches every M3U row, with no filter or ordering applied here.
        dataSet = Select.from(M3U::class.java).fetch()
        adapter!!.changeDataSet(dataSet)
        // With zero stored rows, dataSet.isEmpty() is true and the empty view fades in.
        showEmptyView(((dataSet.isEmpty() || adapter == null)))
        setRefresh(false)
    }

    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Also keeps the spinner in step with the flag, so a pull gesture stops spinning once the
        // load finishes.
        pullRefresh!!.isRefreshing = isRefresh
    }
    private fun showEmptyView(show: Boolean) {
        // Returns only when the fragment is both not added and detached; in every other state it
        // goes on to touch the views.
        if (!this.isAdded && this.isDetached) {
            return
        }

        if (emptyView!=null && parent!=null) {
            val animation = AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
            if (show) {
                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE
            } else {
                // Fading out is skipped when the view is already hidden, so hiding it again does
                // not replay the animation.
                if (emptyView!!.visibility == View.VISIBLE) {
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id) {
            // save calls loadInfoBd directly, bypassing the isRefresh guard, while favorites and
            // more go through onRefresh.
            R.id.save -> loadInfoBd()
            R.id.favorites -> onRefresh()
            R.id.more -> onRefresh()
        }
    }

    /**
     * Types 1, 3 and 4 show that network's interstitial when one is loaded and open the dialog
     * after it closes. Without a loaded ad the dialog opens at once, as it does for type 2 and any
     * other value.
     */
    private fun loadInterstitial(item: M3U?) {
        // Throws if the session has no advertising settings; the type chooses the branch below.
        val advertising = securityManager.session.advertising
        when(advertising!!.type) {
            1 -> {
                CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                // Here the listener is attached before show(). Closing the ad clears the listener,
                // requests a new ad on the same instance, and then opens the dialog.
                if (interstitialAdmob!!.isLoaded) {
                    interstitialAdmob!!.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            interstitialAdmob!!.adListener=null
                            interstitialAdmob!!.loadAd(AdRequest.Builder().build())
                            showDialog(item!!)
                            super.onAdClosed()
                        }
                    }
                    interstitialAdmob!!.show()
                } else {
                    showDialog(item!!)
                }
            }
            2 -> {
                CommonLogger.log(TAG, "interstitial ads - Mopub", LogType.WARNING)
                showDialog(item!!)
            }
            3 -> {
                CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
                if (interstitialSkipp!!.isLoaded) {
                    // The ad is shown before its listener is attached. On close, the listener
                    // builds a fresh instance with the same unit id instead of reloading the old
                    // one.
                    interstitialSkipp!!.show()
                    interstitialSkipp!!.setAdListener(object : SkiAdListener() {
                        override fun onAdClosed() {
                            interstitialSkipp = SkiAdInterstitial(parent)
                            interstitialSkipp!!.adUnitId=getString(R.string.skippable_interstitial_id)
                            interstitialSkipp!!.load(SkiAdRequest.builder().build())
                            showDialog(item!!)
                            super.onAdClosed()
                        }
                    })
                } else {
                    showDialog(item!!)
                }
            }
            4 -> {
                CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                if (interstitialFacebook!!.isAdLoaded) {
                    // Again show() comes before setAdListener. Only onInterstitialDismissed does
                    // anything: it reloads the same instance and then opens the dialog.
                    interstitialFacebook!!.show()
                    interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                        override fun onError(p0: Ad?, p1: AdError?) {
                        }

                        override fun onAdLoaded(p0: Ad?) {
                        }

                        override fun onAdClicked(p0: Ad?) {
                        }

                        override fun onInterstitialDismissed(p0: Ad?) {
                            interstitialFacebook!!.loadAd()
                            showDialog(item!!)
                        }

                        override fun onInterstitialDisplayed(p0: Ad?) {
                        }

                        override fun onLoggingImpression(p0: Ad?) {
                        }
                    })
                } else {
                    showDialog(item!!)
                }
            }
            else -> showDialog(item!!)
        }
    }

    /**
     * The holder and position are ignored, so every tap goes through the ad logic before the
     * dialog opens.
     */
    override fun onItemClick(item: M3U?, holder: ChannelsHolder?, position: Int) {
        loadInterstitial(item)
    }
}
