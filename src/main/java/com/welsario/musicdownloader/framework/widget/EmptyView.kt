/*
 * Placeholder view for a screen with nothing to list. It inflates its own layout into itself, and
 * callers then choose an image and text for it. The no-data and no-network variants hide the
 * refresh label and then pass a drawable and a string resource's text to show.
 */
package com.welsario.musicdownloader.framework.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welsario.musicdownloader.R

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        init()
    }

    private fun init() {
        // Attaches the layout's children to this FrameLayout, so the findViewById lookups below
        // can reach them.
        View.inflate(context, R.layout.default_view_empty,this)
    }


    /**
     * A non-empty desc takes precedence. textRes is used only when desc is empty.
     */
    fun show(imageRes: Int, desc: String = "", textRes: Int = 0) {
        findViewById<ImageView>(R.id.empty_img).setImageResource(imageRes)
        if (TextUtils.isEmpty(desc)) {
            findViewById<TextView>(R.id.empty_tv_desc).setText(textRes)
        } else {
            findViewById<TextView>(R.id.empty_tv_desc).text = desc
        }
    }

    fun showEmpty() {
        findViewById<TextView>(R.id.tv_empty_refresh).visibility = View.GONE
        val desc = context.getString(R.string.str_no_data)
        show(R.drawable.ic_no_files, desc)
    }

    fun showDefaultEmpty() {
        findViewById<TextView>(R.id.tv_empty_refresh).visibility = View.GONE
        val desc = context.getString(R.string.str_no_data)
        show(R.drawable.ic_no_files, desc)
    }

    fun showNoNetwork() {
        findViewById<TextView>(R.id.tv_empty_refresh).visibility = View.GONE
        val desc = context.getString(R.string.str_no_network)
        show(R.drawable.ic_no_wifi, desc)
    }

    fun setEmptyBg(bg: Int) {

    }


}
