/*
 * Shows a horizontal carousel of external video players and hands the selected M3U entry's url and
 * name to the one chosen. onCreate fills the two-entry player list and binds it to the scroll
 * view. Go then dismisses the dialog and maps the carousel's current index to a launch method, so
 * the order in loadInfo must match the indexes in openVideo. setData has to supply the entry
 * before Go is pressed. Each launch targets one app package, and if the player cannot start, the
 * dialog opens that app's store listing instead.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.view

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lanlalor.framework.views.TextView
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.adapters.PlayersAdapter
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.M3U
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Player
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

/**
 * Lets the user pick an external player to open a stream with.
 */
class DialogInfo(context: Context) : AlertDialog(context), View.OnClickListener {
    private var items: DiscreteScrollView? = null
    private val dataSet = mutableListOf<Player>()
    private var adapter: PlayersAdapter? = null
    private var item: M3U? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_info)
        items = findViewById(R.id.items)

        if (items != null) {
            loadInfo()
            adapter = PlayersAdapter(context, dataSet)
            items!!.adapter = adapter
            // Items away from the centre shrink to 80% of their size, so the selected player
            // stands out.
            items!!.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.8f).build())
        }

        val cancel = findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(this)

        val go = findViewById<TextView>(R.id.go)
        go.setOnClickListener(this)

        val window = this.window

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Fills the data set with the supported players.
     */
    private fun loadInfo() {

        val vlc = Player()
        vlc.icon = R.drawable.ic_vlc
        vlc.name = context.getString(R.string.vlc)

        val playerMx = Player()
        playerMx.icon = R.drawable.ic_player_mx
        playerMx.name = context.getString(R.string.player_mx)

        // Order matters here: VLC sits at index 0 and MX at index 1, matching the branches in
        // openVideo.
        dataSet.add(vlc)
        dataSet.add(playerMx)

    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.cancel -> dismiss()
            R.id.go -> {
                dismiss()
                openVideo()
            }
        }
    }

    /**
     * Sets the item to open in the chosen player.
     */
    fun setData(data: M3U?) {
        item = data
    }

    private fun openVideo() {
        // Any index other than 0 or 1 launches nothing.
        when (items!!.currentItem) {
            0 -> goVlc(item!!.url, item!!.name)
            1 -> goPlayerMx(item!!.url, item!!.name)
        }
    }

    private fun goVlc(url: String?, name: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("org.videolan.vlc")
            // setDataAndTypeAndNormalize lower-cases the URI scheme and the MIME type before the
            // intent is matched, so a scheme written as HTTP still resolves.
            intent.setDataAndTypeAndNormalize(Uri.parse(url), "video/*")
            intent.putExtra("title", name)
            intent.putExtra("from_start", false)
            intent.putExtra("position", 90000L)
            context.startActivity(intent)

        } catch (e: Exception) {
            // This runs on any exception from starting the player, such as
            // ActivityNotFoundException when no installed app matches the package. The market: URI
            // needs a store app to handle it; if none does, the web listing in the browser opens
            // instead.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc")))
            } catch (e1: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc")))
            }

        }

    }

    private fun goPlayerMx(url: String?, name: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndTypeAndNormalize(Uri.parse(url), "video/*")
            intent.setPackage("com.mxtech.videoplayer.ad")
            intent.putExtra("title", name)
            context.startActivity(intent)

        } catch (e: Exception) {
            // Same fallback as goVlc: the store app first, then the web listing. Unlike the VLC
            // intent, this one carries only the title extra.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")))
            } catch (e1: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")))
            }

        }

    }
}
