/*
 * Its Builder maps four setters to the play, share, ringtone and delete rows of the shared menu
 * layout; any row left unset stays hidden.
 */
package com.welsario.musicdownloader.framework.dialog

import android.content.Context
import android.view.View

import com.welsario.musicdownloader.R

/**
 * The menu of a song on the device: play, share, set as ringtone and delete.
 */
class MoreMenuDialog(context: Context) : MenuDialog(context) {

    class Builder(context: Context?) : MenuDialog.Builder<Builder>(context) {

        fun setPlayListener(listener: View.OnClickListener) = setRow(R.id.menu_play, listener)

        fun setShareListener(listener: View.OnClickListener) = setRow(R.id.menu_share, listener)

        fun setRingtoneListener(listener: View.OnClickListener) = setRow(R.id.menu_ringtone, listener)

        fun setDeleteListener(listener: View.OnClickListener) = setRow(R.id.menu_delete, listener)

        /**
         * context!! throws if the Builder was given a null context; the inherited show then wires
         * the set rows and opens the dialog.
         */
        fun show(): MoreMenuDialog = show(MoreMenuDialog(context!!))
    }
}
