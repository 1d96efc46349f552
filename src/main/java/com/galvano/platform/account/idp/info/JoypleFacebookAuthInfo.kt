/*
 * Facebook provider settings built from an app id and a client token, which are returned unchanged
 * as the provider id and the provider secret.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleFacebookAuthInfo(private val _facebookAppId: String, private val _facebookClientToken: String) :
    IIdpAuthInfo {

    override val authProviderId: String
        get() = _facebookAppId
    override val authProviderSecret: String
        get() = _facebookClientToken
    override val authType: AuthType
        get() = AuthType.FACEBOOK
}
