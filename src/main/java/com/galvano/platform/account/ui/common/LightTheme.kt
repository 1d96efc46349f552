/*
 * Light palette with the same two-kind split as the dark theme. Color getters resolve through
 * ContextCompat.getColor on each read. Drawable and toast entries return resource ids for the
 * caller to apply. Most drawables use _light-suffixed variants, while icons use _dark-suffixed
 * ones.
 */
package com.galvano.platform.account.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.galvano.platform.R

class LightTheme(private val context: Context) : ThemeColors {
    /**
     * Title and background both read the same light profile color, so here the title bar blends
     * into the body.
     */
    override val titleColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileBG)
    override val bgColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileBG)
    override val menuBgColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileMenuBG)
    override val textColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileTextColor)
    override val dividerColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_ProfileDivider)
    /**
     * Policy backgrounds, buttons and checkbox are _light drawable ids, applied as drawables
     * rather than colors.
     */
    override val policyBgColor: Int get() = R.drawable.joyple_policy_bg_light
    override val policyContentBgColor: Int get() = R.drawable.joyple_policy_content_bg_light
    override val policyAgreeColor: Int get() = R.drawable.joyple_policy_agree_btn_light
    override val policyAllAgreeColor: Int get() = R.drawable.joyple_policy_all_agree_btn_light
    override val policyRequiredTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_PolicyRequiredTextColor)
    override val policyCheckBox: Int get() = R.drawable.joyple_check_box_light
    /**
     * Navigation icons switch to _dark-suffixed drawables; help and clauses use link_ drawables
     * instead of the menu button ones.
     */
    override val menuImage: Int get() = R.drawable.btn_more_dark
    override val closeImage: Int get() = R.drawable.btn_close_dark
    override val backImage: Int get() = R.drawable.btn_back_dark
    override val helpImage: Int get() = R.drawable.link_help_dark
    override val clausesImage: Int get() = R.drawable.link_clauses_dark
    /**
     * The normal button fill is black, and its disabled state borrows the dialog cancel color.
     */
    override val normalButton: Int get() = ContextCompat.getColor(context, R.color.Black)
    override val normalButtonTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_DeleteTextColor)
    override val normalButtonDisableColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDialogCancelColor)
    override val normalDisableTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    override val registerFocusTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleLight_PolicyRequiredTextColor)
    /**
     * Dialog confirm and cancel reuse the light policy button drawables, so changing those
     * drawables restyles dialogs too.
     */
    override val dialogBgColor: Int get() = R.drawable.joyple_dialog_bg_light
    override val dialogButtonColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDialogContentColor)
    override val dialogConfirmButtonColor: Int get() = ContextCompat.getColor(context, R.color.White)
    /**
     * Dialog content text uses the shared dialog content color rather than white as in the dark
     * theme.
     */
    override val dialogContentColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDialogContentColor)
    override val dialogConfirmColor: Int get() = R.drawable.joyple_policy_all_agree_btn_light
    override val dialogCancelColor: Int get() = R.drawable.joyple_policy_agree_btn_light
    /**
     * Link text reuses the dialog title color.
     */
    override val dialogLinkTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDialogTitleColor)
    override val dialogCancelButtonColor: Int get() = ContextCompat.getColor(context, R.color.Black)
    override val webViewBackImage: Int get() = R.drawable.btn_webview_back_light
    override val webViewCloseImage: Int get() = R.drawable.btn_webview_close_light
    /**
     * The customer close icon reuses the webview close drawable rather than a separate exit
     * drawable.
     */
    override val customerCloseImage: Int get() = R.drawable.joyple_webview_close_btn
    /**
     * Toast entries are unresolved color resource ids, unlike the getColor-backed properties
     * above.
     */
    override val toastBgColor: Int get() = R.color.JoypleLight_ToastBgColor
    override val toastTextColor: Int get() = R.color.JoypleLight_ToastTextColor
    override val progressImage: Int get() = R.drawable.progress_light
}
