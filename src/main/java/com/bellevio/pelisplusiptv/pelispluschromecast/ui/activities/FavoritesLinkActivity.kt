/*
 * Shows the user's links and favorites under two tabs above a banner ad. onCreate builds three ad
 * views: two are taken from the layout and the Facebook banner is created in code and added to
 * banner_container. loadAds then shows one of them, chosen by the advertising type of the current
 * session. Selecting a tab calls loadView, which swaps the matching fragment into the fragments
 * container. Back pops the fragment back stack before closing, and open starts the screen with a
 * fade.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList.MyFavoritesFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList.MyLinksFragment
import com.cylevel.skippables.SkiAdRequest
import com.cylevel.skippables.SkiAdSize
import com.cylevel.skippables.SkiAdView

import io.fabric.sdk.android.Fabric

class FavoritesLinkActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Used as the log tag for the ad messages in loadAds.
     */
    private val TAG = "MoreLinkActivity"

    private var tabs: TabLayout? = null
    private var adView: AdView? = null
    private var adViewFacebook: com.facebook.ads.AdView? = null
    private var adViewSkipp: SkiAdView? = null

    override fun getToolbarId(): Int {

        return R.id.toolbar
    }

    override fun getAppBarId(): Int {

        return R.id.toolbar_main
    }

    override fun hasAccount(): Boolean {

        return false
    }

    override fun getImageId(): Int {

        return 0
    }

    override fun getToolbarTitleId(): Int {

        return R.id.title
    }

    override fun getLayoutResourceId(): Int {

        // This layout must provide the ids looked up in onCreate: adView, adViewSkipp,
        // banner_container, tabs, toolbar views and fragments.
        return R.layout.activity_terms_and_conditions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        adView = findViewById(R.id.adView)
        // The Facebook banner has no layout entry. It is built here at 50dp height and then
        // inserted into banner_container.
        adViewFacebook = com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        adViewSkipp = findViewById(R.id.adViewSkipp)


        // Add the ad view to your activity layout
        val adContainer = findViewById(R.id.banner_container) as LinearLayout
        adContainer.addView(adViewFacebook)
        loadAds()


        tabs = findViewById(R.id.tabs)
        // If the layout has no tabs view, no tab and no fragment are loaded.
        if (tabs != null) {
            tabs!!.addTab(tabs!!.newTab().setText(getString(R.string.my_inks_owner)))
            tabs!!.addTab(tabs!!.newTab().setText(getString(R.string.favorites)))

            tabs!!.addOnTabSelectedListener(this)
            // The first tab is selected when it is added, before the listener exists, so its
            // fragment has to be loaded directly here.
            loadView(0)
        }
    }


    /**
     * Position 0 shows MyLinksFragment and 1 shows MyFavoritesFragment. Any other position changes
     * nothing. commitAllowingStateLoss lets the swap run even after the state has been saved.
     */
    private fun loadView(position: Int) {
        when (position) {
            0 -> supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments, MyLinksFragment.newInstance())
                    .commitAllowingStateLoss()
            1 -> supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments, MyFavoritesFragment.newInstance())
                    .commitAllowingStateLoss()
        }
    }

    override protected fun onResume() {
        if (supportActionBar != null) {
            // The title is set before super.onResume runs, and only when an action bar exists.
            title = getString(R.string.my_list)
        }

        super.onResume()
    }

    /**
     * Back pops one fragment when the back stack has entries and closes the activity otherwise. It
     * returns true so the default handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fm = supportFragmentManager
            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
            } else {
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    /**
     * The session must hold an advertising entry, or the !! throws. Type 1 loads AdMob, 3 loads
     * Skippables and 4 loads the Facebook banner. Each case makes only its own view visible, and
     * any other type loads no ad here.
     */
    private fun loadAds() {
        val advertising = securityManager.session.advertising

        when (advertising!!.getType()) {
            1 -> {
                CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)

                adView!!.setVisibility(View.VISIBLE)
                // AdMob gets a plain request with no extra targeting.
                val adRequest = AdRequest.Builder()
                        .build()
                adView!!.loadAd(adRequest)
            }
            3 -> {
                CommonLogger.log(TAG, "ads - Skippables", LogType.WARNING)
                adViewSkipp!!.setVisibility(View.VISIBLE)

                adViewSkipp!!.setAdUnitId("YOUR_SKIPPABLES_AD_UNIT_ID")
                adViewSkipp!!.setAdSize(SkiAdSize.BANNER)

                adViewSkipp!!.load(SkiAdRequest.builder().build());
            }
            4 -> {
                CommonLogger.log(TAG, "ads - Facebook", LogType.WARNING)
                adViewFacebook!!.setVisibility(View.VISIBLE)
                adViewFacebook!!.loadAd()
            }
        }
    }


    /**
     * Reselecting a tab keeps the current fragment instead of reloading it.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab index maps straight to loadView, so the tab order in onCreate must match the
        // cases there.
        loadView(tab!!.position)
    }


    companion object {

        /**
         * Starts the screen with the platform fade-in and fade-out animations.
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, FavoritesLinkActivity::class.java)
            ActivityCompat.startActivity(parent, intent, ActivityOptionsCompat
                    .makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out)
                    .toBundle())
        }
    }
}
