/*
 * LINE provider settings with fixed id and secret strings and the LINE auth type, taking no
 * constructor arguments.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleLineAuthInfo : IIdpAuthInfo {

    override val authType: AuthType
        get() = AuthType.LINE
    override val authProviderId: String
        get() = "line"
    override val authProviderSecret: String
        get() = "line"
}
