/*
 * Shows a legal screen with two tabs, each of which loads a TermsAndConditionsFragment built with
 * a host string from resources. onCreate adds the privacy-policy tab at position 0 and the
 * terms-of-use tab at position 1, registers the activity as tab listener, and loads position 0
 * directly. Tab selections then go through loadView, which swaps the fragment. The back key and
 * the toolbar home item both finish the activity.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.KeyEvent
import android.view.MenuItem
import com.lanlalor.framework.activities.BaseActivity
import com.crashlytics.android.Crashlytics
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.termsAndConditions.TermsAndConditionsFragment
import io.fabric.sdk.android.Fabric

class TermsAndConditionsActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Stays null when the layout has no R.id.tabs; onCreate then adds no tabs and loads no
     * fragment.
     */
    private var tabs: TabLayout? = null

    override fun hasAccount(): Boolean {
        return securityManager.isLogged
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        tabs = findViewById(R.id.tabs)
        if (tabs != null) {
            tabs!!.addTab(tabs!!.newTab()
                    .setText(getString(R.string.privacy_policy))
                    .setTag(getString(R.string.host_private_policty)))
            tabs!!.addTab(tabs!!.newTab()
                    .setText(getString(R.string.terms_of_use))
                    .setTag(getString(R.string.host_term_of_use)))
            tabs!!.addOnTabSelectedListener(this)
            // The listener is added only after the tabs, so the first tab's automatic selection
            // never reaches onTabSelected; the first fragment has to be loaded here by hand.
            loadView(0)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        loadView(tab!!.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Position 1 picks the terms-of-use host, and every other position falls back to the privacy
     * host. The replace call keeps a single fragment in the container. commitAllowingStateLoss
     * lets the swap go through even after state was saved.
     */
    private fun loadView(position: Int) {
        var host = getString(R.string.host_private_policty)
        if (position == 1) {
            host = getString(R.string.host_term_of_use)
        }
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragments, TermsAndConditionsFragment.newInstance(host))
                .commitAllowingStateLoss()
    }

    override fun getImageId(): Int = 0

    override fun getToolbarTitleId(): Int = R.id.title

    override fun getAppBarId() = R.id.toolbar_main

    override fun getToolbarId() = R.id.toolbar

    override fun getLayoutResourceId() = R.layout.activity_terms_and_conditions

    override fun onResume() {
        // Runs before super.onResume and only when the base class has a toolbar.
        if (toolbar != null) {
            setTitle(R.string.terms_and_conditions)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_left_arrow)
        }
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // After finishing, the item still goes to super, and its result is returned.
        if (item!!.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Returning true consumes the back key, so default handling is skipped.
                finish()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {

        fun open(parent: BaseActivity) {
            // Starts the activity from the given parent with fade-in and fade-out animations.
            ActivityCompat.startActivity(parent, Intent(parent, TermsAndConditionsActivity::class.java),
                    ActivityOptionsCompat.makeCustomAnimation(parent, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
        }
    }
}
