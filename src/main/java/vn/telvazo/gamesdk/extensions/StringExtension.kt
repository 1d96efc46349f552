/*
 * Adds a nullable-string check that is true for null or length zero.
 */
package vn.telvazo.gamesdk.extensions

fun String?.isNullOrEmptyWhiteSpace(): Boolean {
    // A string such as "  " returns false here.
    return this.isNullOrEmpty()
}
