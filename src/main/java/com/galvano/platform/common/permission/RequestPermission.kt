/*
 * Tracks one runtime permission request for an activity. At construction it decides whether the
 * permission still needs asking, and later it records the system's answer. The constructor marks
 * the permission as not existing or already allowed, or otherwise puts it in the pending map.
 * isAllowed, isExist and getRequestCode read that map and the two flags. setRequestResult updates
 * the status and uses the preference flags in PermissionUtils to work out whether the user chose
 * to stop being asked.
 */
package com.galvano.platform.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import com.galvano.platform.Joyple
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil

class RequestPermission(activity: Activity, requestPermission: RuntimePermission,
                        permissionCallback : ((JoypleResult<JoyplePermissionInfo>) -> Unit)?) {

    /**
     * Stays 0 until a denial in setRequestResult sets it to -1, and nothing here resets it.
     */
    var grantResult : Int = 0
    /**
     * Holds the permission name only when a denial came after the permission was already flagged
     * as do-not-show and no rationale applies; otherwise it is empty.
     */
    var dontShowCheckPermission : String = ""
    var existDesc : Boolean = false

    /**
     * False only when the permission is undeclared or not a dangerous permission, and isExist
     * reads it when nothing is pending.
     */
    private var _someExit: Boolean
    /**
     * True when the permission was already granted at construction.
     */
    private var _someAllowed: Boolean
    private var _needPermission: MutableMap<String, RuntimePermission>

    val requestPermission: RuntimePermission
    val activity: Activity

    val permissionCallback : ((JoypleResult<JoyplePermissionInfo>) -> Unit)?

    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(RequestPermission::class.java)
    }

    init {
        this._someExit = true
        this._someAllowed = false
        this._needPermission = HashMap<String, RuntimePermission>()
        this.activity = activity
        this.requestPermission = requestPermission
        this.permissionCallback = permissionCallback

        if (PermissionUtils.existDescription(requestPermission.permission)) {
            existDesc = true
        } else {
            JoypleLogger.d("$TAG ${requestPermission.getPermissionName()} Not description")
        }

        // The checks run in order, so a permission that fails the manifest check is never tested
        // for a grant. Only a declared permission that is not yet granted becomes pending.
        if(!DeviceUtilsManager.isExistPermission(activity, requestPermission.getPermissionName())){
            JoypleLogger.d("$TAG ${requestPermission.getPermissionName()} is not android dangerous permission or not exist AndroidManifest.xml")
            _someExit = false
            requestPermission.status = PermissionStatus.PERMISSION_NOT_EXIST
        }else if (Joyple.AndroidPermission.IsPermissionGranted(activity, requestPermission.getPermissionName())) {
            JoypleLogger.d("$TAG ${requestPermission.getPermissionName()} already permission.")
            _someAllowed = true
            requestPermission.status = PermissionStatus.USER_ALLOWED
        }else {
            _needPermission.put(requestPermission.getPermissionName(), requestPermission)
        }
    }

    fun setRequestResult(permission: String, grantResults: Int): Unit {
        dontShowCheckPermission = ""

        // A result for another permission name is ignored, although dontShowCheckPermission has
        // already been cleared.
        if(permission != requestPermission.getPermissionName()) return

        if(grantResults == PackageManager.PERMISSION_GRANTED) {
            requestPermission.status = PermissionStatus.USER_ALLOWED
        }else{
            requestPermission.status = PermissionStatus.USER_DENIED
            grantResult = -1
            val showRequest = Joyple.AndroidPermission.ShouldShowRequestPermissionRationale(activity, permission)
            // On the first denial with no rationale the flag is saved and dontShowCheckPermission
            // stays empty. A later such denial finds the flag already saved and stores the name,
            // so isDontShowPermission reports true. When a rationale should be shown, neither
            // happens.
            if ( !PermissionUtils.isDontShowPermission(activity, permission) && !showRequest ) {
                PermissionUtils.saveDontShowPermission(activity, permission)
            }else {
                if(!showRequest) dontShowCheckPermission = permission
            }
        }

        return
    }

    fun getRequestPermissionWithStr() : String{
        return requestPermission.getPermissionName()
    }

    /**
     * Starts from the request code of OTHERS. With one pending permission the result is that
     * permission's code. With more than one, the code of the last one iterated is offset by
     * OTHERS' code plus 50. With nothing pending, OTHERS' code is returned.
     */
    fun getRequestCode() : Int {
        var code = RuntimePermission.Permission.OTHERS.requestCode

        for (key in _needPermission.keys) {
            val rerPermission = _needPermission.get(key) ?: return code
            code = rerPermission.requestCode
        }
        if(_needPermission.size > 1){
            code = code + (RuntimePermission.Permission.OTHERS.requestCode + 50)
        }
        return code
    }

    /**
     * Any pending permission makes this false. Otherwise it reflects an existing grant, so a
     * permission found missing at construction also gives false.
     */
    fun isAllowed() : Boolean {
        if(!_needPermission.isEmpty()) {
            return false
        }
        return _someAllowed
    }

    /**
     * A pending permission counts as existing. Otherwise the result is false only when the
     * manifest check failed.
     */
    fun isExist() : Boolean {
        if(!_needPermission.isEmpty()) {
            return true
        }
        return _someExit
    }

    fun isDontShowPermission() : Boolean {
        return !TextUtils.isEmpty(dontShowCheckPermission)
    }

    /**
     * Lists only pending names, each followed by a comma, so one pending name gives "( name, )".
     */
    override fun toString(): String {
        var rerPermission : StringBuilder = StringBuilder("( ")
        for (key in _needPermission.keys) {
            rerPermission.append(key).append(",")
        }
        rerPermission.append(" )")
        return rerPermission.toString()
    }

}
