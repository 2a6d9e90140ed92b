/*
 * Wraps one nullable TXSongInfo page, which outside code can only read.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class TXSongModel : BaseModel() {
    var song: TXSongInfo? = null
        private set
}
