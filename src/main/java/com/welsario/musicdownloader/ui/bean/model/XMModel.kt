/*
 * Song record whose three ids are val fields set to -1, so Kotlin code cannot change them. The
 * name, logo and listen_file text fields have private setters and start null. toString prints
 * every field in declaration order.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class XMModel : BaseModel() {
    val song_id: Long = -1
    var song_name: String? = null
        private set
    val album_id: Long = -1
    var album_name: String? = null
        private set
    var album_logo: String? = null
        private set
    val artist_id: Long = -1
    var artist_name: String? = null
        private set
    var artist_logo: String? = null
        private set
    var listen_file: String? = null
        private set

    override fun toString(): String {
        return "XMModel(song_id=$song_id, song_name=$song_name, album_id=$album_id, album_name=$album_name, album_logo=$album_logo, artist_id=$artist_id, artist_name=$artist_name, artist_logo=$artist_logo, listen_file=$listen_file)"
    }
}
