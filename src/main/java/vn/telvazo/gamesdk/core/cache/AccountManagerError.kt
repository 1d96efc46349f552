/*
 * Failure types used by account storage; AccountLimitReached carries the maximum number of
 * accounts allowed.
 */
package vn.telvazo.gamesdk.core.cache

sealed class AccountManagerError : Throwable() {
    data class Keychain(val code: Int) : AccountManagerError()
    object EncodeFailed : AccountManagerError()
    object DecodeFailed : AccountManagerError()
    data class AccountLimitReached(val max: Int) : AccountManagerError()
}
