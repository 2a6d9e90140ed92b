/*
 * Empty open Serializable base that the model classes extend.
 */
package com.welsario.musicdownloader.ui.bean

import java.io.Serializable

open class BaseModel : Serializable
