/*
 * Parses a JSON response string into code, error and data. On invalid JSON all three keep their
 * defaults of -1, empty and empty, so trueStatus returns false.
 */
package com.welsario.musicdownloader.ui.bean

import com.welsario.musicdownloader.framework.util.MLog

import org.json.JSONObject

class BaseData(response: String) {
    var code : Int = -1
    var error : String = ""
    var data: String = ""

    init {
        try {
            val json = JSONObject(response)
            code = json.optInt("code",-1)
            error = json.optString("error","")
            // If data holds an object or array, optString returns its JSON text.
            data = json.optString("data","")
            MLog.d("base data: $data")
        } catch (e: Exception) {
        }
    }

    fun trueStatus(): Boolean {
        return code == 200
    }
}
