/*
 * Generic class whose only member is a protected nested enum.
 */
package com.welsario.musicdownloader.framework.ext.kson

class RegistrationBuilderImpl<T> {


    protected enum class _API {
        SD,
        RW
    }


}
