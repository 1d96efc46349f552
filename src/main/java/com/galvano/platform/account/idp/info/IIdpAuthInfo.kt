/*
 * Contract giving an identity provider's id, secret and auth type.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

interface IIdpAuthInfo {
    val authProviderId: String
    val authProviderSecret: String
    val authType: AuthType
}
