/*
 * Holds a nullable list of Mp3Model items, null until assigned.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseModel
import com.welsario.musicdownloader.ui.bean.model.Mp3Model

class FreeMp3Model : BaseModel() {
    var items: List<Mp3Model>? = null
}
