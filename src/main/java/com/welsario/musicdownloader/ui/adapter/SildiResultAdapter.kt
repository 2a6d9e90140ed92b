package com.welsario.musicdownloader.ui.adapter

import com.welsario.starrysky.provider.SongInfo

/**
 * Rows of the HTML search page's results.
 */
class SildiResultAdapter(data: List<SongInfo>?) : SearchResultAdapter(data)
