package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import com.galvano.platform.account.ui.compose.model.LinkAuthData

// Callback that does nothing with the given LinkAuthData.
internal object RenderLinkedIconLayoutLambda : (LinkAuthData) -> Unit {
    /**
     * Being an object, one shared instance serves every call site without allocation.
     */
    override fun invoke(it: LinkAuthData) = Unit
}
