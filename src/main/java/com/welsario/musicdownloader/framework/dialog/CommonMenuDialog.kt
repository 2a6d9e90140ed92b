package com.welsario.musicdownloader.framework.dialog

import android.content.Context
import android.view.View

import com.welsario.musicdownloader.R

/**
 * The search result menu: licence page (CC), download and play.
 */
class CommonMenuDialog(context: Context) : MenuDialog(context) {

    class Builder(context: Context?) : MenuDialog.Builder<Builder>(context) {
        private var ccHidden = false

        /**
         * Keeps the CC row hidden even when it has a listener.
         */
        fun hideCC(hide: Boolean) = apply { ccHidden = hide }

        fun setCCListener(listener: View.OnClickListener) = setRow(R.id.menu_cc, listener)

        fun setDownloadListener(listener: View.OnClickListener) = setRow(R.id.menu_download, listener)

        fun setPlayListener(listener: View.OnClickListener) = setRow(R.id.menu_play, listener)

        fun show(): CommonMenuDialog = show(CommonMenuDialog(context!!)).apply {
            if (ccHidden) findViewById<View>(R.id.menu_cc)?.visibility = View.GONE
        }
    }
}
