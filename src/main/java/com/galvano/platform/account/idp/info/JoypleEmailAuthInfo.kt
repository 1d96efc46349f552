/*
 * Email provider settings, taking no arguments, with empty id and secret strings and the EMAIL
 * auth type.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleEmailAuthInfo() : IIdpAuthInfo {

    override val authProviderId: String
        get() = ""
    override val authProviderSecret: String
        get() = ""
    override val authType: AuthType
        get() = AuthType.EMAIL
}
