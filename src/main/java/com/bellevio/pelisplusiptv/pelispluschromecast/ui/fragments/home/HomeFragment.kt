/*
 * Shows a home screen of links in a horizontally scaling carousel and fills it page by page
 * through a GetLinksTask, whose two runOnUIThread callbacks either append results or switch to an
 * empty-state panel. onCreateView must run first: it finds the views and wires the adapter, and
 * later calls reach those fields through !!. Each onResume starts another fetch, so the shared
 * dataSet and page counter grow across resumes rather than being reset. Tapping a link may first
 * show an interstitial from the network picked by the session's advertising type, and the link
 * opens once the ad closes. The validate and more buttons open a messaging contact or
 * MoreLinkActivity.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.lanlalor.framework.adapters.CollectionAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.exceptions.UnAuthorizeException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.views.Button
import com.lanlalor.framework.views.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.LinksHomeAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.core.holders.LinksHomeHolder
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.GetLinksTask
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MainActivity
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.MoreLinkActivity
import com.cylevel.skippables.SkiAdInterstitial
import com.cylevel.skippables.SkiAdListener
import com.cylevel.skippables.SkiAdRequest
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class HomeFragment :
    BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    BackgroundTaskCallBack<List<Links>>,
    CollectionAdapter.OnItemClickListener<Links, LinksHomeHolder>,
    View.OnClickListener {

    private val TAG = "HomeFragment"

    //ui
    private var items: DiscreteScrollView? = null
    private var emptyView: LinearLayout? = null
    private var icEmpty: ImageView? = null
    private var titleEmpty: TextView? = null
    private var descriptionEmpty: TextView? = null
    private var validate: LinearLayout? = null
    private var background: LinearLayout? = null
    private var animationDrawable: AnimationDrawable? = null
    private var welcome: TextView? = null
    private var more: Button? = null

    //admob
    private var interstitialAdmob: InterstitialAd? = null

    //facebook
    private var interstitialFacebook: com.facebook.ads.InterstitialAd? = null

    //skippables
    private var interstitialSkipp: SkiAdInterstitial? = null

    //controller
    private var adapter: LinksHomeAdapter? = null
    /**
     * Shared list the adapter renders; results are only ever appended to it, never cleared, so it
     * holds every page fetched so far.
     */
    private val dataSet: MutableList<Links> = mutableListOf()
    /**
     * Next page to request; starts at 1 and is raised after every successful fetch.
     */
    private var page = 1

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_main_home
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        // Must come before findBackground, adsHandler and handler, which all use the fields
        // assigned here.
        findViews()
        findBackground()
        adsHandler()

        handler()
    }

    private fun findViews() {

        items = findViewById(R.id.items) as DiscreteScrollView

        emptyView = findViewById(R.id.emptyView) as LinearLayout
        icEmpty = findViewById(R.id.iconEmpty) as ImageView
        titleEmpty = findViewById(R.id.titleEmpty) as TextView
        descriptionEmpty = findViewById(R.id.descriptionEmpty) as TextView
        validate = findViewById(R.id.validate) as LinearLayout
        background = findViewById(R.id.background) as LinearLayout
        // The layout's background must be an AnimationDrawable, or this cast throws a
        // ClassCastException and the screen fails to build.
        animationDrawable = background!!.background as AnimationDrawable

        welcome = findViewById(R.id.welcome) as TextView

        more = findViewById(R.id.more) as Button
    }

    private fun findBackground() {
        // Set the enter/exit duration to fade out/in the different colors,
        // else different colors appear instantly
        animationDrawable!!.setEnterFadeDuration(5000)
        animationDrawable!!.setExitFadeDuration(2000)
    }

    /**
     * Starts loading all three interstitials up front so that one may already be loaded when the
     * user taps a link. Only the network matching the session's advertising type is ever shown.
     */
    private fun adsHandler() {

        //admob
        interstitialAdmob = InterstitialAd(parent)
        interstitialAdmob!!.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAdmob!!.loadAd(AdRequest.Builder().build())

        //skip
        interstitialSkipp = SkiAdInterstitial(parent)
        interstitialSkipp!!.adUnitId = getString(R.string.skippable_interstitial_id)
        interstitialSkipp!!.load(SkiAdRequest.builder().build())

        //facebook
        interstitialFacebook = com.facebook.ads.InterstitialAd(
            parent,
            getString(R.string.facebook_interstitial_id)
        )

        interstitialFacebook!!.loadAd()
    }

    private fun handler() {

        if (more != null) {
            more!!.setOnClickListener(this)
        }

        if (items != null) {

            // The adapter gets the same dataSet instance, and runOnUIThread later passes it back
            // through changeDataSet after appending.
            adapter = LinksHomeAdapter(parent, dataSet)
            adapter!!.setOnItemClickListener(this)
            items!!.adapter = adapter
            val scaleInTransformer = ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build()
            items!!.setItemTransformer(scaleInTransformer)

        }

        if (validate != null) {
            validate!!.setOnClickListener(this)
        }

        if (welcome != null) {
            // Builds the greeting from the session's name and surname joined by one space. If the
            // session cannot supply them and an exception is thrown, the user is logged out
            // instead of being greeted.
            try {
                welcome!!.text = getString(
                    R.string.welcome,
                    String.format(
                        "%s %s",
                        securityManager.session.name,
                        securityManager.session.surname
                    )
                )
            } catch (e: Exception) {
                (parent as MainActivity).logout()
            }
        }
    }

    /**
     * Every resume, including the first one, requests the page held in page. The background
     * animation can only start here because findViews has already set animationDrawable.
     */
    override fun onResume() {
        onRefresh()
        animationDrawable!!.start()
        super.onResume()
    }

    override fun onRefresh() {

        GetLinksTask(parent, this).apply {
            page(page)
        }.execute()

    }

    /**
     * Returns early when the fragment is no longer attached, so nothing touches views that may be
     * gone. Example: the first fetch returns 10 links, so page goes from 1 to 2, dataSet holds 10
     * and more is shown. If the next resume gets an empty list, page becomes 3, dataSet still
     * holds 10 and the empty view stays hidden.
     */
    override fun runOnUIThread(result: List<Links>) {

        if (!isAdded || isDetached) {
            return
        }

        // Incremented even for an empty result, so an empty page is not requested again.
        page += 1
        if (result.isNotEmpty()) {
            more!!.visibility = View.VISIBLE
            dataSet.addAll(result)
            adapter!!.changeDataSet(dataSet)
        }

        // With show false, this call only hides the panel if it is currently visible. With show
        // true, it appears only when no link has ever been loaded.
        showEmptyView(
            dataSet.size == 0,
            R.string.empty_title_no_links,
            R.string.empty_description_no_links,
            R.drawable.empty,
            false
        )

    }

    override fun runOnUIThread(e: Exception?) {

        if (!isAdded || isDetached) {
            return
        }

        // Only these two exception types change the screen; any other exception, or null, leaves
        // it as it was.
        if (e is InternetAccessException) {

            showEmptyView(
                true,
                R.string.empty_title_internet,
                R.string.empty_description_internet,
                R.drawable.ic_internet,
                false
            )

        } else if (e is UnAuthorizeException) {

            (parent as MainActivity).logout()

            // For an authorization failure, this panel is the only one that passes true, which
            // reveals the validate button.
            showEmptyView(
                true,
                R.string.empty_title_validate,
                R.string.empty_description_validate,
                R.mipmap.ic_checked,
                true
            )
        }
    }

    override fun onItemClick(item: Links?, holder: LinksHomeHolder?, position: Int) {
        loadInterstitial(item)
    }

    /**
     * In every branch the link opens either right away or from the ad's close callback. Example:
     * with type 4 and the Facebook ad not yet loaded, the link opens at once with no ad.
     */
    private fun loadInterstitial(item: Links?) {

        // advertising type: 1 = admob, 3 = skippables, 4 = facebook; any other opens the link at once
        when (securityManager.session.advertising!!.type) {

            1 -> {

                CommonLogger.log(TAG, "interstitial ads - Admob", LogType.WARNING)
                if (interstitialAdmob!!.isLoaded) {

                    // The listener is attached before show(), so the close event reaches it.
                    interstitialAdmob!!.adListener = object : AdListener() {
                        override fun onAdClosed() {

                            if (!isAdded)
                                return

                            // Clears this one-off listener and requests a fresh ad so that the
                            // next tap can show one, then opens the link that was tapped.
                            interstitialAdmob!!.adListener = null
                            interstitialAdmob!!.loadAd(AdRequest.Builder().build())
                            MoreLinkActivity.open(parent, item!!)
                            super.onAdClosed()
                        }
                    }

                    interstitialAdmob!!.show()

                } else {
                    MoreLinkActivity.open(parent, item!!)
                }
            }

            3 -> {

                CommonLogger.log(TAG, "interstitial ads - Skippables", LogType.WARNING)

                if (interstitialSkipp!!.isLoaded) {

                    interstitialSkipp!!.show()
                    interstitialSkipp!!.adListener = object : SkiAdListener() {
                        override fun onAdClosed() {
                            if (!isAdded)
                                return

                            // Does the same as the AdMob branch: it drops the listener, reloads
                            // the ad and then opens the tapped link.
                            interstitialSkipp!!.adListener = null
                            interstitialSkipp!!.load(SkiAdRequest.builder().build())

                            MoreLinkActivity.open(parent, item!!)

                            super.onAdClosed()
                        }
                    }


                } else {
                    MoreLinkActivity.open(parent, item!!)
                }
            }

            4 -> {

                CommonLogger.log(TAG, "interstitial ads - facebook", LogType.WARNING)
                if (interstitialFacebook!!.isAdLoaded) {

                    interstitialFacebook!!.show()
                    interstitialFacebook!!.setAdListener(object : InterstitialAdListener {

                        override fun onError(p0: Ad?, p1: AdError?) { }

                        override fun onAdLoaded(p0: Ad?) {  }

                        override fun onAdClicked(p0: Ad?) {  }

                        override fun onInterstitialDisplayed(p0: Ad?) { }

                        override fun onLoggingImpression(p0: Ad?) {  }

                        // Only dismissal is handled: it reloads the ad for the next tap and opens
                        // the link. The other callbacks do nothing.
                        override fun onInterstitialDismissed(p0: Ad?) {

                            if (!isAdded)
                                return


                            interstitialFacebook!!.loadAd()
                            MoreLinkActivity.open(parent, item!!)
                        }


                    })

                } else {
                    MoreLinkActivity.open(parent, item!!)
                }
            }
            else -> MoreLinkActivity.open(parent, item!!)
        }
    }

    /**
     * Shows or hides the empty-state panel with a fade animation. When shown, it sets the title,
     * description and icon, hides more, and shows validate only when button is true. When hidden,
     * it brings more back.
     */
    private fun showEmptyView(
        show: Boolean,
        @StringRes title: Int,
        @StringRes description: Int,
        @DrawableRes icon: Int,
        button: Boolean
    ) {

        if (!isAdded && isDetached)
            return


        // parent is needed as the Context for loading the animation and the drawable, so nothing
        // is done without it.
        if (emptyView != null && parent != null) {

            val animation = if (show) AnimationUtils.loadAnimation(
                parent,
                android.R.anim.fade_in
            ) else AnimationUtils.loadAnimation(parent, android.R.anim.fade_out)

            if (show) {

                titleEmpty!!.setText(title)
                descriptionEmpty!!.setText(description)
                icEmpty!!.setImageDrawable(ContextCompat.getDrawable(parent, icon))

                emptyView!!.animation = animation
                emptyView!!.visibility = View.VISIBLE

                more!!.visibility = View.GONE

                if (button) {
                    validate!!.visibility = View.VISIBLE
                } else {
                    validate!!.visibility = View.GONE
                }

            } else {

                // Hiding happens only from the visible state, so a successful fetch does not
                // replay the fade-out or force more visible when the panel was never shown.
                if (emptyView!!.visibility == View.VISIBLE) {
                    emptyView!!.animation = animation
                    emptyView!!.visibility = View.GONE
                    more!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Targets the app named by messenger. If the package named by fb is installed and enabled, a
     * chat address is attached as the intent data. If that package is not installed,
     * getApplicationInfo throws NameNotFoundException and a browser view of a web address is
     * opened instead.
     */
    private fun facebookIntent(pm: PackageManager) {

        val fb = "com.facebook.katana"
        val messenger = "com.facebook.orca"

        val intent = Intent().setPackage(messenger)

        try {

            pm.getApplicationInfo(fb, 0).let {
                if (it.enabled) {
                    intent.data = Uri.parse("https://m.me/SampleStreamPage")
                }
            }

            startActivity(intent)

        } catch (e: PackageManager.NameNotFoundException) {

            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.com/t/SampleStreamPage"))

            startActivity(browserIntent)
        }
    }

    /**
     * A click arrives here only from more or validate, since handler registers this listener on
     * just those two views.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {

            R.id.validate -> {
                facebookIntent(parent.packageManager)
            }

            R.id.more -> {
                // This call passes false instead of a link and opens the full list rather than a
                // single link.
                MoreLinkActivity.open(parent, false)
            }
        }
    }

}
