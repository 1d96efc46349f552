/*
 * Wraps one entry of a fixed table of Android permissions together with a mutable status.
 * getRuntimePermissions maps a full permission string to a wrapper by matching the text after its
 * last dot against the enum constant names. Null or unknown input falls back to OTHERS. The
 * request code and names are read through the current permission field, so reassigning that field
 * changes them too.
 */
package com.galvano.platform.common.permission

class RuntimePermission(permission: Permission) {
  /**
   * Starts as NONE, and nothing in this class changes it afterwards.
   */
  var status: PermissionStatus = PermissionStatus.NONE
  var permission: Permission = Permission.OTHERS

  val requestCode: Int
    get() = permission.requestCode

  fun getPermissionName(): String = permission.permissionName

  val simplePermissionName: String
    get() {
      val permissionName = getPermissionName()
      return permissionName.substring(
        permissionName.lastIndexOf(".") + 1,
        permissionName.length
      )
    }

  /**
   * Runs after the property initializers above, so the constructor argument replaces the OTHERS
   * default.
   */
  init {
    this.permission = permission
  }

  companion object {

    const val REQUEST_CODE_PERMISSION_BASE = 50

    @JvmStatic
    fun getRuntimePermissions(permissionName: String?): RuntimePermission {
      if (permissionName == null) { return RuntimePermission(Permission.OTHERS) }
      return try {
        // lastIndexOf returns -1 when there is no dot, so adding 1 keeps the whole string.
        val str = permissionName.substring(
          permissionName.lastIndexOf(".") + 1,
          permissionName.length
        )
        // valueOf matches constant names exactly and case-sensitively, and the package prefix is
        // never checked. For example, "android.permission.CAMERA" becomes "CAMERA", giving CAMERA
        // with request code 56.
        RuntimePermission(Permission.valueOf(str))
      } catch (e: IllegalArgumentException) {
        // An unmatched name makes valueOf throw, and the result becomes OTHERS instead.
        RuntimePermission(Permission.OTHERS)
      }
    }
  }

  enum class Permission(id: Int, permissionName: String) {
    READ_PHONE_STATE(1, "android.permission.READ_PHONE_STATE"),
    GET_ACCOUNTS(2, "android.permission.GET_ACCOUNTS"),
    WRITE_EXTERNAL_STORAGE(3, "android.permission.WRITE_EXTERNAL_STORAGE"),
    READ_EXTERNAL_STORAGE(26, "android.permission.READ_EXTERNAL_STORAGE"),
    READ_CALENDAR(4, "android.permission.READ_CALENDAR"),
    WRITE_CALENDAR(5, "android.permission.WRITE_CALENDAR"),
    CAMERA(6, "android.permission.CAMERA"),
    READ_CONTACTS(7, "android.permission.READ_CONTACTS"),
    WRITE_CONTACTS(8, "android.permission.WRITE_CONTACTS"),
    RECORD_AUDIO(9, "android.permission.RECORD_AUDIO"),
    CALL_PHONE(10, "android.permission.CALL_PHONE"),
    READ_CALL_LOG(11, "android.permission.READ_CALL_LOG"),
    WRITE_CALL_LOG(12, "android.permission.WRITE_CALL_LOG"),
    ADD_VOICEMAIL(13, "com.android.voicemail.permission.ADD_VOICEMAIL"),
    USE_SIP(14, "android.permission.USE_SIP"),
    PROCESS_OUTGOING_CALLS(15, "android.permission.PROCESS_OUTGOING_CALLS"),
    BODY_SENSORS(16, "android.permission.BODY_SENSORS"),
    SEND_SMS(17, "android.permission.SEND_SMS"),
    RECEIVE_SMS(18, "android.permission.RECEIVE_SMS"),
    READ_SMS(19, "android.permission.READ_SMS"),
    RECEIVE_WAP_PUSH(20, "android.permission.RECEIVE_WAP_PUSH"),
    RECEIVE_MMS(21, "android.permission.RECEIVE_MMS"),
    POST_NOTIFICATIONS(22, "android.permission.POST_NOTIFICATIONS"),
    READ_MEDIA_IMAGES(23, "android.permission.READ_MEDIA_IMAGES"),
    READ_MEDIA_AUDIO(24, "android.permission.READ_MEDIA_AUDIO"),
    READ_MEDIA_VIDEO(25, "android.permission.READ_MEDIA_VIDEO"),

    OTHERS(99, "NOT FINDED PERMISSION");

    var id: Int = id
    /**
     * For example, CAMERA (6) gives 56, READ_EXTERNAL_STORAGE (26) gives 76, and OTHERS gives 149.
     * The distinct ids keep the codes distinct.
     */
    var requestCode: Int = REQUEST_CODE_PERMISSION_BASE + id
    var permissionName: String = permissionName

  }
}
