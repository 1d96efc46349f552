/*
 * Maps numeric skip-event codes to skip reasons; every code, known or not, yields AD_SKIP_BY_ITEM.
 */
package com.galvano.platform.iaa

enum class AdSkipEventType(val typeValue: Int) {
	AD_SKIP_BY_ITEM(1);

	companion object {
		@JvmStatic
		fun fromInt(networkType: Int): AdSkipEventType {
			return AdSkipEventType.entries.find { it.typeValue == networkType } ?: AD_SKIP_BY_ITEM
		}
	}
}
