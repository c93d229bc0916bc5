/*
 * Shows a dialog that cannot be cancelled, centred on a transparent background, whose animated SVG
 * replays in a loop for as long as it is showing.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.jaredrummler.android.widget.AnimatedSvgView

class ProgressDialog(context: Context) : AlertDialog(context) {
    private var svgView: AnimatedSvgView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_progress)

        val window = this.window

        setCancelable(false)

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun show() {
        super.show()

        // The view is looked up after super.show() because the layout is only inflated when
        // onCreate runs during the first show.
        svgView = findViewById(R.id.animated_svg_view)
        svgView!!.setOnStateChangeListener(object : AnimatedSvgView.OnStateChangeListener {
            override fun onStateChange(state: Int) {
                // Restarting on each finish makes the animation loop. The listener is replaced on
                // every call to show.
                if (state == AnimatedSvgView.STATE_FINISHED)
                    svgView!!.start()
            }
        })
        svgView!!.start()
    }
}
