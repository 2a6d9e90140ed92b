package com.welsario.musicdownloader.ui.adapter

import com.welsario.starrysky.provider.SongInfo

/**
 * Rows of the player's play list.
 */
class PlaylistAdapter(data: List<SongInfo>?) : SearchResultAdapter(data)
