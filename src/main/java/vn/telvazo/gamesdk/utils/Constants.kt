package vn.telvazo.gamesdk.utils

import android.os.Build

object Constants {
    /** The Android release that the API requests report as "osver". */
    @JvmField
    val OS_VERSION: String = Build.VERSION.RELEASE ?: ""
}
