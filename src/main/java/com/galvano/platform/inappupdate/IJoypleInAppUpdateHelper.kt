/*
 * Contract for an in-app update implementation: check for an update, show it by type and install
 * it, each reporting through an optional result callback.
 */
package com.galvano.platform.inappupdate

import android.app.Activity
import com.galvano.platform.common.core.IJoypleResultCallback

interface IJoypleInAppUpdateHelper {
    fun checkUpdate(activity: Activity, callback: IJoypleResultCallback<UpdateStatus>?)
    fun showUpdate(activity: Activity, type: UpdateType, callback: IJoypleResultCallback<UpdateStatus>?)
    fun installUpdate(activity: Activity, callback: IJoypleResultCallback<Void>?)
}
