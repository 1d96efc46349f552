/*
 * Pairs each email account operation with a fixed integer code.
 */
package com.galvano.platform.account

enum class EmailOperationType(val value: Int) {
    EMAIL_FIND_PASSWD(11),
    EMAIL_DUPLICATE(12),
    EMAIL_CHANGE_PASSWORD(13),
    EMAIL_CHECK_PASSWORD(14)
}
