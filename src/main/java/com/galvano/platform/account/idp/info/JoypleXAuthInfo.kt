/*
 * X provider settings with fixed id and secret strings and the X auth type, taking no constructor
 * arguments.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleXAuthInfo : IIdpAuthInfo {

    override val authType: AuthType
        get() = AuthType.X
    override val authProviderId: String
        get() = "x"
    override val authProviderSecret: String
        get() = "x"
}
