package vn.telvazo.gamesdk.common

/**
 * Action names for SDK result events. All of them share the vn.telvazo.sdk prefix, and each value
 * must stay distinct.
 */
object GoPlayAction {
    const val LOGIN_SUCCESS_ACTION = "vn.telvazo.sdk.login.success"
    const val LOGIN_CANCEL_ACTION = "vn.telvazo.sdk.login.cancel"
    const val LOGIN_ERROR_ACTION = "vn.telvazo.sdk.login.error"
    const val LOGOUT_SUCCESS_ACTION = "vn.telvazo.sdk.logout.success"
    const val LOGOUT_ERROR_ACTION = "vn.telvazo.sdk.logout.error"
    const val UPDATE_SUCCESS_ACTION = "vn.telvazo.sdk.update.success"
}
