/*
 * Shows a notice screen with a Facebook login button. A tap is accepted only when flagStartSync
 * returns true, and it starts a Facebook login through Joyple.Auth.LoginWithType. A failed login
 * shows a dialog for error -151 or an error toast for any other code. After a successful login, if
 * Profile.services lists any linked service other than Facebook or guest, a dialog sets result
 * 15010 and finishes. Otherwise the screen switches to JoypleFacebookRestrictionLinkFragment.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.galvano.platform.Joyple
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils

import java.util.Locale

class JoypleFacebookRestrictionFragment(
    joypleActivity: JoypleActivity
) : BaseFragment(joypleActivity, FragmentType.JOYPLE_FACEBOOK_RESTRICTION, JR.layout("fragment_joyple_facebook_restriction")) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Fragment 의 view 가 정상적으로 Inflate 되었는지 확인합니다.
        if (rootView == null) {
            finish()
            return null
        }

        // The views are held in locals; only the login layout gets a listener.
        val layoutLogin = rootView?.findViewById<RelativeLayout>(JR.id("joyple_login_facebook_layout"))
        val textTitle = rootView?.findViewById<LocalTextView>(JR.id("joyple_restriction_account_title"))
        val textDesc = rootView?.findViewById<LocalTextView>(JR.id("joyple_restriction_account_message"))
        val textLink = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_facebook"))
        
        textTitle?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_message"))
        textDesc?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_link_after_login"))
        textLink?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_facebook"))

        layoutLogin?.setOnClickListener {
            // While a login is pending, further taps are dropped until the login callback releases
            // the guard.
            if(flagStartSync().not()) {
                return@setOnClickListener
            }

            requestLogin()
        }

        return rootView
    }

    private fun requestLogin() {
        Joyple.Auth.LoginWithType(joypleActivity, AuthType.FACEBOOK) {
            // Released first, so every outcome frees the guard, including the failure paths that
            // return early.
            joypleActivity.flagEndSync()

            if (it.isSuccess.not()) {
                // Error -151 gets a dialog whose confirm handler is empty and only closes it;
                // other codes show the server-status text together with the code.
                when (it.errorCode) {
                    -151 -> JoypleDialog.Builder(activity).setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_not_connected_title"))
                        .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_not_connected_message"))
                        .setPositiveButton(
                        LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")
                    ) { _, _ -> }.create().show()

                    else -> MessageUtils.showErrorToast(activity, LanguageDataAdapter.GetInstance().getLocalizeString("joyple_alert_server_status"), it.errorCode)
                }

                return@LoginWithType
            }

            // Checked only after a successful login, when Profile.services reflects the linked
            // accounts.
            if (isFindAnotherAuthType()) {
                // Back press is turned off for this dialog; its confirm handler sets result 15010
                // and finishes the fragment.
                JoypleDialog.Builder(activity).setAllowBackPress(false).setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_title"))
                    .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_message"))
                    .setPositiveButton(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")) { _, _ ->
                        setResult(15010)
                        finish()
                    }.create().show()

                return@LoginWithType
            }

            // Reached only when the login succeeded and no other service type is linked.
            fragmentSwitch(JoypleFacebookRestrictionLinkFragment(joypleActivity))
        }
    }

    /**
     * True when any service's type equals neither "facebook" nor "guest". ["guest","facebook"]
     * gives false, ["facebook","google"] gives true, and an empty list gives false. Locale.ROOT
     * keeps the lowercased enum names the same in every locale; equals is case-sensitive, so
     * "Facebook" would count as another type.
     */
    private fun isFindAnotherAuthType() : Boolean =
        Profile.services.any {
            it.serviceType.equals(AuthType.FACEBOOK.name.lowercase(Locale.ROOT)).not() && it.serviceType.equals(AuthType.GUEST.name.lowercase(Locale.ROOT)).not()
        }
}
