/*
 * Holds one theme's drawable resource IDs, filled with R.drawable values by the dark and light
 * sets.
 */
package com.galvano.platform.account.ui.compose.theme

data class Drawable(
  val menuTerms: Int,
  val menuPrivacy: Int,
  val policy_checkbox_on: Int,
  val policy_checkbox_off: Int,
  val policy_arrow_up: Int,
  val policy_arrow_down: Int,
  val policy_arrow_right: Int,
  val policy_country_check: Int
)
