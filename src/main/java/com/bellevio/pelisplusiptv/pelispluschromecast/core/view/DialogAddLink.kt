/*
 * Shows a form for a link's name and URL and saves it to the Links table, inserting a new row or
 * updating an existing one. setData picks the mode. It must run before the first show for the
 * fields to be prefilled, and the value held when Save is pressed decides between insert and
 * update. After a save the dialog closes and passes the click on to the callback. Cancel closes
 * without calling it.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lanlalor.framework.views.EditText
import com.lanlalor.framework.views.TextView
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.bellevio.pelisplusiptv.pelispluschromecast.core.models.Links
import com.reactiveandroid.query.Insert
import com.reactiveandroid.query.Update

/**
 * callBack gets the Save view only after the database write has run; Cancel never reaches it.
 */
class DialogAddLink(context: Context, private var callBack: View.OnClickListener) : AlertDialog(context), View.OnClickListener {
    private var links: Links? = null
    private var url: EditText? = null
    private var name: EditText? = null
    private var save: TextView? = null
    private var cancel: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_add_link)
        this.url = findViewById(R.id.url)
        this.name = findViewById(R.id.name)
        this.save = findViewById(R.id.save)
        this.cancel = findViewById(R.id.cancel)

        // Prefilling works only if setData ran before onCreate. A later setData leaves the fields
        // empty but still turns Save into an update.
        if (links != null) {
            if (url != null) this.url!!.setText(links!!.url)
            if (name != null) this.name!!.setText(links!!.name)
        }

        if (save != null) save!!.setOnClickListener(this)

        if (cancel != null) cancel!!.setOnClickListener(this)

        val window = window

        if (window != null) {
            // Clearing these flags lets the EditTexts take focus and bring up the soft keyboard
            // inside an AlertDialog. ADJUST_PAN then shifts the window so the focused field stays
            // visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            window.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.cancel -> dismiss()
            R.id.save -> {
                dismiss()
                // A new row gets the current time in milliseconds as its id and active set to 1.
                // An existing link has only its name and url rewritten, matched by its id.
                if (links == null) Insert
                        .into(Links::class.java)
                        .columns("id", "name", "url", "active")
                        .values(System.currentTimeMillis(), name!!.text, url!!.text, 1)
                        .execute()
                else
                    Update
                            .table(Links::class.java)
                            .set("name = ?, url = ?", name!!.text, url!!.text)
                            .where("id = ?", links!!.id)
                            .execute()
                callBack.onClick(view)
            }
        }
    }

    fun setData(data: Links?) {
        this.links = data
    }
}
