/*
 * Track record with ids, name, duration, artist and album details, license link, position, release
 * date, image and audio links, share links and waveform text. Every text field is nullable and
 * starts null, while duration and position start at 0. toString lists every field, which helps
 * when logging a parsed track.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class TrackModel : BaseModel() {
    var id: String? = null
    var name: String? = null
    var duration: Long = 0
    var artist_id: String? = null
    var artist_name: String? = null
    var artist_idstr: String? = null
    var album_name: String? = null
    var album_id: String? = null
    var license_ccurl: String? = null
    var position: Long = 0
    var releasedate: String? = null
    var album_image: String? = null
    var audio: String? = null
    var audiodownload: String? = null
    var prourl: String? = null
    var shorturl: String? = null
    var shareurl: String? = null
    var waveform: String? = null
    var image: String? = null

    override fun toString(): String {
        return "TrackModel(id=$id, name=$name, duration=$duration, artist_id=$artist_id, artist_name=$artist_name, artist_idstr=$artist_idstr, album_name=$album_name, album_id=$album_id, license_ccurl=$license_ccurl, position=$position, releasedate=$releasedate, album_image=$album_image, audio=$audio, audiodownload=$audiodownload, prourl=$prourl, shorturl=$shorturl, shareurl=$shareurl, waveform=$waveform, image=$image)"
    }

    /**
     * Waveform is an inner class holding a nullable list of integer peaks; each instance is tied
     * to an enclosing TrackModel.
     */
    inner class Waveform {
        var peaks: List<Int>? = null

        override fun toString(): String {
            return "Waveform(peaks=$peaks)"
        }
    }
}
