/*
 * Maps numeric ad-type codes to ad types; any unknown code, including 0, yields MEDIATION.
 */
package com.galvano.platform.iaa

enum class AdType(val typeValue: Int) {
	DEFAULT(1),
	JOYPLE_IN_HOUSE(2),
	MEDIATION(3);

	companion object {
		@JvmStatic
		fun fromInt(adType: Int): AdType {
			return AdType.entries.find { it.typeValue == adType } ?: AdType.MEDIATION
		}
	}
}
