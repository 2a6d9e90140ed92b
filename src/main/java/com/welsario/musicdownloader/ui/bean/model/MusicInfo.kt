/*
 * Describes a track's traits: vocal or instrumental, language, gender, acoustic or electric,
 * speed, plus tag lists. Every field is nullable and starts null. toString prints all the fields,
 * including the nested Tags.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class MusicInfo : BaseModel() {
    var vocalinstrumental: String? = null
    var lang: String? = null
    var gender: String? = null
    var acousticelectric: String? = null
    var speed: String? = null
    var tags: Tags? = null

    override fun toString(): String {
        return "MusicInfo(vocalinstrumental=$vocalinstrumental, lang=$lang, gender=$gender, acousticelectric=$acousticelectric, speed=$speed, tags=$tags)"
    }

    /**
     * Tags is an inner class, so each instance keeps a reference to its enclosing MusicInfo; all
     * three lists may be null.
     */
    inner class Tags {
        var genres: List<String>? = null
        var instruments: List<String>? = null
        var vartags: List<String>? = null

        override fun toString(): String {
            return "Tags(genres=$genres, instruments=$instruments, vartags=$vartags)"
        }
    }
}
