/*
 * Holds the SDK build version string as a compile-time constant.
 */
package vn.telvazo.gamesdk.core

object GoPlaySDKVersion {
    const val build = "1.1.10"
}
