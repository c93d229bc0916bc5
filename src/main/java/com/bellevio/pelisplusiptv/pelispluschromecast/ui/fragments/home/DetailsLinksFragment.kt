/*
 * Shows the channels of one M3U playlist in a two-column grid, with pull-to-refresh, a search
 * filter and an interstitial ad before each channel's info dialog. The playlist's Links come in
 * through newInstance or setData and are kept in the arguments; onCreateView restores them, builds
 * the grid and the three ad objects, then starts a load. onRefresh runs a GetM3UTask whose
 * runOnUIThread callbacks stop the spinner and, on success, replace dataSet. Search text narrows
 * dataSet into a separate list for the adapter, and collapsing the search item hands the full
 * dataSet back. A click picks the ad network from the session or InitActivity.ads, shows that
 * interstitial if it is loaded, and opens DialogInfo when it closes or straight away.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.models.Advertising
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.ChannelsAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.ChannelsHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3UPlaylist
import com.bellevio.pelisplusiptv.pelispluschromecast.core.view.DialogInfo
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.GetM3UTask
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.InitActivity
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest

class DetailsLinksFragment : BaseFragment(), BackgroundTaskCallBack<M3UPlaylist>, SwipeRefreshLayout.OnRefreshListener,
    CollectionAdapter.OnItemClickListener<M3U, ChannelsHolder>, MenuItem.OnActionExpandListener {

    private val TAG = "DetailsLinksFragment"
    private var data: Links? = null
    private var interstitialAdmob: InterstitialAd? = null
    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null
    private var interstitialSkipp: SkiAdInterstitial? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var items: RecyclerView? = null
    /**
     * True while a GetM3UTask is running; onRefresh checks it so a second pull does not start a
     * second task.
     */
    private var isRefresh: Boolean = false
    private var adapter: ChannelsAdapter? = null
    /**
     * The full, unfiltered playlist; filter only reads it, so the search can always be undone by
     * handing this list back to the adapter.
     */
    private var dataSet: MutableList<M3U> = mutableListOf()
    /**
     * The last non-empty search text, matched without regard to case.
     */
    private var query: String = ""

    /**
     * Writes the links both to the field and to a fresh arguments Bundle, replacing any arguments
     * set before.
     */
    fun setData(data: Links?) {
        this.data = data
        arguments = Bundle().apply { putSerializable(DATA, data) }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        // A fragment that the system recreates gets its links back from its arguments.
        data = arguments?.getSerializable(DATA) as Links?
        setHasOptionsMenu(true)
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView

        // AdMob
        interstitialAdmob = InterstitialAd(getParent())
        // Each network's ad starts loading here, ahead of any click, because loadInterstitial only
        // shows an ad that already reports itself loaded and otherwise opens the dialog without
        // one.
        interstitialAdmob!!.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAdmob!!.loadAd(AdRequest.Builder().build())

        // Skippables
        interstitialSkipp = SkiAdInterstitial(getParent())
        interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
        interstitialSkipp!!.load(SkiAdRequest.builder().build())

        // Facebook
        interstitialFacebook = com.facebook.ads.InterstitialAd(getParent(), getString(R.string.facebook_interstitial_id))
        interstitialFacebook!!.loadAd()

        // Both views come from the layout by id; if either is missing, that part of the setup is
        // skipped.
        if (items != null) {
            adapter = ChannelsAdapter(getParent(), dataSet)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = GridLayoutManager(getParent(), 2, GridLayoutManager.VERTICAL, false)
            items!!.adapter = adapter
            adapter!!.setOnItemClickListener(this)
        }

        if (pullRefresh != null) {
            pullRefresh!!.setColorSchemeColors(
                ContextCompat.getColor(getParent(), R.color.colorAccent),
                ContextCompat.getColor(getParent(), R.color.colorAccent),
                ContextCompat.getColor(getParent(), R.color.colorAccent)
            )
            pullRefresh!!.setOnRefreshListener(this)
            // Starts the first load at once, which also turns the spinner on through setRefresh.
            onRefresh()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_main_details
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Expects the menu to already hold actionSearch; this method only wires its SearchView and
        // inflates nothing.
        val myActionMenuItem = menu!!.findItem(R.id.actionSearch)
        val searchView = myActionMenuItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (!searchView.isIconified) {
                    searchView.isIconified = true
                }

                // Submitting just closes the search field, since the list was already filtered
                // while the text changed.
                myActionMenuItem.collapseActionView()

                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // An empty string does not reach filter, so deleting all the text keeps the last
                // filtered list until the search item collapses.
                if (s.isNotEmpty()) {
                    query = s
                    filter()
                }

                return false
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Registers this fragment so onMenuItemActionCollapse can restore the full list.
        menu!!.findItem(R.id.actionSearch).setOnActionExpandListener(this)
        super.onPrepareOptionsMenu(menu)
    }

    override fun runOnUIThread(result: M3UPlaylist) {
        // Skips the update when the task finishes after the fragment has left its activity.
        if (isAdded && !isDetached) {
            setRefresh(false)
            dataSet.clear()
            // playlistItems is asserted non-null; the result becomes the new dataSet that filter
            // and the collapse handler read.
            dataSet = result.playlistItems!!
            adapter!!.changeDataSet(dataSet)
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            // On failure only the spinner stops, and the items already shown stay.
            setRefresh(false)
        }
    }

    override fun onResume() {
        if (getParent() != null) {
            if (getParent().supportActionBar != null) {
                getParent().supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                getParent().supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
                // data must be non-null here whenever the action bar exists.
                setTitle(data!!.name)
            }
        }

        super.onResume()
    }

    private fun filter() {
        val list = ArrayList<M3U>()

        // Both sides are lowercased, so a query of "sport" keeps an item named "ESPN Sports" and
        // drops "News 24".
        for (i in dataSet.indices) {
            try {
                if (dataSet[i].name!!.toLowerCase().contains(query.toLowerCase())) {
                    list.add(dataSet[i])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        adapter!!.changeDataSet(list)
    }

    override fun onRefresh() {
        // Pull gestures and the initial call both land here; returning early keeps at most one
        // load in flight.
        if (isRefresh) {
            return
        }

        this.setRefresh(true)
        // Without links there is nothing to load, so the fragment navigates back; the spinner has
        // already been switched on.
        if (data != null) {
            val task = GetM3UTask(getParent(), this)
            task.setUrl(data!!.url)
            task.execute()
        } else {
            dispatchKeyBack()
        }
    }

    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Needs the pullRefresh view from the layout; the callbacks call this too, so it must
        // exist for every load.
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun onItemClick(item: M3U?, holder: ChannelsHolder?, position: Int) {
        // Every click goes through the ad step first; the dialog opens from there.
        loadInterstitial(item)
    }

    private fun showDialog(item: M3U?) {
        val info = DialogInfo(getParent())
        // The clicked item is asserted non-null before it is passed to the dialog.
        info.setData(item!!)
        info.show()
    }

    private fun loadInterstitial(item: M3U?) {
        // Logged-in users take their ad settings from the session, others from InitActivity.ads;
        // the result must be non-null for the when below.
        var advertising: Advertising? = if (securityManager.isLogged) {
            securityManager.getSession().advertising
        } else {
            InitActivity.ads
        }

        // 1 = AdMob, 3 = Skippables, 4 = Facebook; any other type opens the dialog at once
        when (advertising!!.type) {
            1 -> {
                CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                if (interstitialAdmob!!.isLoaded) {
                    // The listener is set before show, so closing the ad clears it, starts loading
                    // the next AdMob ad and only then opens the dialog.
                    interstitialAdmob!!.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            interstitialAdmob!!.adListener = null
                            interstitialAdmob!!.loadAd(AdRequest.Builder().build())
                            this@DetailsLinksFragment.showDialog(item)
                            super.onAdClosed()
                        }
                    }

                    interstitialAdmob!!.show()
                } else {
                    showDialog(item)
                }
            }
            3 -> {
                CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
                if (interstitialSkipp!!.isLoaded) {
                    interstitialSkipp!!.show()
                    interstitialSkipp!!.adListener = object : SkiAdListener() {
                        override fun onAdClosed() {
                            // A new Skippables object replaces the one just shown, and is loaded
                            // so a later click can show it.
                            interstitialSkipp = SkiAdInterstitial(getParent())
                            interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
                            interstitialSkipp!!.load(SkiAdRequest.builder().build())
                            this@DetailsLinksFragment.showDialog(item)
                            super.onAdClosed()
                        }
                    }
                } else {
                    showDialog(item)
                }
            }
            4 -> {
                CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                if (interstitialFacebook!!.isAdLoaded) {
                    interstitialFacebook!!.show()
                    interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                        // The same Facebook object is reloaded on dismissal, then the dialog
                        // opens; the other callbacks below do nothing.
                        override fun onInterstitialDismissed(p0: Ad?) {
                            interstitialFacebook!!.loadAd()
                            showDialog(item)
                        }

                        override fun onAdClicked(p0: Ad?) {

                        }

                        override fun onAdLoaded(p0: Ad?) {

                        }

                        override fun onError(p0: Ad?, p1: AdError?) {

                        }

                        override fun onInterstitialDisplayed(p0: Ad?) {

                        }

                        override fun onLoggingImpression(p0: Ad?) {

                        }

                    })
                } else {
                    showDialog(item)
                }
            }
            else -> showDialog(item)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home arrow set up in onResume acts like the back key.
        if (item!!.itemId == android.R.id.home) {
            dispatchKeyBack()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.actionSearch) {
            // Clearing query and handing back the full dataSet undoes any filtering when the
            // search closes.
            this.query = ""
            adapter!!.changeDataSet(dataSet)
        }

        // Returning true lets the action view collapse.
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        // Returning true lets the search field expand.
        return true
    }

    companion object {

        /**
         * Bundle key under which setData stores the links and onCreateView reads them back.
         */
        private const val DATA = "com.lanlalor.mobile.framework:details"

        /**
         * The links are kept in the fragment's arguments, so they outlive a recreation.
         */
        fun newInstance(data: Links?): DetailsLinksFragment {
            // Goes through setData so the field and the arguments hold the same links.
            val fragment = DetailsLinksFragment()
            fragment.setData(data)
            return fragment
        }

    }

}
