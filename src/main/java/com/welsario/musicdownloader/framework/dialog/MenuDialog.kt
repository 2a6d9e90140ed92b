/*
 * Each subclass's Builder collects a title, two cancel flags and id-to-listener rows, then hands a
 * fresh dialog to show, which inflates the layout, reveals and wires each given row and opens the
 * dialog.
 */
package com.welsario.musicdownloader.framework.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.welsario.musicdownloader.R

/**
 * A title over menu rows (layout dialog_menu). A menu shows only the rows its Builder was given a
 * listener for; every row starts hidden.
 */
open class MenuDialog(context: Context) : AppCompatDialog(context) {

    /**
     * B is the concrete Builder itself, as in MoreMenuDialog.Builder, so each cast of this to B
     * holds and chained calls keep the subclass's setters.
     */
    @Suppress("UNCHECKED_CAST")
    abstract class Builder<B : Builder<B>>(protected val context: Context?) {
        private var title: String? = null
        private var cancelable = true
        private var canceledOnTouchOutside = true
        /**
         * Setting the same id twice replaces its listener but keeps the row's first place in the
         * wiring order.
         */
        private val rows = LinkedHashMap<Int, View.OnClickListener>()

        fun setTitle(title: String?): B = apply { this.title = title } as B

        fun setCancelable(flag: Boolean): B = apply { cancelable = flag } as B

        fun setCanceledOnTouchOutside(flag: Boolean): B = apply { canceledOnTouchOutside = flag } as B

        protected fun setRow(id: Int, listener: View.OnClickListener): B = apply { rows[id] = listener } as B

        protected fun <D : MenuDialog> show(dialog: D): D {
            // The layout must be set before the lookups below, or they find nothing; an id the
            // layout lacks is skipped by the safe call.
            dialog.setContentView(R.layout.dialog_menu)
            dialog.findViewById<TextView>(R.id.menu_title)?.text = title
            for ((id, listener) in rows) {
                dialog.findViewById<View>(id)?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener(listener)
                }
            }
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.show()
            return dialog
        }
    }
}
