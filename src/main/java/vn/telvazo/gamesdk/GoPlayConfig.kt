/*
 * Holds production and sandbox base URLs for the core API.
 */
package vn.telvazo.gamesdk

object GoPlayConfig {
    const val API_PRODUCT = "https://api.gamesdk.example/core/v1/"
    const val API_SANDBOX = "https://dev-api.gamesdk.example/core/v1/"
}
