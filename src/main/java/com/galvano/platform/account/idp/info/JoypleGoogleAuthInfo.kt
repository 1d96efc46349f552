/*
 * Google provider settings where the server client id given at construction becomes the provider
 * id, while the secret is always empty.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleGoogleAuthInfo(private val _serverClientId: String) : IIdpAuthInfo {

    override val authProviderId: String
        get() = _serverClientId
    override val authProviderSecret: String
        get() = ""
    override val authType: AuthType
        get() = AuthType.GOOGLE
}
