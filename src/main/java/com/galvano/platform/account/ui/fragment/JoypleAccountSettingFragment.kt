/*
 * Shows the account settings screen: the logged-in user key with a copy link, links to delete the
 * account and change the email password, and two lists of sign-in services, those already linked
 * and those that can be linked now. onCreateView binds every view, then viewInit fills texts,
 * wires listeners and calls setAccountsInfo, which rebuilds both lists from the game's configured
 * login types and the Profile service states through addConnectLayout. Tapping a "link now" row
 * starts a link request. On success the lists refresh after a profile reload; on failure
 * checkError may end the activity with a result code. Every click handler first has to pass
 * flagStartSync; the copy action and the link-request callback are where this class calls
 * flagEndSync.
 */
package com.galvano.platform.account.ui.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.net.Profile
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
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

import org.json.JSONObject

/**
 * Takes the hosting JoypleActivity and a FragmentType and passes both to BaseFragment with the
 * account-settings layout id. joypleActivity is cast to Context or Activity wherever theme,
 * resource and Joyple calls need one.
 */
class JoypleAccountSettingFragment(
    joypleActivity: JoypleActivity,
    fragmentType: FragmentType
) : BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_account_settings")) {

    /**
     * All view fields stay null until onCreateView looks them up. Every use goes through ?. or an
     * explicit null check, so a view missing from the layout is skipped instead of failing.
     */
    private var _scrollView: LockableScrollView? = null
    private var _txtUserKey: LocalTextView? = null
    private var _btnUserkeyCopy: RelativeLayout? = null
    private var _txtUserKeyCopy: LocalTextView? = null
    private var _btnDelete: RelativeLayout? = null
    private var _txtDelete: LocalTextView? = null
    private var _txtChangePassword: LocalTextView? = null
    private var _layoutConnect: LinearLayout? = null
    private var _layoutAdd: LinearLayout? = null
    private var _layoutConnectGoogle: RelativeLayout? = null
    private var _layoutConnectFacebook: RelativeLayout? = null
    private var _layoutConnectApple: RelativeLayout? = null
    private var _layoutConnectVTC: RelativeLayout? = null
    private var _layoutConnectLine: RelativeLayout? = null
    private var _layoutConnectX: RelativeLayout? = null
    private var _layoutConnectDiscord: RelativeLayout? = null
    private var _layoutConnectEmail: RelativeLayout? = null

    private var _layoutAddGoogle: RelativeLayout? = null
    private var _layoutAddApple: RelativeLayout? = null
    private var _layoutAddVTC: RelativeLayout? = null
    private var _layoutAddLine: RelativeLayout? = null
    private var _layoutAddX: RelativeLayout? = null

    private var _layoutAddDiscord: RelativeLayout? = null
    private var _layoutAddEmail: RelativeLayout? = null
    private var _btnAddGoogle: RelativeLayout? = null
    private var _btnAddApple: RelativeLayout? = null
    private var _btnAddVTC: RelativeLayout? = null
    private var _btnAddLine: RelativeLayout? = null
    private var _btnAddX: RelativeLayout? = null
    private var _btnAddDiscord: RelativeLayout? = null
    private var _btnAddEmail: RelativeLayout? = null
    private var _txtConnectGoogleAccount: LocalTextView? = null
    private var _txtConnectFacebookAccount: LocalTextView? = null
    private var _txtConnectAppleAccount: LocalTextView? = null
    private var _txtConnectVTCAccount: LocalTextView? = null
    private var _txtConnectLineAccount: LocalTextView? = null
    private var _txtConnectXAccount: LocalTextView? = null
    private var _txtConnectDiscordAccount: LocalTextView? = null
    private var _txtConnectEmailAccount: LocalTextView? = null
    private var _txtAccountSettingNumLab: LocalTextView? = null
    private var _txtAccountSettingAddLab: LocalTextView? = null
    private var _txtAccountSettingConnectLab: LocalTextView? = null
    private var _viewAccountSettingDivider: View? = null
    private var _isSettingFacebook = false
    /**
     * Holds the address of the linked email service. addConnectLayout sets it when it builds a
     * connected email row, and the change-password click hands it to JoypleChangePasswordFragment.
     * It stays "" when no connected email row is built.
     */
    private var _emailAccount = ""

    // Theme
    private val theme = JoypleThemeType.getThemeColors(
            JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme,
            joypleActivity as Context
    )

    // Highlights the pressed link text and restores it on release
    private val _onTouchListener = View.OnTouchListener { v, motionEvent ->

        val color: Int

        // Only press and release/cancel change the color. Other actions, such as ACTION_MOVE,
        // return false at once and leave the current color as it is.
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> color = theme.policyRequiredTextColor

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> color = theme.textColor

            else -> return@OnTouchListener false
        }

        val viewId = v.id

        // Matches by view id because one listener serves the copy button, the delete button and
        // the change-password text. For the two buttons the color goes to their inner text view,
        // not to the touched view itself.
        when {
            _btnUserkeyCopy != null && viewId == _btnUserkeyCopy!!.id -> _txtUserKeyCopy?.setTextColor(color)
            _btnDelete != null && viewId == _btnDelete!!.id -> _txtDelete?.setTextColor(color)
            _txtChangePassword != null && viewId == _txtChangePassword!!.id -> _txtChangePassword?.setTextColor(color)
            else -> {}
        }

        // Returning false leaves the event unconsumed, so the view still handles it and the click
        // listener fires after ACTION_UP.
        false
    }

    /**
     * Click handler shared by the same three views as the touch listener; viewInit assigns both.
     */
    private val _onClickListener = View.OnClickListener { v ->

        val viewId = v.id
        // When flagStartSync returns false, the click is dropped without any action.
        if(!flagStartSync()) return@OnClickListener

        when {
            _btnUserkeyCopy != null && viewId == _btnUserkeyCopy!!.id -> {
                // Copies Profile.loginUserKey to the clipboard as plain text with a fixed label,
                // then shows a localized toast. activity!! requires the fragment to be attached
                // when clicked.
                val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Joyple UserKey Copy", Profile.loginUserKey)
                clipboard.setPrimaryClip(clip)
                MessageUtils.toast(activity!!, LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy"), true)
                // The copy completes within this call, so the flag taken above is released right
                // away.
                flagEndSync()
            }

            _btnDelete != null && viewId == _btnDelete!!.id -> {
                fragmentSwitch(JoypleDeleteAccountFragment(joypleActivity))
            }

            _txtChangePassword != null && viewId == _txtChangePassword!!.id -> {
                // Passes _emailAccount, which is filled only when a connected email row was built.
                // This link is visible only in that case, because viewInit hides it first.
                fragmentSwitch(JoypleChangePasswordFragment(joypleActivity, _emailAccount))
            }

            else -> {}
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // rootView is read after super.onCreateView. If it is null, the screen is closed and no
        // view is returned.
        if (rootView == null) {
            finish()
            return null
        }

        // Views are looked up by resource name through JR. findViewById yields null for an id not
        // in the layout, and the null-safe uses of the fields tolerate that.
        _scrollView = rootView!!.findViewById(JR.id("joyple_account_setting_scroll"))

        _txtUserKey = rootView!!.findViewById(JR.id("joyple_account_setting_userkey"))
        _txtUserKeyCopy = rootView!!.findViewById(JR.id("joyple_account_setting_userkey_text"))
        _txtDelete = rootView!!.findViewById(JR.id("joyple_account_setting_delete_text"))
        _txtChangePassword = rootView!!.findViewById(JR.id("joyple_account_connect_email_change_pwd"))

        _btnUserkeyCopy = rootView!!.findViewById(JR.id("joyple_account_setting_userkey_copy_btn"))
        _btnDelete = rootView!!.findViewById(JR.id("joyple_account_setting_delete_btn"))

        _layoutConnect = rootView!!.findViewById(JR.id("joyple_account_setting_connect_layout"))
        _layoutAdd = rootView!!.findViewById(JR.id("joyple_account_setting_add_layout"))

        _layoutConnectGoogle = rootView!!.findViewById(JR.id("joyple_account_connect_google_layout"))
        _layoutConnectFacebook = rootView!!.findViewById(JR.id("joyple_account_connect_facebook_layout"))
        _layoutConnectApple = rootView!!.findViewById(JR.id("joyple_account_connect_apple_layout"))
        _layoutConnectVTC = rootView!!.findViewById(JR.id("joyple_account_connect_vtc_layout"))
        _layoutConnectLine = rootView!!.findViewById(JR.id("joyple_account_connect_line_layout"))
        _layoutConnectX = rootView!!.findViewById(JR.id("joyple_account_connect_x_layout"))
        _layoutConnectDiscord = rootView!!.findViewById(JR.id("joyple_account_connect_discord_layout"))
        _layoutConnectEmail = rootView!!.findViewById(JR.id("joyple_account_connect_email_layout"))

        _layoutAddGoogle = rootView!!.findViewById(JR.id("joyple_account_add_google_layout"))
        _layoutAddApple = rootView!!.findViewById(JR.id("joyple_account_add_apple_layout"))
        _layoutAddVTC = rootView!!.findViewById(JR.id("joyple_account_add_vtc_layout"))
        _layoutAddLine = rootView!!.findViewById(JR.id("joyple_account_add_line_layout"))
        _layoutAddX = rootView!!.findViewById(JR.id("joyple_account_add_x_layout"))
        _layoutAddDiscord = rootView!!.findViewById(JR.id("joyple_account_add_discord_layout"))
        _layoutAddEmail = rootView!!.findViewById(JR.id("joyple_account_add_email_layout"))

        _btnAddGoogle = rootView!!.findViewById(JR.id("joyple_account_add_google_btn"))
        _btnAddApple = rootView!!.findViewById(JR.id("joyple_account_add_apple_btn"))
        _btnAddVTC = rootView!!.findViewById(JR.id("joyple_account_add_vtc_btn"))
        _btnAddLine = rootView!!.findViewById(JR.id("joyple_account_add_line_btn"))
        _btnAddX = rootView!!.findViewById(JR.id("joyple_account_add_x_btn"))
        _btnAddDiscord = rootView!!.findViewById(JR.id("joyple_account_add_discord_btn"))
        _btnAddEmail = rootView!!.findViewById(JR.id("joyple_account_add_email_btn"))

        _txtConnectGoogleAccount = rootView!!.findViewById(JR.id("joyple_account_connect_google_account"))
        _txtConnectFacebookAccount = rootView!!.findViewById(JR.id("joyple_account_connect_facebook_account"))
        _txtConnectAppleAccount = rootView!!.findViewById(JR.id("joyple_account_connect_apple_account"))
        _txtConnectVTCAccount = rootView!!.findViewById(JR.id("joyple_account_connect_vtc_account"))
        _txtConnectLineAccount = rootView!!.findViewById(JR.id("joyple_account_connect_line_account"))
        _txtConnectXAccount = rootView!!.findViewById(JR.id("joyple_account_connect_x_account"))
        _txtConnectDiscordAccount = rootView!!.findViewById(JR.id("joyple_account_connect_discord_account"))
        _txtConnectEmailAccount = rootView!!.findViewById(JR.id("joyple_account_connect_email_account"))

        _txtAccountSettingNumLab = rootView!!.findViewById(JR.id("joyple_account_setting_number_label"))
        _txtAccountSettingAddLab = rootView!!.findViewById(JR.id("joyple_account_setting_add_label"))
        _txtAccountSettingConnectLab = rootView!!.findViewById(JR.id("joyple_account_setting_connect_label"))
        _viewAccountSettingDivider = rootView!!.findViewById(JR.id("joyple_account_setting_line"))

        // viewInit relies on the bound fields, so it runs only after all lookups.
        viewInit()

        return rootView
    }

    override fun onResume() {

        super.onResume()

        if (_scrollView != null) {
            // Posting queues the scroll behind work already waiting on the UI thread, such as
            // laying out rebuilt rows, so each resume shows the top of the screen.
            _scrollView!!.post { _scrollView?.scrollTo(0, 0) }
        }
    }

    private fun viewInit() {

        _isSettingFacebook = false

        _scrollView?.setScrollingEnabled(true)
        _txtAccountSettingNumLab?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_userkey_label_title"))
        _txtAccountSettingAddLab?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_link_link_now"))
        _txtAccountSettingConnectLab?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_link_already_linked"))

        // The copy, delete and change-password labels are built the same way. Each localized
        // string is wrapped in a SpannableString with an UnderlineSpan over its full length, so
        // the labels read as links.
        var localValue: String? = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy")
        val contentUserKey = SpannableString(localValue)
        contentUserKey.setSpan(UnderlineSpan(), 0, contentUserKey.length, 0)
        _txtUserKeyCopy?.setLocalText(contentUserKey)

        localValue = LanguageDataAdapter.GetInstance().getLocalizeString("ui_withdraw_withdraw_top_title")
        val contentDel = SpannableString(localValue)
        contentDel.setSpan(UnderlineSpan(), 0, contentDel.length, 0)
        _txtDelete?.setLocalText(contentDel)

        localValue = LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_change_password")
        val contentChangePassword = SpannableString(localValue)
        contentChangePassword.setSpan(UnderlineSpan(), 0, contentChangePassword.length, 0)
        _txtChangePassword?.setLocalText(contentChangePassword)

        // Touch listeners give the press highlight and click listeners do the action. Both are set
        // on the same three views, and because the touch listener returns false, both run.
        _btnUserkeyCopy?.setOnTouchListener(_onTouchListener)
        _btnDelete?.setOnTouchListener(_onTouchListener)
        _txtChangePassword?.setOnTouchListener(_onTouchListener)

        _btnUserkeyCopy?.setOnClickListener(_onClickListener)
        _btnDelete?.setOnClickListener(_onClickListener)
        _txtChangePassword?.setOnClickListener(_onClickListener)

        _txtUserKey?.setLocalText(Profile.loginUserKey)
        // Hidden by default. addConnectLayout shows it again only when it builds a connected email
        // row, so this step must come before setAccountsInfo.
        _txtChangePassword?.setVisibility(View.GONE)

        setAccountsInfo()
        // Rows are colored per service in addConnectLayout. setTheme only colors the fixed labels,
        // links, divider and scroll background.
        setTheme()
    }

    /**
     * Reads the theme again from JoypleGameInfoManager instead of using the theme field, so it
     * reflects the auth info at the time viewInit runs. The local val shadows the field inside
     * this method.
     */
    private fun setTheme() {
        val theme = JoypleThemeType.getThemeColors(
            JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme,
            joypleActivity as Context
        )

        _txtAccountSettingNumLab?.setTextColor(theme.textColor)

        _txtAccountSettingAddLab?.setTextColor(theme.textColor)
        _txtAccountSettingConnectLab?.setTextColor(theme.textColor)

        _txtChangePassword?.setTextColor(theme.textColor)

        _txtUserKey?.setTextColor(theme.textColor)
        _txtUserKeyCopy?.setTextColor(theme.textColor)

        _txtDelete?.setTextColor(theme.textColor)

        _viewAccountSettingDivider?.setBackgroundColor(theme.dividerColor)
        _scrollView?.setBackgroundColor(theme.bgColor)
    }

    private fun requestThirdPartyConnect(type: AuthType) {

        // Asks Joyple.Auth to link the given service to the current account. The callback releases
        // the flag taken when the row was tapped, whether the link succeeded or failed.
        Joyple.Auth.LinkServiceWithAuthType(
            joypleActivity as Activity,
            type
        ) { connectResult ->

            flagEndSync()

            if (connectResult.isSuccess) {

                // The profile is fetched again before rebuilding, because both lists read link
                // state from Profile.getServices. A failed profile request leaves the lists as
                // they were and shows no message.
                Joyple.User.RequestProfile(joypleActivity as Activity) { profileResult ->
                    if(!profileResult.isSuccess) return@RequestProfile
                    setAccountsInfo()
                }

            } else {
                // Link failures go to checkError. It may show a dialog or toast, ask the server to
                // verify the account, or finish the activity with a result.
                checkError(connectResult)
            }
        }
    }

    private fun setAccountsInfo() {

        // Runs through runUIThread because it is reached both from viewInit and from the
        // RequestProfile callback, and it touches views.
        JoypleUtil.runUIThread(Runnable {

            var hasConfiguredAccount = false
            var hasNotConfiguredAccount = false

            // Both containers are emptied first, so a rebuild after linking does not append
            // duplicate rows.
            _layoutConnect?.removeAllViews()
            _layoutAdd?.removeAllViews()

            val auth = JoypleGameInfoManager.GetInstance().joypleAuthInfo

            // One pass over the configured login types in auth.ui, in their order. Each entry
            // yields at most one row, which addConnectLayout places in either the linked or the
            // link-now container.
            for (ui in auth.ui) {
                val svc = Profile.getServices(ui.loginTypeCode)
                // A service counts as linked only when Profile has an entry for it and its
                // isConnected is exactly 1. A missing entry or any other value means not linked.
                val isCtn = svc != null && svc.isConnected == 1
                val authType = AuthType.valueOf(ui.loginTypeCode)

                // GUEST and FACEBOOK never get a "link now" row, so they do not count toward that
                // side. These two flags only decide which sections and labels are shown.
                if (isCtn && authType !== AuthType.GUEST) {
                    hasConfiguredAccount = true
                } else if (!isCtn && authType !== AuthType.GUEST && authType !== AuthType.FACEBOOK) {
                    hasNotConfiguredAccount = true
                }

                addConnectLayout(authType)
            }

            // Example: auth.ui of GUEST, GOOGLE linked and FACEBOOK not linked gives
            // hasConfiguredAccount true and hasNotConfiguredAccount false. Only the linked section
            // and its label show, and the unlinked Facebook entry has no row anywhere.
            _layoutConnect?.setVisibility(if (hasConfiguredAccount) View.VISIBLE else View.GONE)
            _txtAccountSettingConnectLab?.setVisibility(if (hasConfiguredAccount) View.VISIBLE else View.GONE)

            _layoutAdd?.setVisibility(if (hasNotConfiguredAccount) View.VISIBLE else View.GONE)
            _txtAccountSettingAddLab?.setVisibility(if (hasNotConfiguredAccount) View.VISIBLE else View.GONE)
        })
    }

    /**
     * Builds one service row from joyple_connect_item and places it by link state. Linked rows
     * show the account id in the linked container; unlinked rows show the sign-in label in the
     * link-now container with a tap action. Types outside the listed cases, such as GUEST, return
     * before anything is added.
     */
    private fun addConnectLayout(type: AuthType) {

        val res = JR.layout("joyple_connect_item")
        // Inflated without a parent. It is attached later with addView, or dropped if neither
        // placement condition holds.
        val layout = layoutInflater.inflate(res, null)
        val _layoutConnectItem =
            layout.findViewById<RelativeLayout>(JR.id("joyple_connect_layout"))
        val _imgConnect = layout.findViewById<ImageView>(JR.id("joyple_connect_img"))
        val _txtConnect = layout.findViewById<LocalTextView>(JR.id("joyple_connect_text"))
        val _btnConnect =
            layout.findViewById<RelativeLayout>(JR.id("joyple_connect_btn"))

        val svcAccount = Profile.getServices(type.loginType)

        var isConnected = svcAccount != null && svcAccount.isConnected == 1

        // serviceId is the row text when the service is linked. An empty or missing id falls back
        // to the localized "ui_profile_no_info" text.
        var serviceId = svcAccount?.serviceId
        if (serviceId.isNullOrEmpty()) serviceId =
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_no_info")

        // -1 means no drawable was chosen; backgrounds are applied only when both ids were set to
        // positive resource ids. textColor stays null for services that keep the layout's color,
        // which is all but Google and Apple. textStringId holds the label text itself.
        var imgDrawable = -1
        var imgBackground = -1
        var textColor: Int? = null
        var textStringId = ""

        when (type) {
            AuthType.GOOGLE -> {

                imgDrawable = R.drawable.joyple_google_btn
                imgBackground = R.drawable.logo_google
                textColor = ContextCompat.getColor(joypleActivity as Context, R.color.JoypleGoogleTextColor)
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google")
            }

            AuthType.FACEBOOK -> {

                imgDrawable = R.drawable.joyple_facebook_btn
                imgBackground = R.drawable.logo_facebook
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_facebook")
            }

            AuthType.APPLE -> {

                imgDrawable = R.drawable.joyple_apple_btn
                imgBackground = R.drawable.logo_apple
                textColor = ContextCompat.getColor(joypleActivity as Context, R.color.Black)
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple")
            }

            AuthType.LINE -> {

                imgDrawable = R.drawable.joyple_line_btn
                imgBackground = R.drawable.logo_line_divider
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_line")
            }

            AuthType.X -> {

                imgDrawable = R.drawable.joyple_x_btn
                imgBackground = R.drawable.logo_x
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_x")
            }

            AuthType.DISCORD -> {

                imgDrawable = R.drawable.joyple_discord_btn
                imgBackground = R.drawable.logo_discord
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_discord")
            }

            AuthType.VTC -> {

                imgDrawable = R.drawable.joyple_vtc_btn
                imgBackground = R.drawable.logo_vtc
                // The VTC label is a fixed string and is not localized like the others.
                textStringId = "Sign in with GoPlayID"
            }

            AuthType.EMAIL -> {

                imgDrawable = R.drawable.joyple_email_btn
                imgBackground = R.drawable.logo_email
                textStringId = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email")

                // Only a linked email row reveals the change-password link and records the address
                // for it. With an empty id, _emailAccount receives the localized no-info text from
                // above.
                if (isConnected) {
                    _txtChangePassword?.setVisibility(View.VISIBLE)
                    _emailAccount = serviceId ?: ""
                }
            }

            else -> return
        }

        if (imgDrawable > 0 && imgBackground > 0) {
            _layoutConnectItem?.setBackgroundResource(imgDrawable)
            _imgConnect?.setBackgroundResource(imgBackground)
        }

        if (textColor != null) {
            _txtConnect?.setTextColor(textColor)
        }

        // The sign-in label is set first and replaced by serviceId only for linked rows, so
        // unlinked rows keep the label.
        _txtConnect?.text = textStringId

        // Linked and unlinked are exclusive, so the row ends up in at most one container.
        if (isConnected) {
            _txtConnect?.text = serviceId
            if (_layoutConnect != null) _layoutConnect!!.addView(layout)
        }

        // An unlinked Facebook row is built but never added, in line with setAccountsInfo, which
        // gives Facebook no link-now row.
        if (!isConnected && type != AuthType.FACEBOOK) {

            if (_layoutAdd != null) _layoutAdd!!.addView(layout)

            // The click listener goes on the inner button, not the whole row, and only rows in the
            // link-now list get one.
            _btnConnect?.setOnClickListener {

                if(!flagStartSync()) return@setOnClickListener

                when (type) {

                    // Email has no third-party flow: tapping it opens the enroll screen instead of
                    // calling requestThirdPartyConnect.
                    AuthType.EMAIL -> fragmentSwitch(
                        JoypleRegisterNEnrollFragment(
                            joypleActivity,
                            FragmentType.JOYPLE_ENROLL
                        )
                    )

                    else -> requestThirdPartyConnect(type)
                }
            }
        }
    }

    /**
     * Routes a failed link result by error code. -501 is ignored, -121 and -122 take the
     * duplicate-account path, and any other code shows a server-status error toast with the code.
     * errorCode!! requires the code to be present.
     */
    private fun checkError(errorResult: JoypleResult<Void?>) {
        when (errorResult.errorCode) {
            -501 -> {}

            -122, -121 -> if (!JoypleGameInfoManager.GetInstance().isUIAccountLinkByDuplicate) {
                // When the duplicate-link UI is off, the error code and message go back in a
                // Bundle under "error" with result code 15019, and the screen finishes, leaving
                // the outcome to whatever reads the result.
                val intent = Intent()
                val bundle = Bundle()
                bundle.putInt("errorCode", errorResult.errorCode!!)
                bundle.putString("errorMsg", errorResult.errorMessage)
                intent.putExtra("error", bundle)
                setResult(15019, intent)
                finish()
            } else if (!JoypleGameInfoManager.GetInstance().isEnableDuplicate) {
                // When the duplicate UI is on but duplicates are not enabled, only an
                // informational dialog is shown and the screen stays open.
                JoypleDialog.Builder(activity)
                    .setTitle(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("alert_duplication_account_head_label_title")
                    )
                    .setMainContent(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("errorui_account_connected_label_title")
                    )
                    .create().show()
            } else {
                // Otherwise the account is verified with the server. On success the content is
                // read as a JSONObject, and its dup_type decides the next step.
                Joyple.Auth.RequestVerifyAccount(joypleActivity as Activity) { result ->
                    if (result.isSuccess) {
                        val data = result.content as JSONObject?
                        val type = data?.optInt("dup_type") ?: 0
                        // Only dup_type 2 leads to the link dialog. Null content gives 0, which,
                        // like any other value, does nothing.
                        when (type) {
                            2 -> showLinkDialog(data)
                        }
                    } else {
                        // Verification error -699 shows a dialog with the already-linked-elsewhere
                        // text. Other failures show the server-status toast with that code.
                        if (result.errorCode == -699) {
                            JoypleDialog.Builder(activity)
                                .setTitle(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("alert_duplication_account_head_label_title")
                                )
                                .setMainContent(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("facebook_sign_in_termination_already_another_link_title")
                                )
                                .create().show()
                        } else {
                            MessageUtils.showErrorToast(
                                joypleActivity as Activity,
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("joyple_alert_server_status"),
                                result.errorCode!!
                            )
                        }
                    }
                }
            }

            else -> MessageUtils.showErrorToast(
                joypleActivity as Activity,
                LanguageDataAdapter.GetInstance().getLocalizeString("joyple_alert_server_status"),
                errorResult.errorCode!!
            )
        }
    }

    /**
     * Asks the user to confirm linking to the duplicate account. Confirming sends resultData back
     * through the activity result and closes the screen.
     */
    private fun showLinkDialog(resultData: JSONObject?) {
        // trimIndent drops the blank first and last lines made by the leading "\n" and the
        // trailing spaces. The message then reads: guide text, select text, a spacer line, then
        // the small guide text.
        val infoMsg = ("\n" +
            "${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_guide_label_text")}\n" +
            "${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_select_label_text")}\n" +
            "             \n" +
            "${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_small_guide_label_text")}\n" +
            "             ").trimIndent()
        // The positive button is given null as its text and is the only button set here; the
        // dialog's single action is confirming.
        JoypleDialog.Builder(activity)
            .setTitle(
                LanguageDataAdapter.GetInstance()
                    .getLocalizeString("alert_duplication_account_head_label_title")
            )
            .setMainContent(infoMsg)
            .setPositiveButton(
                null,
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent()
                    // The whole resultData JSON goes back as the string extra "data", or "" when
                    // it is null, with result code 15009 before the screen finishes.
                    val data = resultData?.toString() ?: ""

                    intent.putExtra("data", data)
                    setResult(15009, intent)
                    finish()
                }
            )
            .create().show()
    }
}
