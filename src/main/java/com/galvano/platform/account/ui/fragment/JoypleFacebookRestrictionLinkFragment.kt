/*
 * Shows a themed list of sign-in services the user can link their account to, and runs the link
 * when one is tapped. onCreateView looks up the views, sets the fixed labels, and adds one row per
 * entry in the auth info's ui list through addConnectLayout. Tapping a row goes to
 * onClickListener, which is guarded by the flagStartSync/flagEndSync pair. EMAIL opens an enroll
 * fragment, while any other type goes to requestThirdPartyConnect. A successful link reloads the
 * profile, then shows a dialog whose confirm button sets result 15010 and finishes the fragment.
 */
package com.galvano.platform.account.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog

class JoypleFacebookRestrictionLinkFragment(joypleMainActivity2: JoypleActivity) :
    BaseFragment(
        joypleMainActivity2,
        FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK,
        JR.layout("fragment_joyple_facebook_restriction_link")
    ) {
    /**
     * These three views are set in onCreateView and read later by setTheme and addConnectLayout,
     * so those methods must run after the lookups; if an id is not found, the null-safe calls just
     * do nothing.
     */
    private var scrollView: LockableScrollView? = null
    private var addLayout: LinearLayout? = null
    private var linkText: LocalTextView? = null

    /**
     * Returns at once when flagStartSync reports false, so a second tap while a link is still
     * running is ignored. EMAIL releases the flag right after switching fragments; every other
     * type holds it until requestThirdPartyConnect's callback calls joypleActivity.flagEndSync.
     */
    private fun onClickListener(authType: AuthType): Unit {
        if(!this.flagStartSync()) return
        when(authType) {
            AuthType.EMAIL -> {
                this.fragmentSwitch(JoypleRegisterNEnrollFragment(this.joypleActivity, FragmentType.JOYPLE_ENROLL))
                this.flagEndSync()
            }
            else -> this.requestThirdPartyConnect(authType)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the base call leaves rootView null, the fragment finishes itself and returns no view,
        // so none of the lookups below run.
        if (rootView == null) {
            finish()
            return null
        }

        scrollView = rootView?.findViewById(JR.id("joyple_restriction_link_scroll"))
        addLayout = rootView?.findViewById(JR.id("joyple_restriction_add_layout"))
        linkText = rootView?.findViewById(JR.id("joyple_restriction_account_link_text"))

        // These three fixed labels are separate from the rows that addConnectLayout adds to
        // addLayout; they only receive localized text here.
        val google = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_google"))
        val apple = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_apple"))
        val email = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_email"))

        google?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_google"))

        apple?.setLocalText((LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_apple")))

        email?.setLocalText((LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_email")))

        linkText?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("facebook_sign_in_termination_link_account_message"))
        scrollView?.setScrollingEnabled(true)

        // Rows are added in list order, so ui codes "GOOGLE" then "EMAIL" give a Google row above
        // an Email row. AuthType.valueOf needs the code to match an enum constant name exactly, or
        // it throws IllegalArgumentException.
        for (ui in JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().ui) {
            val authType = AuthType.valueOf(ui.loginTypeCode)
            addConnectLayout(authType)
        }

        // Runs after the rows are built, but it only colors the scroll view and linkText; rows
        // keep their per-type styling.
        setTheme()
        return rootView
    }

    private fun setTheme() {
        // Falls back to the DARK theme colors when no auth info is loaded, and otherwise uses the
        // theme from the auth info.
        val themeTypeColors =
            if (JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null) {
                JoypleThemeType.getThemeColors(
                    JoypleThemeType.DARK,
                    joypleActivity
                )
            } else {
                JoypleThemeType.getThemeColors(
                    JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().theme,
                    joypleActivity
                )
            }

        scrollView?.setBackgroundColor(themeTypeColors.bgColor)
        linkText?.setTextColor(themeTypeColors.textColor)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("InflateParams")
    private fun addConnectLayout(authType : AuthType) {
        // Inflated with a null parent, so the item root's own layout_ attributes are not applied;
        // addView below gives it the LinearLayout's default layout params.
        val v = layoutInflater.inflate(JR.layout("joyple_connect_item"), null)
        val connectLayout = v.findViewById<RelativeLayout>(JR.id("joyple_connect_layout"))
        val connectImg =v.findViewById<ImageView>(JR.id("joyple_connect_img"))
        val connectText = v.findViewById<LocalTextView>(JR.id("joyple_connect_text"))
        val connectBtn = v.findViewById<RelativeLayout>(JR.id("joyple_connect_btn"))

        // Each supported type sets its own background and logo. GOOGLE and APPLE also set a text
        // color, while the others keep the item layout's color. VTC gets a fixed English label
        // instead of a localized string.
        when(authType) {
            AuthType.EMAIL -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_email_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_email)
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email")
            }
            AuthType.GOOGLE -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_google_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_google)
                connectText?.setTextColor(ContextCompat.getColor(joypleActivity, R.color.JoypleGoogleTextColor))
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google")
            }
            AuthType.APPLE -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_apple_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_apple)
                connectText?.setTextColor(ContextCompat.getColor(joypleActivity, R.color.Black))
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple")
            }
            AuthType.LINE -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_line_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_line_divider)
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_line")
            }
            AuthType.X -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_x_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_x)
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_x")
            }
            AuthType.DISCORD -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_discord_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_discord)
                connectText?.text = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_discord")
            }
            AuthType.VTC -> {
                connectLayout?.setBackgroundResource(R.drawable.joyple_vtc_btn)
                connectImg?.setBackgroundResource(R.drawable.logo_vtc)
                connectText?.text = "Sign in with GoPlayID"
            }
            else -> { return }
        }

        // The lambda captures this row's authType, so each button starts the link for its own
        // service.
        connectBtn?.setOnClickListener {onClickListener(authType) }
        addLayout?.addView(v)
    }

    private fun requestThirdPartyConnect(type: AuthType) {
        // Asks the SDK to link the given service. The callback releases the sync flag first, on
        // every outcome, so a failed attempt does not block later taps.
        Joyple.Auth.LinkServiceWithAuthType(this.joypleActivity, type) { result ->
            joypleActivity.flagEndSync()
            if (!result.isSuccess) {
                // The account is already linked elsewhere
                if(result.errorCode == -122 ||
                    result.errorCode == -121) {
                    val adapter = LanguageDataAdapter.GetInstance()
                    JoypleDialog.Builder(joypleActivity)
                        .setAllowBackPress(false)
                        .setTitle(adapter.getLocalizeString("facebook_sign_in_termination_already_another_link_title"))
                        .setMainContent(adapter.getLocalizeString("facebook_sign_in_termination_already_another_link_message"))
                        .setPositiveButton(adapter.getLocalizeString("facebook_registration_confirm")) { _, _ ->
                        }
                        .create()
                        .show()
                }
                // On any failure the fragment stays open, so the user can pick a different
                // service.
                return@LinkServiceWithAuthType
            }
            this.joypleActivity.let {
                // After a successful link the profile is fetched again. If that request fails, no
                // dialog appears and the fragment stays open, even though the link itself
                // succeeded.
                Joyple.User.RequestProfile(it) { result1 ->
                    if (!result1.isSuccess) { return@RequestProfile }
                    val adapter = LanguageDataAdapter.GetInstance()
                    JoypleDialog.Builder(this.joypleActivity)
                        .setTitle(adapter.getLocalizeString("facebook_sign_in_termination_link_complete_title"))
                        .setMainContent(adapter.getLocalizeString("facebook_sign_in_termination_link_complete_message"))
                        .setPositiveButton(adapter.getLocalizeString("facebook_registration_confirm")) { _, _ ->
                            setResult(15010)
                            // The result is set before finish, so whoever opened this fragment can
                            // read 15010 once it closes.
                            finish()
                        }.create().show()
                }
            }
        }
    }
}
