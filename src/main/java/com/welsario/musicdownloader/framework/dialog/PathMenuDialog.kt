package com.welsario.musicdownloader.framework.dialog

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Shows a text, here the download folder, with a button that closes it.
 */
class PathMenuDialog private constructor() {

    class Builder(private val context: Context) {
        private var title: String? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun show(): MaterialDialog = MaterialDialog(context).show {
            message(text = title)
            positiveButton(android.R.string.ok)
        }
    }
}
