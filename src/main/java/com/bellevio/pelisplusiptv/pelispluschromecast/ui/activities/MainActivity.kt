/*
 * Hosts the main screen: a navigation drawer with an account header and menu entries, a fragment
 * container that shows the home page, and three banner views, one of which is chosen by the
 * session's advertising type. onCreate wires the views and the drawer, and starts the splash
 * screen for REQUEST_SYNC when the user is already authenticated. onActivityResult then loads ads
 * and the home fragment once sync succeeds, or loads the home fragment and header once login
 * (REQUEST_LOGIN) succeeds. Drawer clicks pass through onClick to loadView or logout. Every access
 * to securityManager uses !!, so it must be set before these callbacks run.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.ShareCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.util.Util
import com.lanlalor.framework.views.TextView
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.FirebaseMessaging
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.bellevio.pelisplusiptv.pelispluschromecast.core.services.CloudMessagingRegistrationService
import com.bellevio.pelisplusiptv.pelispluschromecast.core.utils.AccountUtil
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.home.HomeFragment
import com.makeramen.roundedimageview.RoundedImageView
import com.marcoscg.ratedialog.RateDialog
import com.cylevel.skippables.SkiAdRequest
import com.cylevel.skippables.SkiAdSize
import com.cylevel.skippables.SkiAdView
import com.reactiveandroid.query.Delete
import com.squareup.picasso.Picasso

import io.fabric.sdk.android.Fabric

class MainActivity : BaseActivity(), View.OnClickListener {

    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var navigationView: NavigationView? = null
    private var imageProfile: RoundedImageView? = null
    private var name: TextView? = null
    private var email: TextView? = null
    private var adView: AdView? = null
    /**
     * Built in code in onCreate rather than looked up from the layout, so it is added to
     * banner_container by hand and destroyed in onDestroy.
     */
    private var adViewFacebook: com.facebook.ads.AdView? = null
    private var adViewSkipp: SkiAdView? = null

    override fun getAppBarId(): Int {
        return R.id.toolbar_main
    }

    override fun getImageId(): Int {
        return 0
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_main
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun getToolbarTitleId(): Int {
        return R.id.title
    }

    /**
     * Reports an account only while securityManager says a user is logged in.
     */
    override fun hasAccount(): Boolean {
        return securityManager!!.isLogged()
    }

    /**
     * Opens the login screen for REQUEST_LOGIN; the result is handled in onActivityResult.
     */
    override fun showLogin() {
        AuthenticatorActivity.openForResult(this, REQUEST_LOGIN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Crash reporting is started before anything else in onCreate, so it is already running
        // for the steps that follow.
        Fabric.with(this, Crashlytics())

        this.navigationView = findViewById(R.id.navigation_view)
        this.imageProfile = findViewById(R.id.imageProfile)
        this.name = findViewById<TextView>(R.id.name)
        this.email = findViewById<TextView>(R.id.email)
        this.adView = findViewById(R.id.adView)
        this.adViewFacebook = com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50)
        this.adViewSkipp = findViewById(R.id.adViewSkipp)
        findViewById<LinearLayout>(R.id.banner_container).addView(this.adViewFacebook)

        initOptionsNavigator()

        RateDialog.with(this)

        // An authenticated user goes through the splash screen first; ads and the home fragment
        // load only after it returns RESULT_OK for REQUEST_SYNC.
        if (this.isAuthenticated) {
            SplashActivity.open(this, REQUEST_SYNC)
        }

        this.drawerLayout = findViewById(R.id.drawer_activity)
        // The options menu is rebuilt on every open and close, and on every slide the toggle hides
        // the keyboard and shifts the content.
        this.drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                this@MainActivity.invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                this@MainActivity.invalidateOptionsMenu()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                val imm = this@MainActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // The keyboard is hidden only when a view holds focus and the input method is
                // active, because the window token comes from the focused view.
                if (this@MainActivity.currentFocus != null && imm.isActive) {
                    imm.hideSoftInputFromWindow(this@MainActivity.currentFocus!!.windowToken, 0)
                }

                // Shift the content along with the opening drawer
                val moveFactor = this@MainActivity.navigationView!!.width * slideOffset
                this@MainActivity.findViewById<RelativeLayout>(R.id.content).translationX = moveFactor
            }
        }
        this.drawerLayout!!.addDrawerListener(this.drawerToggle!!)
        // Posted so the indicator is synced after the current message has run, once the layout is
        // in place; onPostCreate syncs it again.
        drawerLayout!!.post { this.drawerToggle!!.syncState() }
    }

    /**
     * Only RESULT_OK changes anything, so a cancelled login or sync leaves the screen as it is.
     * Login marks the activity authenticated, loads the home fragment and fills the drawer header.
     * Sync loads ads and then the home fragment. Other request codes go only to super.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                this.isAuthenticated = true
                loadView(0)
                refreshNavigator()
            }
        } else if (requestCode == REQUEST_SYNC) {
            if (resultCode == Activity.RESULT_OK) {
                loadAds()
                loadView(0)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadAds() {
        try {
            // A null advertising block throws here and is caught below, so no banner is loaded;
            // any exception inside a branch ends the same way.
            val type = securityManager!!.getSession().advertising!!.type

            // Advertising type: 1 = AdMob, 3 = Skippables, 4 = Facebook
            if (type != null && type == 1) {
                CommonLogger.log(TAG, "ads - Admob", LogType.WARNING)
                adView!!.visibility = View.VISIBLE
                val adRequest = AdRequest.Builder().build()
                adView!!.loadAd(adRequest)
            } else if (type != null && type == 3) {
                CommonLogger.log(TAG, "ads - Skippables", LogType.WARNING)
                adViewSkipp!!.visibility = View.VISIBLE
                adViewSkipp!!.adUnitId = getString(R.string.skippable_banner_id)
                adViewSkipp!!.adSize = SkiAdSize.BANNER
                adViewSkipp!!.load(SkiAdRequest.builder().build())
            } else if (type != null && type == 4) {
                CommonLogger.log(TAG, "ads - Facebook", LogType.WARNING)
                adViewFacebook!!.visibility = View.VISIBLE
                adViewFacebook!!.loadAd()
            }
        } catch (ex: Exception) {
            CommonLogger.log(TAG, ex, LogType.ERROR)
        }

    }

    /**
     * Saved Links rows are deleted and the logged-out flag is set before the accounts are removed.
     * InitActivity is then opened and this screen finished, so Back does not return here.
     */
    fun logout() {
        Delete.from(Links::class.java).execute()
        AccountUtil.setLoggedOut(this, true)
        securityManager!!.removeAccounts()
        InitActivity.open(this)
        finish()
    }

    /**
     * All five drawer entries share this activity as their click listener, so a new entry needs a
     * line here and a branch in onClick.
     */
    private fun initOptionsNavigator() {
        navigationView!!.findViewById<TextView>(R.id.termAndConditions).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.moreApps).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.myLinks).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.logout).setOnClickListener(this)
        navigationView!!.findViewById<TextView>(R.id.reportError).setOnClickListener(this)
    }

    /**
     * Syncs the toggle after the activity has restored its state, then fills the drawer header;
     * the overload with persistentState only syncs.
     */
    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        this.drawerToggle!!.syncState()
        refreshNavigator()
    }

    public override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
        this.drawerToggle!!.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle has to be told about configuration changes so its indicator matches the new
        // configuration.
        this.drawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // The banner built in code is released with the screen.
        adViewFacebook?.destroy()
        super.onDestroy()
    }

    /**
     * Does nothing when no one is logged in; otherwise it registers for messaging and fills the
     * photo, name and email from the session.
     */
    private fun refreshNavigator() {
        if (securityManager!!.isLogged()) {
            setupGCM()

            val session = securityManager!!.session

            // A failed image load is logged but does not stop the name and email from being set.
            try {
                Picasso.get()
                        .load(session.photo)
                        .into(this.imageProfile)
            } catch (ex: Exception) {
                CommonLogger.log(TAG, ex.message, LogType.ERROR)
            }

            // A missing name part prints as "null", which the replace removes: name "A" with
            // surname null gives "A null", which is shown as "A ".
            name!!.text = String.format("%s %s", session.name, session.surname)
                    .replace("null", "")
            this.email!!.text = session.email
        }
    }

    private fun setupGCM() {
        // Registration needs the Play Services check, the authenticated flag and a logged-in
        // session before it starts CloudMessagingRegistrationService.
        if (Util.checkPlayServices(this, 9) && this.isAuthenticated) {
            if (securityManager!!.isLogged()) {
                val intent = Intent(this, CloudMessagingRegistrationService::class.java)
                startService(intent)
                FirebaseMessaging.getInstance()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * Both items also fall through to super, so the return value is whatever the base class
     * returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_rate -> {
                RateDialog.show(this)
            }
            R.id.action_shared -> {
                // The share intent goes straight to startActivity without a chooser.
                val pelisplusIntent = Intent()
                pelisplusIntent.action = Intent.ACTION_SEND
                pelisplusIntent.putExtra(Intent.EXTRA_TEXT, "Hey descarga esta app para reproducir tus listas .m3u: https://play.google.com/store/apps/details?id=com.example.iptvplayer")
                pelisplusIntent.type = "text/plain"
                startActivity(pelisplusIntent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View?) {
        // The drawer closes before any action runs, including logout.
        drawerLayout!!.closeDrawer(GravityCompat.START)

        // view!! throws if onClick is called with null; ids not listed do nothing beyond closing
        // the drawer.
        when (view!!.id) {
            R.id.termAndConditions -> loadView(view.id)
            R.id.moreApps -> loadView(view.id)
            R.id.logout -> logout()
            R.id.myLinks -> loadView(view.id)
            R.id.reportError -> loadView(view.id)
        }
    }

    /**
     * Ids come from onClick, plus 0 from onActivityResult, which shows the home fragment.
     */
    private fun loadView(id: Int) {
        when (id) {
            R.id.termAndConditions -> TermsAndConditionsActivity.open(this)
            R.id.myLinks -> FavoritesLinkActivity.open(this)
            R.id.reportError -> {
                // The message/rfc822 type limits the chooser to apps that handle email.
                ShareCompat.IntentBuilder.from(this)
                        .setType("message/rfc822")
                        .addEmailTo("contact@example.com")
                        .setSubject("Contacto app Repelis & Iptv android")
                        .setText("")
                        .setChooserTitle("")
                        .startChooser()
            }
            // The store app scheme is tried first; if no app handles it, ActivityNotFoundException
            // sends the user to the web page instead.
            R.id.moreApps -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")))
                } catch (ex: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")))
                }

            }
            // This runs from onActivityResult, where a plain commit can throw if state has already
            // been saved, so commitAllowingStateLoss is used; the fragment replaces whatever is in
            // R.id.fragments.
            0 -> supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments, HomeFragment.newInstance())
                    .commitAllowingStateLoss()
        }

    }

    companion object {

        private val TAG = "MainActivity"

        /**
         * These codes tell the login and sync results apart in onActivityResult.
         */
        private const val REQUEST_LOGIN = 1
        private const val REQUEST_SYNC = 2

        /**
         * Starts the main screen from any BaseActivity with a fade transition.
         */
        fun open(parent: BaseActivity) {
            ActivityCompat.startActivity(parent,
                    Intent(parent, MainActivity::class.java),
                    ActivityOptionsCompat.makeCustomAnimation(parent,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle())
        }
    }
}
