/*
 * Serves as the entry screen and routes by session state. A logged-out user gets a navigation
 * drawer over a fragment area, a first-run intro and a banner ad chosen by a background fetch,
 * while a logged-in user is sent on by the session's active code. The advertising fetch calls back
 * into runOnUIThread, which stores the result in the shared companion field and lets loadAds pick
 * one banner. Drawer taps go through onClick into loadView, which either swaps the fragment or
 * starts another screen. The login and step screens report back through onActivityResult under
 * request codes 1 and 4.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.ShareCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.models.Advertising
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.AccountUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.MessageUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.core.workers.GetAdvertisingTask
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MoreLinksNoLoggedFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MyFavoritesNoLoggedFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin.MyLinksNoLoggedFragment
import com.marcoscg.ratedialog.RateDialog
import com.cylevel.skippables.SkiAdRequest
import com.cylevel.skippables.SkiAdSize
import com.cylevel.skippables.SkiAdView

import io.fabric.sdk.android.Fabric

/**
 * Acts as its own click listener for the drawer entries and as the callback target of the
 * advertising task.
 */
class InitActivity : BaseActivity(), BackgroundTaskCallBack<Advertising>, View.OnClickListener {

    private val TAG = "InitActivity"
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var navigationView: NavigationView? = null
    private var adView: AdView? = null
    private var adViewFacebook: com.facebook.ads.AdView? = null
    private var adViewSkipp: SkiAdView? = null

    companion object {

        /**
         * Lives in the companion, so the last fetched advertising config outlives this instance
         * and is shared by every InitActivity. loadAds is only reached after runOnUIThread has
         * assigned it.
         */
        var ads: Advertising? = null

        /**
         * Starts this screen with a fade-in/fade-out transition. logout also uses it to restart
         * the entry flow.
         */
        fun open(parent: BaseActivity) {
            val intent = Intent(parent, InitActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            ActivityCompat.startActivity(parent, intent, options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())

        RateDialog.with(this, 1, 0)
        navigationView = findViewById<NavigationView>(R.id.navigation_view)
        adView = findViewById<AdView>(R.id.adView)
        // Unlike the other two banners, this one is built in code rather than found in the layout.
        // That is why it is added to the banner container by hand and destroyed in onDestroy.
        adViewFacebook = com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        adViewSkipp = findViewById<SkiAdView>(R.id.adViewSkipp)
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adViewFacebook)

        // Only this logged-out branch assigns drawerLayout and registers the drawer click
        // listeners through initOptionsNavigator, so onClick can only fire after this branch has
        // run.
        if(!securityManager.isLogged){

            // The intro flag defaults to true, so a device with no stored value opens
            // IntroActivity. The rest of this screen is still built underneath it.
            val isFirst = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("com.lanlalor.mobile.framework:intro", true)
            if(isFirst){
                IntroActivity.open(this)
            }

            // Runs in the background and reports to one of the runOnUIThread overloads. Only the
            // success overload leads to any ad loading.
            GetAdvertisingTask(this, this).execute()

            initOptionsNavigator()

            drawerLayout = findViewById<DrawerLayout>(R.id.drawer_activity)

            // Besides driving the toolbar toggle, this listener rebuilds the options menu when the
            // drawer opens or closes and slides the content along with the drawer.
            drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close){
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    this@InitActivity.invalidateOptionsMenu()
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    this@InitActivity.invalidateOptionsMenu()
                }

                // Hides the keyboard while the drawer is dragged. The shift is drawer width times
                // offset: a 300px drawer at 0.5 open moves the content 150px to the right.
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    val inputMethodManager = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if(currentFocus != null && inputMethodManager.isActive){
                        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                    }
                    val moveFactor = navigationView!!.width * slideOffset
                    findViewById<RelativeLayout>(R.id.content).translationX = moveFactor
                }
            }

            drawerLayout!!.addDrawerListener(drawerToggle!!)

            // syncState is posted so it runs after onCreate returns, once the drawer's state is in
            // place.
            drawerLayout!!.post { drawerToggle!!.syncState() }

