/*
 * Shows a paged, searchable list of links fetched by GetLinksTask, with ad placeholder rows mixed
 * in, and opens a link's details after an optional interstitial ad. onRefresh starts a load for
 * the current query and page and records the pair in loading. The two runOnUIThread callbacks then
 * either apply the result or, if the search changed in the meantime, start the load that is now
 * current. page, query, isRefresh and dataSet are shared by the search view, pull-to-refresh,
 * scroll-end paging and resume, and each of these goes through onRefresh. A click reads the
 * session's advertising type to choose which of three preloaded interstitials, if any, runs before
 * the details fragment replaces this one.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.AdapterScrollCallBack
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.models.Advertising
import com.lanlalor.framework.views.TextView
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
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.GetLinksTask
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest

class MoreLinksFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<List<Links>>, CollectionAdapter.OnItemClickListener<Links, LinksHolder>, View.OnClickListener, MenuItem.OnActionExpandListener, AdapterScrollCallBack {

    /**
     * Tag passed to CommonLogger when a click takes one of the interstitial branches.
     */
    private val TAG: String = "MoreLinksFragment"

    private var interstitialSkipp: SkiAdInterstitial? = null

    /**
     * True while a GetLinksTask is running; setRefresh keeps it in step with the pull-to-refresh
     * spinner.
     */
    private var isRefresh: Boolean = false

    /**
     * Current search text; typing a non-empty text sets it, and collapsing the search item resets
     * it to an empty string.
     */
    private var query: String = ""

    /**
     * Next page to request. It starts at 1 and rises by one after each successful result, so after
     * the first page has loaded it is 2.
     */
    private var page: Int = 1

    /** The query and page of the load that is running, to tell its result from a later request's. */
    private var loading: Pair<String, Int>? = null

    /**
     * List the adapter shows. It holds both the fetched links and the ad entries that loadAds
     * inserts, so its size counts both kinds of row.
     */
    private var dataSet: MutableList<Links> = mutableListOf()

    private var titleEmpty: TextView? = null

    private var descriptionEmpty: TextView? = null

    private var icEmpty: ImageView? = null

    private var emptyView: LinearLayout? = null

    private var adapter: LinksAdapter? = null

    private var items: RecyclerView? = null

    private var pullRefresh: SwipeRefreshLayout? = null

    private var interstitialAdmob: InterstitialAd? = null

    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null

    /**
     * Looks up the views, loads all three interstitials up front so one may be ready by the first
     * click, and wires the list and pull-to-refresh to this fragment.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        items = findViewById(R.id.items) as RecyclerView
        emptyView = findViewById(R.id.emptyView) as LinearLayout
        icEmpty = findViewById(R.id.iconEmpty) as ImageView
        titleEmpty = findViewById(R.id.titleEmpty) as TextView
        descriptionEmpty = findViewById(R.id.descriptionEmpty) as TextView

        // The validate button is hidden here, so onClick only runs for it if other code makes it
        // visible and sets a listener.
        val validateButton: View = findViewById(R.id.validate)
        validateButton.visibility = View.GONE

        interstitialAdmob = InterstitialAd(parent)
        interstitialAdmob?.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAdmob?.loadAd(AdRequest.Builder().build())

        interstitialSkipp = SkiAdInterstitial(parent)
        interstitialSkipp?.adUnitId = getString(R.string.skippable_interstitial_id)
        interstitialSkipp?.load(SkiAdRequest.builder().build())

        interstitialFacebook = com.facebook.ads.InterstitialAd(parent, getString(R.string.facebook_interstitial_id))
        interstitialFacebook?.loadAd()

        if (items != null) {
            // The adapter gets the same dataSet instance that runOnUIThread later fills and passes
            // back through changeDataSet.
            adapter = LinksAdapter(context, dataSet, false, null)
            items!!.setHasFixedSize(true)
            items!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            items!!.adapter = adapter
            adapter?.setOnItemClickListener(this)
            adapter?.setScrollListener(this)
        }
        if (pullRefresh != null) {
            pullRefresh!!.setOnRefreshListener(this)
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_more_links

    /**
     * Sets the up arrow on the host's action bar before loading.
     */
    override fun onResume() {
        if (parent != null) {
            if (parent.supportActionBar != null) {
                parent.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                parent.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
            }
        }
        // Only the first page loads on resume; coming back from a link's details keeps the list
        // as it was.
        if (page == 1) onRefresh()
        super.onResume()
    }

    /**
     * Binds the search view. A non-empty change restarts at page 1 with the new text; an empty
     * change is ignored here, and the empty query is restored only when the item collapses.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        val myActionMenuItem = menu!!.findItem(R.id.actionSearch)
        val searchView: SearchView = myActionMenuItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String): Boolean {
                // Iconifying on submit folds the search view back; returning false leaves the
                // default submit handling in place.
                if (!searchView.isIconified) searchView.isIconified = true
                return false
            }

            override fun onQueryTextChange(text: String): Boolean {
                if (text.isNotEmpty()) {
                    page = 1
                    query = text
                    onRefresh()
                }
                return false
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        val item: MenuItem = menu!!.findItem(R.id.actionSearch)
        item.setOnActionExpandListener(this)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onRefresh() {
        // At most one GetLinksTask runs at a time; the flag is cleared only in the two
        // runOnUIThread callbacks, so a task that never reports back blocks all later loads. A
        // search changed meanwhile is loaded when the running task reports back.
        if (isRefresh) return

        // The query and page are recorded before the task starts, so either callback can compare
        // them with the state current when it runs. Example: the user types "ab" while page 1 of
        // "a" is loading; loading is ("a", 1), the result no longer matches ("ab", 1), and "ab" is
        // loaded then.
        setRefresh(true)
        loading = Pair(query, page)

        val loadLinks: GetLinksTask = GetLinksTask(parent, this)
        loadLinks.setQuery(query)
        loadLinks.page(page)
        loadLinks.execute()
    }

    /**
     * Every start and end of a load goes through here, so the guard flag and the spinner never
     * disagree.
     */
    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        pullRefresh!!.isRefreshing = isRefresh
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow behaves like the back key.
        if (item!!.itemId == android.R.id.home) {
            dispatchKeyBack()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun runOnUIThread(result: List<Links>) {
        // A result that arrives after the fragment has left its activity is dropped, and isRefresh
        // stays set.
        if (!isAdded || isDetached) return

        setRefresh(false)
        // The result answers an earlier search: the current one is loaded instead.
        if (loading != Pair(query, page)) return onRefresh()

        // page is increased before the checks below, so page == 2 means the result just received
        // was the first page.
        page++

        if (result.isNotEmpty()) {
            // The first page replaces whatever was listed before; later pages append.
            if (page == 2) {
                dataSet.clear()
                adapter!!.changeDataSet(dataSet)
            }
            // loadAds appends the result to dataSet. On page 1 the list was cleared just before,
            // so only the new rows remain.
            loadAds(result)
            adapter!!.changeDataSet(dataSet)
        } else if (page == 2) {
            dataSet.clear()
            adapter!!.changeDataSet(dataSet)
        }

        // After every result the empty view is shown or hidden according to whether dataSet has
        // any rows, ad rows included.
        showEmptyView(dataSet.size == 0, R.string.empty_title_no_links, R.string.empty_description_no_links, R.drawable.empty)
    }

    // An ad entry (id -1, type 2) follows every even-indexed link
    private fun loadAds(result: List<Links>) {
        // Example: three links at indices 0, 1 and 2 become link0, ad, link1, link2, ad, which is
        // five rows.
        for (i in 0 until result.size) {
            dataSet.add(result[i])
            if (i % 2 == 0) {
                val links: Links = Links()
                links.id = -1
                links.type = 2
                dataSet.add(links)
            }
        }
    }

    /**
     * Error counterpart of the result callback. page is not advanced here, so the next onRefresh
     * asks for the same page again.
     */
    override fun runOnUIThread(e: Exception?) {
        if(!isAdded || isDetached) return

        setRefresh(false)
        if (loading != Pair(query, page)) return onRefresh()

        // Only these two exception types change the screen; any other error leaves the list and
        // the empty view as they are.
        if (e is InternetAccessException) {
            showEmptyView(true, R.string.empty_title_internet, R.string.empty_description_internet, R.drawable.ic_internet)
        } else if (e is UnAuthorizeException) {
            showEmptyView(true, R.string.empty_title_validate, R.string.empty_description_validate, R.mipmap.ic_checked)
        }
    }

    /**
     * Every click, ad rows included, goes through loadInterstitial with the clicked entry.
     */
    override fun onItemClick(item: Links?, holder: LinksHolder?, position: Int) {
        loadInterstitial(item)

    }

    private fun loadInterstitial(item: Links?) {
        // Requires the session to carry advertising data; the !! throws if it is missing.
        val advertising: Advertising =  securityManager.session.advertising!!

        // Types 1, 3 and 4 show their interstitial when one is loaded; any other type opens the
        // details at once.
        when(advertising.type) {
            1 -> {
                CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                // When the ad is not loaded yet, the else branch opens the details without an ad,
                // so a click is never blocked.
                if(interstitialAdmob!!.isLoaded) {
                    interstitialAdmob!!.show()
                    interstitialAdmob!!.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            if(!isAdded) return
                            interstitialAdmob!!.adListener = null
                            // The listener is cleared and a new ad is requested, so a later click
                            // can show an interstitial again.
                            interstitialAdmob!!.loadAd(AdRequest.Builder().build())
                            // commitAllowingStateLoss lets the transaction go through even if the
                            // activity has already saved its state while the ad covered it. The
                            // back stack entry lets the back key return to this list.
                            fragmentManager!!
                                    .beginTransaction()
                                    .addToBackStack(DetailsLinksFragment::class.java.name)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                                    .commitAllowingStateLoss()
                            super.onAdClosed()
                        }
                    }
                } else {
                    fragmentManager!!.beginTransaction()
                            .addToBackStack(DetailsLinksFragment::class.java.name)
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                            .commitAllowingStateLoss()
                }
            }
            3 -> {
                CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
                // Unlike the AdMob branch, this one sets the listener before calling show().
                if(interstitialSkipp!!.isLoaded) {
                    interstitialSkipp!!.adListener = object : SkiAdListener() {
                        override fun onAdClosed() {
                            if(!isAdded) return
                            interstitialSkipp!!.adListener = null
                            interstitialSkipp!!.load(SkiAdRequest.builder().build())
                            fragmentManager!!
                                    .beginTransaction()
                                    .addToBackStack(DetailsLinksFragment::class.java.name)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                                    .commitAllowingStateLoss()
                            super.onAdClosed()
                        }

                        // Leaving the app through the ad also reloads it and opens the details,
                        // just as closing it does.
                        override fun onAdLeftApplication() {
                            interstitialSkipp!!.adListener = null
                            interstitialSkipp!!.load(SkiAdRequest.builder().build())
                            fragmentManager!!
                                    .beginTransaction()
                                    .addToBackStack(DetailsLinksFragment::class.java.name)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                                    .commitAllowingStateLoss()
                            super.onAdLeftApplication()
                        }
                    }
                    interstitialSkipp!!.show()
                } else {
                    fragmentManager!!
                            .beginTransaction()
                            .addToBackStack(DetailsLinksFragment::class.java.name)
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                            .commitAllowingStateLoss()
                }
            }
            4 -> {
                CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                // The Facebook listener reacts only to dismissal; the other callbacks are empty.
                if(interstitialFacebook!!.isAdLoaded) {
                    interstitialFacebook!!.show()
                    interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
                        override fun onInterstitialDisplayed(ad: Ad?) {}

                        override fun onInterstitialDismissed(ad: Ad?) {
                            // A new ad is requested before navigating, so the next click can find
                            // one loaded.
                            interstitialFacebook!!.loadAd()
                            fragmentManager!!
                                    .beginTransaction()
                                    .addToBackStack(DetailsLinksFragment::class.java.name)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                                    .commitAllowingStateLoss()
                        }

                        override fun onError(ad: Ad?, adError: AdError?) {}

                        override fun onAdLoaded(ad: Ad?) {}

                        override fun onAdClicked(ad: Ad?) {}

                        override fun onLoggingImpression(ad: Ad?) {}
                    })
                } else {
                    fragmentManager!!
                            .beginTransaction()
                            .addToBackStack(DetailsLinksFragment::class.java.name)
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                            .commitAllowingStateLoss()
                }
            }
            else -> fragmentManager!!
                    .beginTransaction()
                    .addToBackStack(DetailsLinksFragment::class.java.name)
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.fragments, DetailsLinksFragment.newInstance(item))
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Fades the empty-state panel in with the given title, text and image, or fades it out. It
     * does nothing without a view or a host activity.
     */
    private fun showEmptyView(show: Boolean, @StringRes title: Int, @StringRes description: Int, @DrawableRes image: Int) {
        if(!isAdded && isDetached) return
        if (emptyView == null) return
        if(parent == null) return
        val animation: Animation = AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
        if (show) {
            titleEmpty!!.setText(title)
            descriptionEmpty!!.setText(description)
            icEmpty!!.setImageDrawable(ContextCompat.getDrawable(parent, image))
            emptyView!!.animation = animation
            emptyView!!.visibility = View.VISIBLE
        } else if (emptyView!!.visibility == View.VISIBLE) {
            emptyView!!.animation = animation
            emptyView!!.visibility = View.GONE
        }
    }

    /**
     * Builds an intent limited to the com.facebook.orca package. The page URI is set as data only
     * when com.facebook.katana is installed and enabled; otherwise, including when the package is
     * not found, the intent has no data.
     */
    private fun facebookIntent(pm: PackageManager): Intent {
        val uri: String = "https://m.me/examplepage"
        var intent: Intent = Intent().setPackage("com.facebook.orca")
        try {
            val applicationInfo: ApplicationInfo = pm.getApplicationInfo("com.facebook.katana", 0)
            if (applicationInfo.enabled) {
                intent = intent.setData(Uri.parse(uri))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return intent
    }

    /**
     * Only the validate button starts an activity; clicks from any other view are ignored.
     */
    override fun onClick(view: View?) {
        if(view!!.id == R.id.validate) {
            startActivity(facebookIntent(parent.packageManager))
        }
    }

    /**
     * Returning true lets the search item expand.
     */
    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        return true
    }

    /**
     * Collapsing the search clears the query and reloads page 1 without a filter. If a load is
     * already running, the check in the callbacks starts this one when that load reports back.
     */
    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.actionSearch) {
            page = 1
            query = ""
            onRefresh()
        }
        return true
    }

    /**
     * Requests the next page when the adapter reports the row five before the end. Example: with
     * 30 rows in dataSet, scrolling to position 25 triggers it, and ad rows count toward the 30.
     */
    override fun onScrollEnded(position: Int) {
        if (!isAdded || isDetached) return
        // The exact match fires only at that one position, and the isRefresh guard in onRefresh
        // drops repeat calls while a page is loading.
        if (dataSet.size - 5 == position) {
            onRefresh()
        }
    }

    companion object {
        /**
         * The fragment takes no arguments; its state starts at page 1 with an empty query.
         */
        fun newInstance(): MoreLinksFragment {
            return MoreLinksFragment()
        }
    }
}
