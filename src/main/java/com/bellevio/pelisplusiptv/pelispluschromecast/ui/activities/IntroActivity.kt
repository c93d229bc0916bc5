/*
 * Shows a four-page swipeable introduction built on AppIntro2, then writes false under the intro
 * preference key and closes when the user skips or finishes it. onCreate builds the slides in
 * display order. onSkipPressed and onDonePressed both go through close, so the flag is written and
 * the screen finished on either exit. Other screens start it through open, which applies a fade
 * transition.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.lanlalor.framework.activities.BaseActivity
import com.github.paolorotolo.appintro.AppIntro2
import com.github.paolorotolo.appintro.AppIntroFragment
import com.github.paolorotolo.appintro.model.SliderPage
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class IntroActivity : AppIntro2() {

    /**
     * Slides appear in the order addSlide is called, so moving a run block reorders the pages. All
     * four share one background colour, and each run block gives its own sliderPage a separate
     * scope so the names don't clash.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        run {
            val sliderPage = SliderPage()
            sliderPage.title = getString(R.string.intro_title_1)
            sliderPage.description = getString(R.string.intro_description_1)
            sliderPage.imageDrawable = R.drawable.ic_search
            sliderPage.bgColor = ContextCompat.getColor(this, R.color.color_purple_1d2536)
            addSlide(AppIntroFragment.newInstance(sliderPage))
        }

        run {
            val sliderPage = SliderPage()
            sliderPage.title = getString(R.string.intro_title_2)
            sliderPage.description = getString(R.string.intro_description_2)
            sliderPage.imageDrawable = R.drawable.ic_clipboard
            sliderPage.bgColor = ContextCompat.getColor(this, R.color.color_purple_1d2536)
            addSlide(AppIntroFragment.newInstance(sliderPage))
        }

        run {
            val sliderPage = SliderPage()
            sliderPage.title = getString(R.string.intro_title_3)
            sliderPage.description = getString(R.string.intro_description_3)
            sliderPage.imageDrawable = R.drawable.ic_login
            sliderPage.bgColor = ContextCompat.getColor(this, R.color.color_purple_1d2536)
            addSlide(AppIntroFragment.newInstance(sliderPage))
        }

        run {
            val sliderPage = SliderPage()
            sliderPage.title = getString(R.string.intro_title_4)
            sliderPage.description = getString(R.string.intro_description_4)
            // The fourth slide uses R.drawable.empty where the other three use an icon.
            sliderPage.imageDrawable = R.drawable.empty
            sliderPage.bgColor = ContextCompat.getColor(this, R.color.color_purple_1d2536)
            addSlide(AppIntroFragment.newInstance(sliderPage))
        }
    }

    override fun onSkipPressed(currentFragment: Fragment) {
        close()
    }

    override fun onDonePressed(currentFragment: Fragment) {
        close()
    }

    /**
     * The preference is written before finish() so it is stored on both skip and done. apply()
     * queues the write asynchronously, so finishing is not held up by disk access.
     */
    private fun close() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("com.lanlalor.mobile.framework:intro", false)
                .apply()
        finish()
    }

    companion object {

        /**
         * Starts the intro from any BaseActivity, passing a fade-in/fade-out transition as the
         * options bundle.
         */
        fun open(parent: BaseActivity) {
            ActivityCompat.startActivity(parent,
                    Intent(parent, IntroActivity::class.java),
                    ActivityOptionsCompat.makeCustomAnimation(parent,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle())
        }
    }
}
