/*
 * Hosts a screen of links that shows one of three fragments, chosen from the launch intent's
 * extras, above an ad banner. The two companion open methods each write one extra, and onCreate
 * reads the same keys back. onCreate fills the three ad view fields before loadAds runs, so the
 * chosen banner exists when it is loaded. loadAds shows and loads only the banner whose type
 * matches the advertising settings. Those settings come from the logged-in session, or from
 * InitActivity otherwise. Back pops the fragment back stack before it closes the screen.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.KeyEvent
import android.view.Menu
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
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.favoritesAndList.MyLinksFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home.DetailsLinksFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home.MoreLinksFragment
import com.cylevel.skippables.SkiAdRequest
import com.cylevel.skippables.SkiAdSize
import com.cylevel.skippables.SkiAdView
import io.fabric.sdk.android.Fabric

class MoreLinkActivity : BaseActivity() {
    private val TAG = "MoreLinkActivity"

    /**
     * loadAds makes only the view that matches the advertising type visible; the other two keep
     * whatever visibility the layout or constructor gave them.
     */
    private var adView: AdView? = null
    private var adViewFacebook: com.facebook.ads.AdView? = null
    private var adViewSkipp: SkiAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        adView = findViewById(R.id.adView)
        // This banner is not in the layout: it is built here from the banner id string with a
        // 50-high size and then added to banner_container.
        adViewFacebook = com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        adViewSkipp = findViewById(R.id.adViewSkipp)

        val banner = findViewById<LinearLayout>(R.id.banner_container)
        banner.addView(adViewFacebook)

        loadAds()

        // A recreated activity keeps the fragment that the system restored, with its state.
        if (savedInstanceState == null) try {
            // The details key takes priority. Without it, a missing owner flag reads as false and
            // the general list is shown.
            if (intent.extras.containsKey("com.lanlalor.mobile.framework:details")) {
                supportFragmentManager.beginTransaction().replace(R.id.fragments,
                        DetailsLinksFragment.newInstance(intent.extras.getSerializable("com.lanlalor.mobile.framework:details") as Links))
                        .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.fragments,
                        if (intent.extras.getBoolean("com.lanlalor.mobile.framework:owner")) MyLinksFragment.newInstance() else MoreLinksFragment.newInstance())
                        .commitAllowingStateLoss()
            }
        }
        catch (e: Exception) {
            // Any exception while reading the extras or building the fragment closes the screen
            // instead of leaving the container empty.
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onResume() {
        // The title is set on every resume, but only when an action bar exists.
        if (supportActionBar != null)
            title = getString(R.string.more_content)
        super.onResume()
    }

    override fun onDestroy() {
        // The banner built in code is released with the screen.
        adViewFacebook?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here. With 2 back stack entries one is popped, leaving 1; at 0 the
        // activity finishes. Returning true skips the default handling in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fm = supportFragmentManager
            if (fm.backStackEntryCount > 0)
                fm.popBackStack()
            else
                finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadAds() {
        // The logged-in session's advertising is preferred over the value InitActivity holds. A
        // null value loads no ad at all.
        val advertising = if (securityManager.isLogged) securityManager.session.advertising else InitActivity.ads
        advertising?.let {
            // 1 = AdMob, 3 = Skippables, 4 = Facebook
            when (advertising.type) {
                1 -> {
                    CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
                    // The !! throws if the layout has no view with this id.
                    adView!!.visibility = View.VISIBLE
                    val adRequest = AdRequest.Builder().build()
                    adView!!.loadAd(adRequest)
                }
                3 -> {
                    CommonLogger.log(TAG, "ads - Skippables", LogType.WARNING)
                    adViewSkipp!!.visibility = View.VISIBLE
                    // The unit id and size must be set before load is called.
                    adViewSkipp!!.adUnitId = getString(R.string.skippable_banner_id)
                    adViewSkipp!!.adSize = SkiAdSize.BANNER
                    adViewSkipp!!.load(SkiAdRequest.builder().build())
                }
                4 -> {
                    CommonLogger.log(TAG, "ads - Facebook", LogType.WARNING)
                    adViewFacebook!!.visibility = View.VISIBLE
                    adViewFacebook!!.loadAd()
                }
            }
        }
    }

    override fun getLayoutResourceId() = R.layout.activity_more_link

    override fun getAppBarId() = R.id.toolbar_main

    override fun getToolbarId() = R.id.toolbar

    override fun getToolbarTitleId() = R.id.title

    override fun getImageId() = 0

    override fun hasAccount() = false

    companion object {
        /**
         * Starts the screen with only the owner flag, using a fade-in and fade-out transition.
         */
        fun open(parent: BaseActivity, owner: Boolean) {
            val intent = Intent(parent, MoreLinkActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:owner", owner)
            ActivityCompat.startActivity(parent, intent, ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
        }

        /**
         * Sets no owner flag, which onCreate doesn't need because it checks the details key first.
         */
        fun open(parent: BaseActivity, links: Links) {
            val intent = Intent(parent, MoreLinkActivity::class.java)
            intent.putExtra("com.lanlalor.mobile.framework:details", links)
            ActivityCompat.startActivity(parent, intent, ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
        }
    }
}
