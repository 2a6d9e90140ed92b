package com.welsario.musicdownloader.ui.adapter

import com.welsario.starrysky.provider.SongInfo

/**
 * Rows of the songs on the device.
 */
class DownloadResultAdapter(data: List<SongInfo>?) : SearchResultAdapter(data)
