/*
 * Shows the user's saved links from the local database in a list with pull-to-refresh, an
 * empty-state panel and a button that opens the add-link dialog. onCreateView finds the views,
 * connects the adapter and listeners, and starts loading interstitials from three ad networks.
 * Every resume, swipe or "more" click goes through onRefresh into loadInfoBd, which refetches all
 * Links rows and hands them to the adapter. Tapping a link passes it to loadInterstitial, which
 * shows the configured network's ad when one is ready and opens MoreLinkActivity for that link,
 * after the ad closes or at once.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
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
import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.LinksAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.LinksHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.DialogAddLink
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest
import com.reactiveandroid.query.Select

import java.util.ArrayList

/**
 * The fragment is its own refresh, click and item-click listener, so every user action comes back
 * to methods in this class.
 */
class MyLinksNoLoggedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CollectionAdapter.OnItemClickListener<Links, LinksHolder> {

    private var pullRefresh: SwipeRefreshLayout? = null
    private var emptyView: LinearLayout? = null
    private var items: RecyclerView? = null
    private var addLinks: FloatingActionButton? = null
    /**
     * Re-entry guard for onRefresh. It is set before the database read and cleared after it, and
     * setRefresh keeps the spinner in step with it.
     */
    private var isRefresh = false
    private var adapter: LinksAdapter? = null
    /**
     * Reassigned to the list returned by each fetch, so the adapter is always given the current
     * reference through changeDataSet.
     */
    private var dataSet: MutableList<Links> = ArrayList()
    private val TAG = "MyLinksNoLoggedFragment"
    private var interstitialAdmob: InterstitialAd? = null
    private var interstitialSkipp: SkiAdInterstitial? = null
    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null

    /**
     * loadInfoBd dereferences adapter and pullRefresh with !!, so a refresh needs the items and
     * pullRefresh views to have been found here.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout
        addLinks = findViewById(R.id.addLinks) as FloatingActionButton

        // All three networks are loaded whatever the configured ad type, but loadInterstitial uses
        // only one of them per tap.
        interstitialAdmob = InterstitialAd(getParent())
        interstitialAdmob?.adUnitId = getString(R.string.admob_interstitial_id)
        val adRequest = AdRequest.Builder().build()
        interstitialAdmob?.loadAd(adRequest)

        interstitialSkipp = SkiAdInterstitial(getParent())
        interstitialSkipp?.adUnitId = getString(R.string.skippable_interstitial_id)
        val skAdRequest = SkiAdRequest.builder().build()
        interstitialSkipp?.load(skAdRequest)

        interstitialFacebook = com.facebook.ads.InterstitialAd(
                getParent(),
                getString(R.string.facebook_interstitial_id))
        interstitialFacebook?.loadAd()

        if (items != null) {
            // The adapter starts with the initial empty dataSet and later receives each fetched
            // list through changeDataSet.
            adapter = LinksAdapter(getParent(), dataSet, true, this)
            items?.setHasFixedSize(true)
            items?.layoutManager = LinearLayoutManager(getParent(),
                    LinearLayoutManager.VERTICAL, false)
            items?.adapter = adapter
            adapter?.setOnItemClickListener(this)
        }

        if (pullRefresh != null) {
            pullRefresh?.setColorSchemeColors(
                    ContextCompat.getColor(getParent(), R.color.colorAccent),
                    ContextCompat.getColor(getParent(), R.color.colorAccent),
                    ContextCompat.getColor(getParent(), R.color.colorAccent))
            pullRefresh?.setOnRefreshListener(this)
        }
        if (addLinks != null) {
            addLinks?.setOnClickListener(this)
        }
    }

    /**
     * Reloads before super.onResume, so links saved while the fragment was away, such as from
     * DialogAddLink, appear on return.
     */
    override fun onResume() {
        onRefresh()
        super.onResume()
    }

    /**
     * The toolbar home arrow acts as a back key, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            dispatchKeyBack()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Swipe, resume and the "more" click all arrive here. A call made while isRefresh is true does
     * nothing.
     */
    override fun onRefresh() {
        if (isRefresh) return
        setRefresh(true)
        loadInfoBd()
    }

    private fun loadInfoBd() {
        // The adapter is first given the cleared list and then the freshly fetched one.
        dataSet.clear()
        adapter!!.changeDataSet(dataSet)
        // dataSet now points at the fetched list instead of the one that was just cleared.
        dataSet = Select.from(Links::class.java).fetch()
        adapter!!.changeDataSet(dataSet)
        // The empty panel shows when the fetch returns no rows: 0 links gives show = true, 3 links
        // gives show = false.
        showEmptyView(dataSet.size == 0 || adapter == null)
        setRefresh(false)
    }

    private fun setRefresh(enable: Boolean) {
        isRefresh = enable
        pullRefresh!!.isRefreshing = isRefresh
    }