            // 0 is not a view id; it hits the dedicated branch in loadView that shows the links
            // fragment by default.
            loadView(0)

        }else{

            CommonLogger.log(TAG, "valor ->${securityManager.session!!.active}", LogType.WARNING)
            // Active codes: 0 opens the step screen under request 4, 1 goes to MainActivity and
            // closes this screen, 3 shows a blocked-login message and stays here, and any other
            // value logs the user out and restarts.
            if(securityManager.session!!.active == 0){
                StepActivity.openForResult(this, 4)
            }else if(securityManager.session!!.active == 1){
                MainActivity.open(this)
                this.finish()
            }else if(securityManager.session!!.active == 3){
                MessageUtil.with(this).show(R.string.error_general, R.string.error_login_blocked, android.R.color.holo_red_dark)
            }else{
                this.logout()
            }
        }
    }

    override fun onResume() {
        // Resets the title each time the screen returns, but only when an action bar is present.
        if (supportActionBar != null) {
            title = getString(R.string.app_name)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // The banner built in code is released with the screen.
        adViewFacebook?.destroy()
        super.onDestroy()
    }

    /**
     * Success callback: the config is stored in the shared field before loadAds reads it.
     */
    override fun runOnUIThread(result: Advertising?) {
        ads = result
        loadAds()
    }

    /**
     * A failed fetch is ignored, and no banner is shown.
     */
    override fun runOnUIThread(e: Exception?) {}

    /**
     * Picks a banner by type: 1 loads the Google Mobile Ads view, 3 the skippable view and 4 the
     * Facebook view built in onCreate. Any other value, including 2, leaves every banner as it is.
     */
    private fun loadAds(){

        if(ads!!.type == 1){
            CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
            adView!!.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)

        } else if(ads!!.type == 3){
            CommonLogger.log(TAG, "ads - Skippables", LogType.WARNING)
            adViewSkipp!!.visibility = View.VISIBLE
            adViewSkipp!!.adUnitId = "YOUR_SKIPPABLES_AD_UNIT_ID"
            adViewSkipp!!.adSize = SkiAdSize.BANNER
            adViewSkipp!!.load(SkiAdRequest.builder().build())

        } else if(ads!!.type == 4){
            CommonLogger.log(TAG, "ads - Facebook", LogType.WARNING)
            adViewFacebook!!.visibility = View.VISIBLE
            adViewFacebook!!.loadAd()
        }
    }

    /**
     * Every drawer entry shares this activity as its listener, so onClick dispatches by view id.
     */
    private fun initOptionsNavigator(){
        navigationView!!.findViewById<TextView>(R.id.termAndConditions).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.moreApps).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.myLinks).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.explorer).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.signIn).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.favorites).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.reportError).setOnClickListener(this)
    }

    /**
     * Closes the drawer first on any tap. signIn goes to the login screen, and every other listed
     * id is passed on to loadView.
     */
    override fun onClick(view: View?) {
        drawerLayout!!.closeDrawer(Gravity.START)
        when(view!!.id){
            R.id.myLinks -> loadView(view.id)
            R.id.explorer -> loadView(view.id)
            R.id.favorites -> loadView(view.id)
            R.id.termAndConditions -> loadView(view.id)
            R.id.signIn -> showLogin()
            R.id.reportError -> loadView(view.id)
            R.id.moreApps -> loadView(view.id)
        }
    }

    /**
     * Fragment entries replace the content of R.id.fragments. commitAllowingStateLoss lets the
     * swap run even after state was saved, at the cost of losing it on restore. The remaining
     * entries start outside activities.
     */
    private fun loadView(id: Int){
        when(id){
            R.id.myLinks -> supportFragmentManager.beginTransaction().replace(R.id.fragments, MyLinksNoLoggedFragment.newInstance()).commitAllowingStateLoss()
            R.id.explorer -> supportFragmentManager.beginTransaction().replace(R.id.fragments, MoreLinksNoLoggedFragment.newInstance()).commitAllowingStateLoss()
            R.id.favorites -> supportFragmentManager.beginTransaction().replace(R.id.fragments, MyFavoritesNoLoggedFragment.newInstance()).commitAllowingStateLoss()
            R.id.termAndConditions -> TermsAndConditionsActivity.open(this)
            // Opens an email app chooser with a fixed recipient and subject and an empty body.
            R.id.reportError -> {
                ShareCompat.IntentBuilder.from(this)
                        .setType("message/rfc822")
                        .addEmailTo("contact@mail.example")
                        .setSubject("Contacto app Repelis & Iptv android")
                        .setText("")
                        .setChooserTitle("")
                        .startChooser()
            }
            R.id.moreApps -> {
                // Tries the store app's market URI first. If no activity can handle it, the web
                // URL is opened instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")))
                }
            }
            // Default view shown from onCreate.
            0 -> supportFragmentManager.beginTransaction().replace(R.id.fragments, MyLinksNoLoggedFragment.newInstance()).commitAllowingStateLoss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * Share sends a plain-text invite through ACTION_SEND, and rate opens the rating dialog.
     * Either way, the return value comes from the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_shared -> {
                val share = Intent(Intent.ACTION_SEND)
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, "Hey descarga esta app para reproducir tus listas .m3u: https://play.google.com/store/apps/details?id=com.applowcost.mobile.repelisiptv")
                share.type = "text/plain"
                startActivity(share)
            }
            R.id.action_rate -> RateDialog.show(this)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true no matter what the login state is.
     */
    override fun hasAccount(): Boolean {
        return true
    }

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_init
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    /**
     * Request code 1 matches the login branch of onActivityResult.
     */
    override fun showLogin() {
        AuthenticatorActivity.openForResult(this, 1)
    }

    /**
     * For code 1 (login), a success repeats the session routing of onCreate, except that an
     * unknown code does nothing here instead of logging out. For code 4 (steps), success goes to
     * MainActivity and anything else closes the whole task with finishAffinity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                if(securityManager.session!!.active == 0){
                    StepActivity.openForResult(this, 4)
                }else if(securityManager.session!!.active == 1){
                    MainActivity.open(this)
                    this.finish()
                }else if(securityManager.session!!.active == 3){
                    MessageUtil.with(this).show(R.string.error_general, R.string.error_login_blocked, android.R.color.holo_red_dark)
                }
            }
        }else if(requestCode == 4){
            if(resultCode == Activity.RESULT_OK){
                MainActivity.open(this)
                this.finish()
            }else{
                ActivityCompat.finishAffinity(this)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Marks the account as logged out and removes the stored accounts, then relaunches a fresh
     * InitActivity so the entry flow starts again.
     */
    private fun logout() {
        AccountUtil.setLoggedOut(this, true)
        securityManager.removeAccounts()
        InitActivity.open(this)
        this.finish()
    }
}
