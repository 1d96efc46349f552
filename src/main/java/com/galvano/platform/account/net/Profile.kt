/*
 * Read-only view of the profile held by the shared JoypleData instance. Every property rereads
 * that instance on each access, so results follow whatever profile is stored at the time. With no
 * profile, the user is null, the key is empty and the lists are empty.
 */
package com.galvano.platform.account.net

import com.galvano.platform.account.model.JoypleDevice
import com.galvano.platform.account.model.JoypleGame
import com.galvano.platform.account.model.JoypleProfile
import com.galvano.platform.account.model.JoypleService
import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.common.core.AuthType

object Profile {

    val profile: JoypleProfile?
        get() = JoypleData.getInstance().profile

    val localUser: JoypleUser?
        get() = this.profile?.userInfo

    val loginUserKey: String
        get() = this.localUser?.userKey ?: ""

    val services: List<JoypleService>
        get() = this.profile?.services ?: emptyList()

    val games: List<JoypleGame>
        get() = this.profile?.games ?: emptyList()

    val device: List<JoypleDevice>
        get() = this.profile?.devices ?: emptyList()

    fun getServices(serviceCode: Int): JoypleService? {
        // Returns the first service with that code, or null when none matches or no profile is
        // loaded.
        return services.find { s -> s.serviceCode == serviceCode }
    }

    // Matches a service of that type that holds that third-party user id.
    fun isMatchService(authType: AuthType, userId: String): Boolean {
        // Compares serviceType to the enum constant's name, so stored types must match that
        // spelling exactly.
        return services.any { it.serviceType == authType.name && it.thirdUserId == userId }
    }
}