    /**
     * Returns early only when the fragment is both not added and detached. Otherwise it fades the
     * panel in to show it, and fades it out only if it is visible, so repeated hides do not replay
     * the animation.
     */
    private fun showEmptyView(show: Boolean) {
        if (!isAdded && isDetached) return
        if (emptyView != null && getParent() != null) {
            val animation = AnimationUtils.loadAnimation(getParent(),
                    if (show) android.R.anim.fade_in else android.R.anim.fade_out)
            if (show) {
                emptyView?.animation = animation
                emptyView?.visibility = View.VISIBLE
            } else {
                if (emptyView?.visibility == View.VISIBLE) {
                    emptyView?.animation = animation
                    emptyView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * "save" calls loadInfoBd directly and skips the isRefresh guard, while "more" goes through
     * onRefresh and is ignored during a refresh.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.addLinks -> {
                DialogAddLink(getParent(), this).show()
            }
            R.id.more -> {
                onRefresh()
            }
            R.id.save -> {
                loadInfoBd()
            }
        }
    }

    // Shows the interstitial of the configured ad network, then opens the link
    private fun loadInterstitial(item: Links?) {
        try {
            // Types 1, 3 and 4 show their interstitial when one is loaded; any other value opens
            // the link at once.
            when (InitActivity.ads!!.type) {
                // AdMob: the listener is attached before show(). On close, the fragment reloads a
                // fresh ad for the next tap and then opens the link. If the fragment is no longer
                // added, it does neither.
                1 -> {
                    CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                    if (interstitialAdmob?.isLoaded!!) {
                        interstitialAdmob?.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                if (!isAdded) return
                                // The listener is cleared so it cannot fire again for the next
                                // loaded ad.
                                interstitialAdmob?.adListener = null
                                val adRequest = AdRequest.Builder().build()
                                interstitialAdmob?.loadAd(adRequest)
                                MoreLinkActivity.open(getParent(), item!!)
                                super.onAdClosed()
                            }
                        }
                        interstitialAdmob?.show()
                    } else MoreLinkActivity.open(getParent(), item!!)
                }
                3 -> {
                    CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
                    // Skippables: the listener is attached after show(). On close, a new
                    // SkiAdInterstitial replaces the old one and is loaded before the link opens.
                    if (interstitialSkipp?.isLoaded!!) {
                        interstitialSkipp?.show()
                        interstitialSkipp?.adListener = object : SkiAdListener() {
                            override fun onAdClosed() {
                                if (!isAdded) return
                                interstitialSkipp = SkiAdInterstitial(getParent())
                                interstitialSkipp?.adUnitId = getString(R.string.skippable_interstitial_id)
                                val skAdRequest = SkiAdRequest.builder().build()
                                interstitialSkipp?.load(skAdRequest)
                                MoreLinkActivity.open(getParent(), item!!)
                                super.onAdClosed()
                            }
                        }
                    } else MoreLinkActivity.open(getParent(), item!!)
                }
                4 -> {
                    CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                    // Facebook: only the dismiss callback does anything. It reloads the same
                    // instance and opens the link, and the other callbacks are empty.
                    if (interstitialFacebook?.isAdLoaded == true) {
                        interstitialFacebook?.show()
                        interstitialFacebook?.setAdListener(object : InterstitialAdListener {
                            override fun onInterstitialDismissed(p0: Ad?) {
                                if (!isAdded) return
                                interstitialFacebook?.loadAd()
                                MoreLinkActivity.open(getParent(), item!!)

                            }
                            override fun onAdClicked(p0: Ad?) {}
                            override fun onLoggingImpression(p0: Ad?) {}
                            override fun onInterstitialDisplayed(p0: Ad?) {}
                            override fun onError(p0: Ad?, p1: AdError?) {}
                            override fun onAdLoaded(p0: Ad?) {}
                        })
                    } else {
                        MoreLinkActivity.open(getParent(), item!!)
                    }
                }
                else -> MoreLinkActivity.open(getParent(), item!!)
            }
        } catch (e: Exception) {
            // Any exception in the ad flow is logged and the link is not opened, for example a
            // null InitActivity.ads or a null item reaching !!.
            CommonLogger.log(TAG, e, LogType.ERROR)
        }
    }

    /**
     * Every item tap is sent through the interstitial flow rather than opening the link directly.
     */
    override fun onItemClick(item: Links?, holder: LinksHolder?, position: Int) {
        loadInterstitial(item)
    }

    override fun getLayoutResource() = R.layout.fragment_main_my_links

    companion object {

        /**
         * Returns a new fragment with no arguments. All of its state is built in onCreateView.
         */
        fun newInstance(): MyLinksNoLoggedFragment {
            return MyLinksNoLoggedFragment()
        }
    }
}
