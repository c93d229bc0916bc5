/*
 * Shows the saved links read from the local database in a vertical list, with pull-to-refresh, an
 * empty-state panel and a button that opens a dialog to add a link. Each resume and each swipe
 * runs onRefresh, which uses the isRefresh flag as a guard, reloads dataSet through loadInfoBd and
 * hands it to the adapter, while showEmptyView fades the empty panel in or out. Tapping a row goes
 * through loadInterstitial, which picks an ad network by the session's advertising type and opens
 * MoreLinkActivity for that row after the ad closes, or at once when no ad applies or none is
 * ready. onCreateView must run first, because the other methods dereference its views, adapter and
 * ads with !!.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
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
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest
import com.reactiveandroid.query.Select

class MyLinksFragment :
  BaseFragment(),
  SwipeRefreshLayout.OnRefreshListener,
  View.OnClickListener,
  CollectionAdapter.OnItemClickListener<Links, LinksHolder> {
  private val TAG = "MyLinksFragment"
  /**
   * True while a load is running, so a second onRefresh returns early; only setRefresh changes it.
   */
  private var isRefresh = false
  /**
   * loadInfoBd replaces this list with the fetched one rather than refilling it, so the adapter is
   * handed the new list each time.
   */
  private var dataSet: MutableList<Links> = ArrayList()
  private var emptyView: LinearLayout? = null
  private var adapter: LinksAdapter? = null
  private var pullRefresh: SwipeRefreshLayout? = null
  private var items: RecyclerView? = null
  private var addLinks: FloatingActionButton? = null
  private var interstitialAdmob: InterstitialAd? = null
  private var interstitialSkipp: SkiAdInterstitial? = null
  private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null

  override fun onCreateView(savedInstanceState: Bundle?) {
    //Enable option menu item
    setHasOptionsMenu(true)
    //Initialize components
    pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
    items = findViewById(R.id.items) as RecyclerView
    emptyView = findViewById(R.id.emptyView) as LinearLayout
    addLinks = findViewById(R.id.addLinks) as FloatingActionButton
    //Load interstitial
    interstitialAdmob = InterstitialAd(parent)
    // All three interstitials are requested here so that one may already be loaded when a row is
    // tapped; loadInterstitial checks that before it shows one.
    interstitialAdmob!!.adUnitId = getString(R.string.admob_interstitial_id)
    interstitialAdmob!!.loadAd(AdRequest.Builder().build())
    interstitialSkipp = SkiAdInterstitial(parent)
    interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
    interstitialSkipp!!.load(SkiAdRequest.builder().build())
    interstitialFacebook = com.facebook.ads.InterstitialAd(
      parent,
      getString(R.string.facebook_interstitial_id)
    )
    interstitialFacebook!!.loadAd()
    //Initialize recycler view
    if (items != null) {
      // This fragment is passed to the constructor and registered again as the item listener, so
      // row taps arrive in onItemClick.
      adapter = LinksAdapter(parent, dataSet, true, this)
      items!!.setHasFixedSize(true)
      items!!.layoutManager = LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false)
      items!!.adapter = adapter
      adapter!!.setOnItemClickListener(this)
    }
    //Initialize components
    if (pullRefresh != null) {
      pullRefresh!!.setColorSchemeColors(
        ContextCompat.getColor(parent, R.color.colorAccent),
        ContextCompat.getColor(parent, R.color.colorAccent),
        ContextCompat.getColor(parent, R.color.colorAccent)
      )
      // A swipe calls onRefresh, which goes through the same isRefresh guard as a resume.
      pullRefresh!!.setOnRefreshListener(this)
    }
    if (addLinks != null) addLinks!!.setOnClickListener(this)
  }

  /**
   * The list is reloaded from the database on every resume, not only once when the view is
   * created.
   */
  override fun onResume() {
    //Load data
    onRefresh()
    //Set icon action bar
    if (parent != null && parent.supportActionBar != null) {
      parent.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
      parent.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
    }
    super.onResume()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The home arrow acts like the back key, but the result of super is still returned.
    if (item!!.itemId == android.R.id.home) dispatchKeyBack()
    return super.onOptionsItemSelected(item)
  }

  override fun onRefresh() {
    if (isRefresh) return
    //Set refresh
    setRefresh(true)
    //Load info in bd
    loadInfoBd()
  }

  /**
   * Runs entirely on the calling thread, so the fetch, the adapter update and setRefresh(false)
   * all finish before it returns. The list is cleared and pushed to the adapter once before the
   * fetch, so the old rows disappear first. For example, with 3 saved rows the panel is hidden if
   * it was showing, and with 0 rows it fades in.
   */
  private fun loadInfoBd() {
    //Clear data set
    dataSet.clear()
    //Clear list
    adapter!!.changeDataSet(dataSet)
    //Load available in database
    dataSet = Select.from(Links::class.java).fetch()
    //Set enters in the list
    adapter!!.changeDataSet(dataSet)
    //Show empty view
    showEmptyView(dataSet.size == 0 || adapter == null)
    //Remove refresh
    setRefresh(false)
  }

  /**
   * Keeps the guard flag and the spinner in step with each other.
   */
  private fun setRefresh(isRefresh: Boolean) {
    //Set refresh
    this.isRefresh = isRefresh
    pullRefresh!!.isRefreshing = isRefresh
  }

  private fun showEmptyView(show: Boolean) {
    if (!isAdded && isDetached) return
    //Inform if the list is empty
    if (emptyView != null && parent != null) {
      //Create and start animation
      val animation: Animation =
        AnimationUtils.loadAnimation(parent, if (show) android.R.anim.fade_in else android.R.anim.fade_out)
      //Show or hide view
      if (show) {
        emptyView!!.animation = animation
        emptyView!!.visibility = View.VISIBLE
      } else if (emptyView!!.visibility == View.VISIBLE) {
        emptyView!!.animation = animation
        emptyView!!.visibility = View.GONE
      }
    }
  }

  override fun onClick(v: View?) {
    // more reloads through the refresh guard, save calls loadInfoBd directly and skips the guard,
    // and any other id is ignored.
    when (v!!.id) {
      R.id.more -> onRefresh()
      R.id.addLinks -> DialogAddLink(parent, this).show()
      R.id.save -> loadInfoBd()
      else -> {
      }
    }
  }

  private fun loadInterstitial(item: Links?) {
    // Types 1 (Admob), 3 (Skippables) and 4 (facebook) show their interstitial when one is
    // loaded; any other type opens the tapped link at once.
    when (securityManager.session.advertising!!.type) {
      1 -> {
        CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
        if (interstitialAdmob!!.isLoaded) {
          // The listener is attached before show(). On close it removes itself, requests a fresh
          // ad for the next tap and then opens the tapped link.
          interstitialAdmob!!.adListener = object : AdListener() {
            override fun onAdClosed() {
              interstitialAdmob!!.adListener = null
              interstitialAdmob!!.loadAd(AdRequest.Builder().build())
              MoreLinkActivity.open(parent, item!!)
              super.onAdClosed()
            }
          }
          interstitialAdmob!!.show()
        } else MoreLinkActivity.open(parent, item!!)
      }
      3 -> {
        CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)
        if (interstitialSkipp!!.isLoaded) {
          interstitialSkipp!!.show()
          // Here the listener is set after show(). On close it builds a new SkiAdInterstitial
          // instead of reloading the old one.
          interstitialSkipp!!.adListener = object : SkiAdListener() {
            override fun onAdClosed() {
              interstitialSkipp = SkiAdInterstitial(parent)
              interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
              interstitialSkipp!!.load(SkiAdRequest.builder().build())
              MoreLinkActivity.open(parent, item!!)
              super.onAdClosed()
            }
          }
        } else MoreLinkActivity.open(parent, item!!)
      }
      4 -> {
        CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
        if (interstitialFacebook!!.isAdLoaded) {
          interstitialFacebook!!.show()
          interstitialFacebook!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad?) {
              // Reloads the same Facebook object for the next tap and then opens the link. The
              // other callbacks do nothing.
              interstitialFacebook!!.loadAd()
              MoreLinkActivity.open(parent, item!!)
            }

            override fun onError(ad: Ad?, adError: AdError?) {}
            override fun onAdLoaded(ad: Ad?) {}
            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
            override fun onInterstitialDisplayed(ad: Ad?) {}
          })
        } else MoreLinkActivity.open(parent, item!!)
      }
      else -> MoreLinkActivity.open(parent, item!!)
    }
  }

  override fun getLayoutResource(): Int = R.layout.fragment_main_my_links

  /**
   * Every row tap goes through the ad gate before the link opens.
   */
  override fun onItemClick(item: Links?, holder: LinksHolder?, position: Int) {
    loadInterstitial(item)
  }

  companion object {
    fun newInstance(): MyLinksFragment {
      return MyLinksFragment()
    }
  }
}
