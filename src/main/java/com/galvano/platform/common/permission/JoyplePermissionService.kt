package com.galvano.platform.common.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.permission.ui.PermissionActivity

/**
 * Android runtime permissions for the game: asks for a permission through the SDK's proxy
 * activity, shows the SDK's explanation screen first when asked, and opens the app's or the exact
 * alarm settings. Every answer is a JoyplePermissionInfo with the permission's status; a denial
 * opens the app's settings when autoOpenPermissionView is on, and is otherwise the code's error
 * (JoyplePermissionException's types), as is a permission that the manifest does not ask for.
 */
class JoyplePermissionService private constructor() {

    var autoOpenPermissionView: Boolean = false

    fun isPermissionGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    private fun info(context: Context, permission: String): JoyplePermissionInfo =
        JoyplePermissionInfo(if (isPermissionGranted(context, permission)) PermissionStatus.USER_ALLOWED else PermissionStatus.USER_DENIED, permission)

    /** isForce asks again even when the user chose not to be asked. */
    fun requestPermission(activity: Activity, permission: String, isForce: Boolean, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        if (isPermissionGranted(activity, permission)) {
            callback(JoypleResult.GetSuccessResult(JoyplePermissionInfo(PermissionStatus.USER_ALLOWED, permission)))
            return
        }
        if (!isDeclared(activity, permission)) {
            callback(fail(PermissionStatus.PERMISSION_NOT_EXIST, permission, JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_NOT_EXIST))
            return
        }
        if (!isForce && PermissionUtils.isDontShowPermission(activity, permission)) {
            callback(fail(PermissionStatus.USER_DENIED, permission, JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED))
            return
        }
        JoypleProxyActivity.RunJoypleActivity(activity, object : JoypleProxyActivity.ActivityDefaultListener() {
            override fun onCreate(proxyActivity: Activity, savedInstanceState: Bundle?) {
                ActivityCompat.requestPermissions(proxyActivity, arrayOf(permission), REQUEST_CODE)
            }

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
                val granted = grantResults?.firstOrNull() == PackageManager.PERMISSION_GRANTED
                if (!granted && autoOpenPermissionView) {
                    showApplicationDetailSetting(activity, permission, isForce, callback)
                    return
                }
                if (!granted) {
                    callback(fail(PermissionStatus.USER_DENIED, permission, JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED))
                    return
                }
                callback(JoypleResult.GetSuccessResult(JoyplePermissionInfo(PermissionStatus.USER_ALLOWED, permission)))
            }
        })
    }

    /** The SDK's explanation of the permission first; its next button goes on to the request. */
    fun showDetailPermissionView(activity: Activity, permission: String, isForce: Boolean, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        val intent = Intent(activity, PermissionActivity::class.java)
            .putExtra("permissions_name_key", permission)
            .putExtra("permission_enable_choice", isForce)
        JoypleProxyActivity.RunJoypleActivity(activity, intent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (resultCode == PermissionActivity.DETALVIEW_RESULT_OK) {
                    requestPermission(activity, permission, isForce, callback)
                } else {
                    callback(JoypleResult.GetSuccessResult(info(activity, permission)))
                }
            }
        })
    }

    fun showPermissionSnack(activity: Activity, permission: String, isForce: Boolean, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        showPermissionSnack(activity, permission, isForce, SNACK_TIME, callback)
    }

    /** A short note on the permission, then the request. */
    fun showPermissionSnack(activity: Activity, permission: String, isForce: Boolean, showTime: Long, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        if (isPermissionGranted(activity, permission)) {
            callback(fail(PermissionStatus.USER_ALLOWED, permission, JoyplePermissionException.JoyplePermissionExceptionType.SNACKBAR_ALREADY_PERMISSION))
            return
        }
        val name = RuntimePermission.getRuntimePermissions(permission).getPermissionName()
        activity.runOnUiThread {
            Toast.makeText(activity, name, if (showTime > SNACK_TIME) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
        requestPermission(activity, permission, isForce, callback)
    }

    /** The app's page in the system settings; on return, the permission's status then. */
    fun showApplicationDetailSetting(activity: Activity, permission: String, isForce: Boolean, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        JoypleProxyActivity.RunJoypleActivity(activity, intent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                callback(JoypleResult.GetSuccessResult(info(activity, permission)))
            }
        })
    }

    /** The exact alarm setting (Android 12 and later); allowed at once on older versions. */
    fun showAlarmReminderSetting(activity: Activity, callback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        val permission = "android.permission.SCHEDULE_EXACT_ALARM"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            callback(JoypleResult.GetSuccessResult(JoyplePermissionInfo(PermissionStatus.USER_ALLOWED, permission)))
            return
        }
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.fromParts("package", activity.packageName, null))
        JoypleProxyActivity.RunJoypleActivity(activity, intent, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                val alarm = activity.getSystemService(android.app.AlarmManager::class.java)
                val status = if (alarm?.canScheduleExactAlarms() == true) PermissionStatus.USER_ALLOWED else PermissionStatus.USER_DENIED
                callback(JoypleResult.GetSuccessResult(JoyplePermissionInfo(status, permission)))
            }
        })
    }

    /** A permission that the app's manifest does not ask for cannot be granted. */
    private fun isDeclared(context: Context, permission: String): Boolean =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions?.contains(permission) == true

    /** The code's error for a permission that was not granted, with its status. */
    private fun fail(status: PermissionStatus, permission: String, type: JoyplePermissionException.JoyplePermissionExceptionType): JoypleResult<JoyplePermissionInfo> =
        JoypleResult.GetFailResult(JoyplePermissionInfo(status, permission), type.errorCode, type.errorMessage)

    companion object {
        private const val REQUEST_CODE = 15030
        private const val SNACK_TIME = 2000L

        @JvmStatic
        val instance: JoyplePermissionService by lazy { JoyplePermissionService() }
    }
}
