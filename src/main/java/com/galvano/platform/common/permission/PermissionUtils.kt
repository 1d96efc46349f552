/*
 * Provides static helpers, callable from Java, that classify runtime permissions and keep
 * permission flags in the common shared preferences. One group keeps a JSON array under a single
 * key, where each element records one permission name. Saving adds a name if it is absent,
 * removing deletes the match, and isPermissionCheck looks it up. A second group stores one boolean
 * per permission, keyed by the name itself, that marks permissions not to be shown again. In both
 * groups an empty name returns at once without touching preferences.
 */
package com.galvano.platform.common.permission

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PermissionUtils {

    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(PermissionUtils::class.java)
        private const val LOCAL_SAVE_PERMISSION_CHECK_KEY = "local_save_permission_check"

        /**
         * Storage permissions and READ_PHONE_STATE count as having a description, and every other
         * permission returns false.
         */
        @JvmStatic
        fun existDescription(permission: RuntimePermission.Permission) : Boolean {
            return isStoragePermission(permission)
                    || permission == RuntimePermission.Permission.READ_PHONE_STATE
        }

        @JvmStatic
        fun saveLocalPermissionCheck ( context: Context, permissionName : String? ) {
            if ( TextUtils.isEmpty(permissionName) ) {
                return
            }
            val prefs = JoypleSharedPreferenceManager.getCommonPreferences(context)

            // A missing key gives the empty default, which starts a fresh array below.
            val result = prefs.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")

            try {

                val resultArray = if (TextUtils.isEmpty(result)) JSONArray() else JSONArray(result)

                var exists = false
                // The range runs from the last index down to 0, so an empty array skips the loop.
                // Elements that are not objects are skipped through optJSONObject.
                for (i in resultArray.length() - 1 downTo -1 + 1) {
                    val jsonObject = resultArray.optJSONObject(i)

                    if (jsonObject != null) {
                        // getString throws JSONException when an object has no permission_check
                        // field, which aborts the whole save through the catch below and leaves
                        // the stored value unchanged.
                        if (jsonObject.getString("permission_check") == permissionName) {
                            exists = true
                            break
                        }
                    }
                }

                // Adding only when the name is absent keeps each name stored once, so saving the
                // same name twice leaves a single element.
                if (!exists) {
                    val data = JSONObject()
                    data.put("permission_check", permissionName)

                    resultArray.put(data)
                }

                // The array is written back even when nothing changed, and apply persists it
                // asynchronously.
                val editor = prefs.edit()
                editor.putString(LOCAL_SAVE_PERMISSION_CHECK_KEY, resultArray.toString())
                editor.apply()

            } catch (e: JSONException) {
                JoypleLogger.d("$TAG exception: $e")
            }

        }

        @JvmStatic
        fun removeLocalPermissionCheck(context: Context, permissionName: String?) {
            if (TextUtils.isEmpty(permissionName)) {
                return
            }

            val prefs = JoypleSharedPreferenceManager.getCommonPreferences(context)

            val data = prefs.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")

            if (TextUtils.isEmpty(data)) {
                return
            }

            try {
                val resultArray = JSONArray(data)

                for (i in resultArray.length() - 1 downTo -1 + 1) {

                    val jsonObject = resultArray.optJSONObject(i)

                    if (jsonObject != null) {
                        if (jsonObject.getString("permission_check") == permissionName) {
                            // Stopping at the first match is enough because saving keeps names
                            // unique under this key.
                            resultArray.remove(i)
                            break
                        }
                    }
                }

                val editor = prefs.edit()
                editor.putString(LOCAL_SAVE_PERMISSION_CHECK_KEY, resultArray.toString())
                // commit writes synchronously, unlike the apply used when saving, so the removal
                // is on disk when this method returns.
                editor.commit()
            } catch (e: JSONException) {
                JoypleLogger.d("$TAG exception: $e")
            }

        }

        @JvmStatic
        fun isPermissionCheck ( context: Context, permissionName: String? ): Boolean {
            if (TextUtils.isEmpty(permissionName)) {
                return false
            }

            val prefs = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val data = prefs.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")

            if (TextUtils.isEmpty(data)) {
                return false
            }

            try {
                val resultArray = JSONArray(data)

                for (i in resultArray.length() - 1 downTo -1 + 1) {
                    val jsonObject = resultArray.optJSONObject(i)

                    if (jsonObject != null) {
                        if (jsonObject.getString("permission_check") == permissionName) {
                            return true
                        }
                    }
                }
            } catch (e: JSONException) {
                JoypleLogger.d("$TAG exception: $e")
            }
            // Reached both when no element matches and after a JSON error, so a corrupt array
            // reads as not checked.
            return false
        }

        @JvmStatic
        fun saveDontShowPermission(context: Context, permission: String?) : Unit {
            if(TextUtils.isEmpty(permission)) return

            val prefs : SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val edit = prefs.edit()
            // The permission name itself is the preference key, so these flags sit alongside the
            // other keys in the common preferences.
            edit.putBoolean(permission, true)
            edit.apply()
        }

        @JvmStatic
        fun isDontShowPermission(context: Context, permission: String?): Boolean {
            if(TextUtils.isEmpty(permission)) return false

            val prefs : SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)

            // A permission that was never flagged defaults to false.
            return prefs.getBoolean(permission, false)
        }

        @JvmStatic
        fun isStoragePermission(permission: RuntimePermission.Permission) : Boolean {
            // Both external storage permissions and the three media read permissions count as
            // storage.
            return when (permission) {
                RuntimePermission.Permission.WRITE_EXTERNAL_STORAGE
                    ,RuntimePermission.Permission.READ_EXTERNAL_STORAGE
                    ,RuntimePermission.Permission.READ_MEDIA_IMAGES
                    ,RuntimePermission.Permission.READ_MEDIA_AUDIO
                    ,RuntimePermission.Permission.READ_MEDIA_VIDEO -> true
                else -> false
            }
        }
    }


}
