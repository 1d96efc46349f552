/*
 * Each call creates its own AppUpdateManager and asks Play for this app's update info, which
 * toStatus reduces to DOWNLOADED, UPDATE_AVAILABLE or UPDATE_NOT_AVAILABLE. checkUpdate returns
 * that status. showUpdate starts the update flow only for an available update of an allowed type.
 * installUpdate asks Play to finish a downloaded flexible update. Every callback is optional, and
 * a null one drops the result.
 */
package com.galvano.platform.inappupdate

import android.app.Activity
import com.galvano.platform.common.JoypleErrorCode
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The in-app update module that JoypleInAppUpdateService loads by name: Play's app-update library
 * asked about this app. When Play cannot answer, the callback gets IN_APP_UPDATE_ERROR (-615) with
 * Play's message.
 */
class InAppUpdateImpl : IJoypleInAppUpdateHelper {

    override fun checkUpdate(activity: Activity, callback: IJoypleResultCallback<UpdateStatus>?) {
        AppUpdateManagerFactory.create(activity).appUpdateInfo
            .addOnSuccessListener { info -> callback?.onResult(JoypleResult.GetSuccessResult(toStatus(info))) }
            .addOnFailureListener { e -> callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, e.message)) }
    }

    /**
     * Starts Play's update screen of the given type when an update of that type is allowed. A
     * flexible update replies once it is downloaded, an immediate one once Play has installed it.
     */
    override fun showUpdate(activity: Activity, type: UpdateType, callback: IJoypleResultCallback<UpdateStatus>?) {
        // The same manager goes to startUpdate, so the install listener is registered on the
        // manager that runs the flow.
        val manager = AppUpdateManagerFactory.create(activity)
        manager.appUpdateInfo
            .addOnSuccessListener { info ->
                val status = toStatus(info)
                val options = AppUpdateOptions.newBuilder(type.value).build()
                when {
                    // Any status but UPDATE_AVAILABLE succeeds with that status and starts no
                    // flow; for example, an already downloaded update reports DOWNLOADED so the
                    // caller can call installUpdate.
                    status != UpdateStatus.UPDATE_AVAILABLE -> callback?.onResult(JoypleResult.GetSuccessResult(status))
                    // An update exists but Play does not allow this type for it; this is reported
                    // as a success with UPDATE_NOT_AVAILABLE_TYPE, not as an error.
                    !info.isUpdateTypeAllowed(options) -> callback?.onResult(JoypleResult.GetSuccessResult(UpdateStatus.UPDATE_NOT_AVAILABLE_TYPE))
                    else -> startUpdate(manager, info, activity, type, options, callback)
                }
            }
            .addOnFailureListener { e -> callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, e.message)) }
    }

    /**
     * With no downloaded update to install, Play's failure comes back as IN_APP_UPDATE_ERROR.
     */
    override fun installUpdate(activity: Activity, callback: IJoypleResultCallback<Void>?) {
        AppUpdateManagerFactory.create(activity).completeUpdate()
            .addOnSuccessListener { callback?.onResult(JoypleResult.GetSuccessResult()) }
            .addOnFailureListener { e -> callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, e.message)) }
    }

    private fun startUpdate(manager: AppUpdateManager, info: AppUpdateInfo, activity: Activity, type: UpdateType,
                            options: AppUpdateOptions, callback: IJoypleResultCallback<UpdateStatus>?) {
        // Kept so the flow's failure paths can unregister the flexible listener; it stays null for
        // an immediate update.
        var listener: InstallStateUpdatedListener? = null
        if (type == UpdateType.FLEXIBLE) {
            // Registered before the flow starts, so no download state is missed. It unregisters
            // itself on its first DOWNLOADED, FAILED or CANCELED state, so it answers at most
            // once.
            manager.registerListener(object : InstallStateUpdatedListener {
                override fun onStateUpdate(state: com.google.android.play.core.install.InstallState) {
                    when (state.installStatus()) {
                        InstallStatus.DOWNLOADED -> {
                            manager.unregisterListener(this)
                            callback?.onResult(JoypleResult.GetSuccessResult(UpdateStatus.DOWNLOADED))
                        }
                        InstallStatus.FAILED, InstallStatus.CANCELED -> {
                            manager.unregisterListener(this)
                            callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, "Update install status ${state.installStatus()}"))
                        }
                        else -> {}
                    }
                }
            }.also { listener = it })
        }
        // Any result other than RESULT_OK fails the call and drops the listener. For a flexible
        // update, RESULT_OK only means the flow was accepted, and the answer waits for the
        // listener's DOWNLOADED.
        manager.startUpdateFlow(info, activity, options)
            .addOnSuccessListener { resultCode ->
                if (resultCode != Activity.RESULT_OK) {
                    listener?.let { manager.unregisterListener(it) }
                    callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, "Update flow result $resultCode"))
                } else if (type == UpdateType.IMMEDIATE) {
                    // For an immediate update, a RESULT_OK from the flow is reported as INSTALLED.
                    callback?.onResult(JoypleResult.GetSuccessResult(UpdateStatus.INSTALLED))
                }
            }
            .addOnFailureListener { e ->
                listener?.let { manager.unregisterListener(it) }
                callback?.onResult(JoypleResult.GetFailResult(JoypleErrorCode.IN_APP_UPDATE_ERROR, e.message))
            }
    }

    /**
     * Order matters: a downloaded update reports DOWNLOADED even while Play still lists it as
     * available. DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS counts as available, so showUpdate starts
     * the flow again for it.
     */
    private fun toStatus(info: AppUpdateInfo): UpdateStatus = when {
        info.installStatus() == InstallStatus.DOWNLOADED -> UpdateStatus.DOWNLOADED
        info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> UpdateStatus.UPDATE_AVAILABLE
        else -> UpdateStatus.UPDATE_NOT_AVAILABLE
    }
}
