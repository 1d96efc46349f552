package com.galvano.platform.iaa.joyple.internal

import android.app.Activity
import android.os.Bundle

/** What JoypleIAAActivity hands on to the ad view that it hosts. */
interface IIAAActivityListener {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun onBackPressed()
}
