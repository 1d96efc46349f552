/*
 * Apple provider settings with fixed id and secret strings and the APPLE auth type, taking no
 * constructor arguments.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleAppleAuthInfo() : IIdpAuthInfo {

    override val authProviderId: String
        get() = "apple"
    override val authProviderSecret: String
        get() = "apple"
    override val authType: AuthType
        get() = AuthType.APPLE
}
