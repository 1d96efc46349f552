/*
 * Discord provider settings with fixed id and secret strings and the DISCORD auth type, taking no
 * constructor arguments.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleDiscordAuthInfo() : IIdpAuthInfo {

    override val authProviderId: String
        get() = "discord"
    override val authProviderSecret: String
        get() = "discord"
    override val authType: AuthType
        get() = AuthType.DISCORD
}
