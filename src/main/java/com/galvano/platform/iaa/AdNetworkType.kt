/*
 * Maps numeric network codes to ad networks; any unknown code falls back to JOYPLE.
 */
package com.galvano.platform.iaa

enum class AdNetworkType(val typeValue: Int) {
	JOYPLE(33),
	ADMOB(40),
	MAX(41);

	companion object {
		@JvmStatic
		fun fromInt(networkType: Int): AdNetworkType {
			return AdNetworkType.entries.find { it.typeValue == networkType } ?: AdNetworkType.JOYPLE
		}
	}
}
