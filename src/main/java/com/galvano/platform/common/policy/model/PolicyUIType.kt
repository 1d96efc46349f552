/*
 * Maps a theme string to a UI type by exact, case-sensitive match, falling back to
 * CHECK_BOX_TERMS.
 */
package com.galvano.platform.common.policy.model

enum class PolicyUIType {
    CHECK_BOX_TERMS,
    IMPLICIT_TERMS,
    ;

    companion object {
        @JvmStatic
        fun valueOfPolicyUIType(themeType: String): PolicyUIType {
            return when (themeType) {
                "CHECK_BOX_TERMS" -> {
                    CHECK_BOX_TERMS
                }
                "IMPLICIT_TERMS" -> {
                    IMPLICIT_TERMS
                }
                else -> {
                    CHECK_BOX_TERMS
                }
            }
        }
    }
}
