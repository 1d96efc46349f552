/*
 * Holds the outcome status of one runtime permission request together with the permission's name,
 * both fixed at construction.
 */
package com.galvano.platform.common.permission

class JoyplePermissionInfo(permissionStatus: PermissionStatus, permissionName: String) {

    val permissionStatus: PermissionStatus
    val permissionName: String

    init {
        this.permissionStatus = permissionStatus
        this.permissionName = permissionName
    }

}
