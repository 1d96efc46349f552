/*
 * VTC provider settings whose provider id and secret are the client id and client secret passed in
 * at construction.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleVTCAuthInfo(private val _clientId: String, private val _clientSecret: String) :
    IIdpAuthInfo {

    override val authType: AuthType
        get() = AuthType.VTC
    override val authProviderId: String
        get() = _clientId
    override val authProviderSecret: String
        get() = _clientSecret
}
