/*
 * Holds one registered JsCaller and forwards script strings to it, silently dropping them when
 * none is registered.
 */
package vn.telvazo.gamesdk.service

import kotlin.jvm.JvmStatic

object KotlinJsHelper {
    private var jsCaller: JsCaller? = null

    @JvmStatic
    fun initJsCaller(callback: JsCaller) {
        this.jsCaller = callback
    }

    fun triggerJs(jsCode: String) {
        jsCaller?.call(jsCode)
    }
}
