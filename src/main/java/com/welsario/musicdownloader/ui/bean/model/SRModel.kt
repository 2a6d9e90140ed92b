package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

/**
 * A song of the SR response. Nothing reads its fields, so it declares none.
 */
class SRModel : BaseModel()
