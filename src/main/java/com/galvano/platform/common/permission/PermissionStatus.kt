package com.galvano.platform.common.permission

/** Where a runtime permission stands for the app. */
enum class PermissionStatus {
    NONE,
    PERMISSION_NOT_EXIST,
    USER_ALLOWED,
    USER_DENIED
}
