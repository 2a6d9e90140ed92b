/*
 * Holds a nullable list of SRModel songs, which is null until assigned.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class SrDataModel : BaseModel() {
    var songs: List<SRModel>? = null
}
