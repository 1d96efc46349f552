/*
 * Dark palette for the account screens. Its getters return two kinds of Int. Color getters call
 * ContextCompat.getColor on the held context at every read, so nothing is cached and the value
 * follows that context's resources. The other getters return raw drawable or color resource ids,
 * which the caller must load or resolve itself.
 */
package com.galvano.platform.account.ui.common

import android.content.Context

import androidx.core.content.ContextCompat

import com.galvano.platform.R

class DarkTheme(private val context: Context) : ThemeColors {
    /**
     * Title, background, menu, text and divider each come from a separate dark color resource, so
     * the title bar can differ from the body.
     */
    override val titleColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileTitleBG)
    override val bgColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileBG)
    override val menuBgColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileMenuBG)
    override val textColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileTextColor)
    override val dividerColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_ProfileDivider)
    /**
     * Policy entries return drawable ids for backgrounds and buttons despite the Color suffix, so
     * they must be applied as drawables, not colors.
     */
    override val policyBgColor: Int get() = R.drawable.joyple_policy_bg
    override val policyContentBgColor: Int get() = R.drawable.joyple_policy_content_bg
    override val policyAgreeColor: Int get() = R.drawable.joyple_policy_agree_btn
    override val policyAllAgreeColor: Int get() = R.drawable.joyple_policy_all_agree_btn
    override val policyRequiredTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_PolicyRequiredTextColor)
    override val policyCheckBox: Int get() = R.drawable.joyple_check_box
    /**
     * Icons use the plain drawables here; the light theme swaps in the _dark-suffixed variants and
     * different help and clauses drawables.
     */
    override val menuImage: Int get() = R.drawable.btn_more
    override val closeImage: Int get() = R.drawable.btn_close
    override val backImage: Int get() = R.drawable.btn_back
    override val helpImage: Int get() = R.drawable.joyple_menu_help_btn
    override val clausesImage: Int get() = R.drawable.joyple_menu_clauses_btn
    /**
     * The dark normal button fill reuses the white text color, and its disabled text returns to
     * that same white.
     */
    override val normalButton: Int get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    override val normalButtonTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_DeleteTextColor)
    override val normalButtonDisableColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_DeleteButton)
    override val normalDisableTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    override val registerFocusTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_PolicyRequiredTextColor)
    /**
     * Dialog background, confirm and cancel are drawable ids; confirm and cancel reuse the policy
     * all-agree and agree button drawables.
     */
    override val dialogBgColor: Int get() = R.drawable.joyple_dialog_bg
    override val dialogButtonColor: Int get() = ContextCompat.getColor(context, R.color.JoypleDark_DialogContentColor)
    override val dialogConfirmButtonColor: Int get() = ContextCompat.getColor(context, R.color.White)
    override val dialogContentColor: Int get() = ContextCompat.getColor(context, R.color.White)
    override val dialogConfirmColor: Int get() = R.drawable.joyple_policy_all_agree_btn
    override val dialogCancelColor: Int get() = R.drawable.joyple_policy_agree_btn
    override val dialogLinkTextColor: Int get() = ContextCompat.getColor(context, R.color.JoypleWhiteText)
    override val dialogCancelButtonColor: Int get() = ContextCompat.getColor(context, R.color.White)
    override val webViewBackImage: Int get() = R.drawable.btn_webview_back
    override val webViewCloseImage: Int get() = R.drawable.btn_webview_close
    /**
     * The customer close icon uses its own exit drawable rather than the webview close image.
     */
    override val customerCloseImage: Int get() = R.drawable.btn_exit
    /**
     * Toast entries return color resource ids without calling getColor, so whoever reads them must
     * resolve them with a context.
     */
    override val toastBgColor: Int get() = R.color.JoypleDark_ToastBgColor
    override val toastTextColor: Int get() = R.color.JoypleDark_ToastTextColor
    override val progressImage: Int get() = R.drawable.progress
}
