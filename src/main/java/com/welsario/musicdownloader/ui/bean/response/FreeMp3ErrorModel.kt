/*
 * Holds an error's code (defaulting to -1), its message, captcha fields and request parameters as
 * key-value pairs.
 */
package com.welsario.musicdownloader.ui.bean.response

import com.welsario.musicdownloader.ui.bean.BaseModel

import java.util.ArrayList

class FreeMp3ErrorModel : BaseModel() {
    var error_code: Int = -1
    var error_msg: String = ""
    var captcha_sid: String = ""
    var captcha_img: String = ""
    var request_params: List<ErrorParams> = ArrayList()
}
