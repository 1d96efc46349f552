package com.galvano.platform.common.log

/**
 * 로그 레벨 지정을 위한, enum 클래스
 */
enum class LogLevel(val value: Int) {
    DEBUG(1),
    RELEASE(2);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): LogLevel {
            // Unknown values fall back to RELEASE, so this never returns null.
            return values().firstOrNull { it.value == value } ?: RELEASE
        }
    }
}
