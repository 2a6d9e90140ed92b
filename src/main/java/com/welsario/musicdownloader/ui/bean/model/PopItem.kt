/*
 * Holds a package name, app name, description and icon resource; appIcon defaults to -1.
 */
package com.welsario.musicdownloader.ui.bean.model

import com.welsario.musicdownloader.ui.bean.BaseModel

class PopItem(var pkgName : String ?= null,var appName : String ?= null,var appDesc : String ?= null,var appIcon : Int = -1) : BaseModel() {
}
