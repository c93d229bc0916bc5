/*
 * Shows a screen for users who are not signed in, whose one button asks the parent activity to
 * start AuthenticatorActivity for a result with request code 1.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.noLogin

import android.os.Bundle
import android.view.View

import com.lanlalor.framework.fragments.BaseFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.ui.activities.AuthenticatorActivity

class MoreLinksNoLoggedFragment : BaseFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_more_link_no_logged

    override fun onCreateView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.loginWithGoogle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The parent activity, not this fragment, receives the result for request code 1,
                // so any handling after sign-in belongs there.
                AuthenticatorActivity.openForResult(parent, 1)
            }

        })
    }

    companion object {
        fun newInstance(): MoreLinksNoLoggedFragment{
            return MoreLinksNoLoggedFragment()
        }
    }

}
