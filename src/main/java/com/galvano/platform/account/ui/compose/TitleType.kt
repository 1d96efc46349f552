/*
 * Lists the choices for the title bar's leading slot.
 */
package com.galvano.platform.account.ui.compose

enum class TitleType {
    None,
    Back,
    Menu,
}
