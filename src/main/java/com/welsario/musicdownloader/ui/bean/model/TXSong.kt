/*
 * One song entry: album id, mid and name, duration in seconds, the sizes of the 128 and 320
 * quality files, song id, mid, name, link and a singer list. Every setter is private, so outside
 * code only reads these values. Numbers default to 0, and text and the list default to null.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class TXSong : BaseModel() {
    var albumid: Long = 0 //单个歌曲的专辑id值
        private set
    var albummid: String? = null //单个歌曲的专辑mid值
        private set
    var albumname: String? = null //单个歌曲的专辑名字
        private set
    var interval: Long = 0 //单个歌曲的时长秒
        private set
    var size128: Long = 0 //128音质文件的大小
        private set
    var size320: Long = 0 //320音质文件的大小
        private set
    var songid: Long = 0 //单个歌曲id
        private set
    var songmid: String? = null //单个歌曲mid值
        private set
    var songname: String? = null //单个歌曲名字
        private set
    var songurl: String? = null //单个歌曲的链接
        private set
    var singer: List<Singer>? = null
        private set
}
