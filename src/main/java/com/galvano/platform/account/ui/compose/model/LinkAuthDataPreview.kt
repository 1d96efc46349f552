/*
 * Fixes link state to isPreviewLinked, ignoring isForceUnLinked and any service, and shows fixed
 * text when linked or when authData is null.
 */
package com.galvano.platform.account.ui.compose.model

class LinkAuthDataPreview(
    previewAuthData: AuthData?,
    val isPreviewLinked: Boolean = false
) : LinkAuthData(previewAuthData) {

    override fun getText(): String {
        return if (isLinked().not()) {
            authData?.getLinkText() ?: "Preview Test 연결"
        } else {
            "PreView Test id"
        }
    }

    override fun isLinked(): Boolean {
        return isPreviewLinked
    }
}
