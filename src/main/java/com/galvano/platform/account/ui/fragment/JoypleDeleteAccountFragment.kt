/*
 * Shows a withdrawal screen with the logged-in user key, a button that copies that key and a
 * button that deletes the account. onCreateView looks up the views, fills them with localized
 * text, attaches listeners and then applies colors from the resolved theme. One shared click
 * listener serves both buttons and proceeds only when flagStartSync returns true. The copy path
 * calls flagEndSync at once; the delete path calls it inside the Withdraw callback. A successful
 * withdrawal sets result 15004 and finishes.
 */
package com.galvano.platform.account.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils

class JoypleDeleteAccountFragment(joypleActivity: JoypleActivity) : BaseFragment(joypleActivity, FragmentType.JOYPLE_DELETE_ACCOUNT, JR.layout("fragment_joyple_delete_account")) {
    /**
     * Resolved once at construction from the auth info's theme; setTheme and the touch listener
     * take every color they use from this value.
     */
    private val theme = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().theme, joypleActivity)

    private var _btnMain: RelativeLayout? = null
    private var _btnUserKeyCopy: RelativeLayout? = null
    private var _btnDeleteLayout: RelativeLayout? = null
    private var _btnDelete: RelativeLayout? = null

    private var _viewDivider: View? = null
    private var _txtUserKey: LocalTextView? = null
    private var _txtDesc: LocalTextView? = null
    private var _txtUserKeyCopy: LocalTextView? = null
    private var _txtUserKeyLab: LocalTextView? = null
    private var _txtDelete: LocalTextView? = null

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

        // Each lookup leaves its field null if the id is not in the layout, and every later use of
        // these fields is null-safe.
        _btnMain = rootView?.findViewById(JR.id("joyple_delete_main"))
        _btnUserKeyCopy = rootView?.findViewById(JR.id("joyple_delete_account_userkey_btn"))
        _btnDeleteLayout = rootView?.findViewById(JR.id("joyple_delete_account_delete_btn_layout"))
        _btnDelete = rootView?.findViewById(JR.id("joyple_delete_account_delete_btn"))

        _viewDivider = rootView?.findViewById(JR.id("joyple_delete_account_line"))
        _txtUserKey = rootView?.findViewById(JR.id("joyple_delete_account_userkey_text"))
        _txtDesc = rootView?.findViewById(JR.id("joyple_delete_account_desc_text"))
        _txtUserKeyCopy = rootView?.findViewById(JR.id("joyple_delete_account_userkey_copy_text"))
        _txtUserKeyLab = rootView?.findViewById(JR.id("joyple_delete_account_number_label"))
        _txtDelete = rootView?.findViewById(JR.id("joyple_txt_delete"))

        _txtUserKey?.setLocalText(Profile.loginUserKey)
        val message = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy")
        val str = SpannableString(message)
        // The underline runs from 0 to the full length, so it covers the whole localized label.
        str.setSpan(UnderlineSpan(), 0, str.length, 0)
        _txtUserKeyCopy?.setLocalText(str)
        _txtUserKeyLab?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_userkey_label_title"))
        // Builds two bulleted localized lines, each preceded by a newline and followed by a
        // whitespace-only line.
        val sb = StringBuilder()

        sb.append("\n")
        sb.append("* ")
        sb.append(LanguageDataAdapter.GetInstance().getLocalizeString("ui_possible_contact_custmer_support"))
        sb.append("\n            ")
        sb.append("\n")
        sb.append("* ")
        sb.append(LanguageDataAdapter.GetInstance().getLocalizeString(("errorui_if_you_unregister_need_wait_seven_days")))
        sb.append("\n            ")
        // trimIndent drops the blank first and last lines, and the minimum indent of the non-blank
        // lines is 0, so the text becomes "* A", a whitespace-only line, then "* B".
        _txtDesc?.setLocalText(sb.toString().trimIndent())

        _btnUserKeyCopy?.setOnClickListener(_onClickListener)
        _btnDelete?.setOnClickListener(_onClickListener)
        // Colors the copy label while it is pressed and restores it on up or cancel; returning
        // false leaves the event unconsumed, so the click listener still fires.
        _btnUserKeyCopy?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    _txtUserKeyCopy?.setTextColor(theme.policyRequiredTextColor)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    _txtUserKeyCopy?.setTextColor(theme.textColor)
                }
            }

            false
        }
        // Runs after all lookups because it colors the fields set above.
        setTheme()

        return rootView
    }

    private fun setTheme() {
        _btnMain?.setBackgroundColor(theme.bgColor)
        _viewDivider?.setBackgroundColor(theme.dividerColor)
        _btnDeleteLayout?.setBackgroundColor(theme.normalButton)
        _txtUserKey?.setTextColor(theme.textColor)
        _txtDesc?.setTextColor(theme.textColor)
        _txtUserKeyCopy?.setTextColor(theme.textColor)
        _txtUserKeyLab?.setTextColor(theme.textColor)
        _txtDelete?.setTextColor(theme.normalButtonTextColor)
    }

    /**
     * As a property initializer this is assigned during construction, before onCreateView attaches
     * it to the buttons.
     */
    private val _onClickListener = View.OnClickListener {
        // A click is ignored while flagStartSync returns false; each handled branch must reach
        // flagEndSync, or later clicks stay blocked.
        if(flagStartSync().not()){
            return@OnClickListener
        }

        when(it.id){
            _btnUserKeyCopy?.id -> {
                // Copying needs no network wait, so the guard is released before the work starts.
                flagEndSync()
                val userKey = Profile.loginUserKey

                val clipboard = joypleActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The first argument is only the clip's label; the clip text is the user key.
                val clipData = ClipData.newPlainText("Joyple UserKey Copy", userKey)
                clipboard.setPrimaryClip(clipData)

                MessageUtils.toast(joypleActivity, LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy"), true)
            }

            _btnDelete?.id -> {
                // The guard stays set until this callback runs, so repeated taps during the
                // request are ignored.
                Joyple.Auth.Withdraw(joypleActivity){
                    flagEndSync()
                    if(it.isSuccess.not()){
                        // Error code -421 gets a dialog with its own title and message; any other
                        // code goes to the generic error toast.
                        when(it.errorCode){
                            -421 -> JoypleDialog.Builder(activity)
                                .setTitle(LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_head_label_title"))
                                .setMainContent(LanguageDataAdapter.GetInstance().getLocalizeString("alert_withdraw_subscription_title"))
                                .create()
                                .show()

                            else -> MessageUtils.showErrorToast(activity, it.errorCode)
                        }
                        // On failure the screen stays open and no result is set.
                        return@Withdraw
                    }
                    // The result is set before finish so the caller receives 15004.
                    setResult(15004)
                    finish()
                }
            }
        }
    }
}
