/*
 * Shows the page at a URL, passed in at creation, in a WebView with pull-to-refresh. newInstance
 * stores the URL before any view exists, and onCreateView then shows the spinner, loads that URL
 * and installs a client whose page-finished callback stops the spinner. The flags isRefresh and
 * isLoaded are shared between onRefresh and that callback, so only one load runs at a time.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.ui.fragments.termsAndConditions

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanlalor.framework.fragments.BaseFragment
import com.bellevio.pelisplusiptv.pelispluschromecast.R

class TermsAndConditionsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val TAG = "TermsAndConditionsFragment"
    private var webview: WebView? = null
    private var pullRefresh: SwipeRefreshLayout? = null
    private var url: String? = null
    private var isLoaded = false
    /**
     * True from the start of a load until onPageFinished; onRefresh ignores pulls while it is set.
     */
    private var isRefresh = false

    private fun setData(url: String?) {
        this.url = url
    }

    private fun setRefresh(isRefresh: Boolean) {
        this.isRefresh = isRefresh
        // Sets the flag and the spinner together, so they always match.
        pullRefresh!!.isRefreshing = isRefresh
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected override fun onCreateView(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        webview = findViewById(R.id.page) as WebView
        pullRefresh = findViewById(R.id.pullRefresh) as SwipeRefreshLayout
        if (webview != null) {
            // On this first call isLoaded is still false, so this only shows the spinner; the
            // loadUrl below does the first load.
            onRefresh()
            webview!!.loadUrl(url)
            webview!!.getSettings()!!.setJavaScriptEnabled(true)
            webview!!.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)

            webview!!.setWebChromeClient(object : WebChromeClient() {
            })
            webview!!.setWebViewClient(object : WebViewClient() {
                public override fun onPageFinished(view: WebView, url: String) {
                    // Once set, this flag is never cleared, so later pulls reload the page.
                    isLoaded = true
                    // Clearing isRefresh here is what lets the next pull through onRefresh.
                    setRefresh(false)
                }
            })
        }
        if (pullRefresh != null) {
            pullRefresh!!.setColorSchemeColors(
                    ContextCompat.getColor(getParent()!!, R.color.colorAccent),
                    ContextCompat.getColor(getParent()!!, R.color.colorAccent),
                    ContextCompat.getColor(getParent()!!, R.color.colorAccent))
            // Pulls call this fragment's onRefresh.
            pullRefresh!!.setOnRefreshListener(this)
        }
    }

    // The spinner shows until the page has finished loading; a pull after the first load
    // reloads the page.
    public override fun onRefresh() {
        if (isRefresh) return
        setRefresh(true)
        if (isLoaded)
            webview!!.reload()
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_terms_and_conditions
    }

    companion object {
        fun newInstance(url: String?): TermsAndConditionsFragment {
            val fragment = TermsAndConditionsFragment()
            // The URL may be null and is stored unchanged until onCreateView loads it.
            fragment.setData(url)
            return fragment
        }
    }
}
