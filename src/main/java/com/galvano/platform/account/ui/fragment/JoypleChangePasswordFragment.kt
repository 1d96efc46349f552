/*
 * Runs a two-step password change in one fragment class. In the default type, the first field
 * shows the target email read-only and the second takes the current password, which is checked
 * with the server. On success, a new instance of the same class in the confirm type replaces it,
 * and there both fields take the new password and its repeat. Keyboard actions and the Next button
 * call the same validators, which show an error label, clear the bad field and refocus it. A text
 * watcher keeps Next enabled only while both fields hold text, and a focus listener draws the
 * underline of the focused field. After a successful change the user is logged out and then logged
 * back in with the new password before the fragment goes back.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * targetEmail is passed into the confirm-step instance and used for the re-login. fragmentType
 * decides which step's labels, input types and server request apply.
 */
class JoypleChangePasswordFragment(joypleActivity : JoypleActivity, private val targetEmail: String, fragmentType: FragmentType = FragmentType.JOYPLE_CHANGE_PASSWORD) : BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_change_password")) {
    /**
     * Resolved once at construction from the auth info's theme; every color change below reads
     * from it.
     */
    private val theme: ThemeColors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme, getJoypleActivity())
    private var _scrollView: LockableScrollView? = null
    /**
     * Underline shown only while the matching field has focus, as set by _onFocusChangeListener.
     */
    private var _lineEmailNPwd: View? = null
    private var _linePassword: View? = null
    /**
     * In the confirm step the EmailNPwd label, field and error views hold the new password rather
     * than the email.
     */
    private var _txtEmailNPwd: LocalTextView? = null
    private var _txtPassword: LocalTextView? = null
    private var _txtEmailNPwdErr: LocalTextView? = null
    private var _txtPasswordErr: LocalTextView? = null
    private var _viewPwdEditDivider: View? = null
    private var _viewPwdConfirmEditDivider: View? = null
    private var _editEmailNPwd: BackPressEditText? = null
    private var _editPassword: BackPressEditText? = null
    /**
     * _btnNext takes the clicks; _btnDisableNext is shown while either field is empty and hidden
     * otherwise.
     */
    private var _btnNext: RelativeLayout? = null
    private var _btnDisableNext: RelativeLayout? = null
    private var _btnChangeBg: RelativeLayout? = null
    private var _btnChangeText: LocalTextView? = null
    /**
     * Returning true consumes the IME action, so an invalid field stops Next or Done from doing
     * its default handling. A valid Done starts the request and returns false, so the default
     * handling still runs.
     */
    private val _onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        val email = if (_editEmailNPwd?.getText() == null) "" else _editEmailNPwd?.getText().toString()
        val password = if (_editPassword?.getText() == null) "" else _editPassword?.getText().toString()
        if (getFragmentType() == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> return@OnEditorActionListener !isValidatePassword(
                    _txtEmailNPwdErr,
                    _editEmailNPwd,
                    email
                )
                // Checks the new password's format, then the confirmation's format, then that they
                // match. && stops at the first failure, so only that field's error is shown. The
                // button click checks the match first instead.
                EditorInfo.IME_ACTION_DONE -> return@OnEditorActionListener if (isValidatePassword(_txtEmailNPwdErr,
                        _editEmailNPwd,
                        email
                    ) && isValidatePassword(
                        _txtPasswordErr,
                        _editPassword,
                        password
                    ) && isValidatePwdConfirm(email, password)
                ) {
                    requestEditPassword(password)
                    false
                } else {
                    true
                }
            }
        } else {
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> return@OnEditorActionListener !isValidatePassword(_txtPasswordErr, _editPassword, password)
                EditorInfo.IME_ACTION_DONE -> return@OnEditorActionListener if (isValidatePassword(_txtPasswordErr, _editPassword, password)) {
                    requestCheckPassword(password)
                    false
                } else {
                    true
                }
            }
        }
        // Any other action ID, and every action outside the two steps' when branches, is left
        // unconsumed.
        false
    }
    /**
     * Any focus change re-enables scrolling. For example, focusing the password field turns its
     * underline and label the focus color and makes the underline visible; leaving the field
     * restores textColor and hides the line.
     */
    private val _onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _scrollView?.setScrollingEnabled(true)
        val vis = if (hasFocus) View.VISIBLE else View.GONE
        val line_color = if (hasFocus) theme.registerFocusTextColor else theme.textColor
        if (null != _editEmailNPwd && v.id == _editEmailNPwd?.getId()) {
            _lineEmailNPwd?.setBackgroundColor(line_color)
            _lineEmailNPwd?.setVisibility(vis)
            _txtEmailNPwd?.setTextColor(line_color)
        } else if (null != _editPassword && v.id == _editPassword?.getId()) {
            _linePassword?.setBackgroundColor(line_color)
            _linePassword?.setVisibility(vis)
            _txtPassword?.setTextColor(line_color)
        }
    }
    private val _onEditTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Both fields share this watcher, so an edit to either rechecks both. For example, with
        // the email filled in, deleting the last password character gives length 0, so Next is
        // disabled, the disabled colors are applied and the disabled layout is shown.
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            if (null != _editEmailNPwd && null != _editEmailNPwd?.getText() && _editEmailNPwd?.getText()!!.length > 0 && null != _editPassword && null != _editPassword?.getText() && _editPassword?.getText()!!.length > 0) {
                _btnNext?.setEnabled(true)
                _btnChangeText?.setTextColor(theme.normalButtonTextColor)
                _btnChangeBg?.setBackgroundColor(theme.normalButton)
                if (null != _btnDisableNext) {
                    _btnDisableNext?.setVisibility(View.GONE)
                }
            } else {
                _btnNext?.setEnabled(false)
                _btnChangeText?.setTextColor(theme.normalDisableTextColor)
                _btnChangeBg?.setBackgroundColor(theme.normalButtonDisableColor)
                if (null != _btnDisableNext) {
                    _btnDisableNext?.setVisibility(View.VISIBLE)
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Views are looked up only after super.onCreateView has built the root. With no root, the
     * fragment finishes and returns null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (null == getRootView()) {
            finish()
            return null
        }
        _scrollView = getRootView()?.findViewById<LockableScrollView>(JR.id("joyple_change_email_scroll"))
        _txtEmailNPwd = getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_email_n_pwd_text"))
        _txtPassword = getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_password_password_text"))
        _txtEmailNPwdErr = getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_email_n_pwd_error_text"))
        _txtPasswordErr = getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_password_error_text"))
        _editEmailNPwd = getRootView()?.findViewById<BackPressEditText>(JR.id("joyple_change_email_n_pwd_edit"))
        _editPassword = getRootView()?.findViewById<BackPressEditText>(JR.id("joyple_change_password_edit"))
        _lineEmailNPwd = getRootView()?.findViewById<View>(JR.id("joyple_change_email_n_pwd_edit_focus_line"))
        _linePassword = getRootView()?.findViewById<View>(JR.id("joyple_change_password_edit_focus_line"))
        _btnNext = getRootView()?.findViewById<RelativeLayout>(JR.id("joyple_change_password_next_try_btn"))
        _btnDisableNext = getRootView()?.findViewById<RelativeLayout>(JR.id("joyple_change_password_next_try_disable_btn"))
        _viewPwdEditDivider = getRootView()?.findViewById<View>(JR.id("joyple_change_email_n_pwd_edit_line"))
        _viewPwdConfirmEditDivider = getRootView()?.findViewById<View>(JR.id("joyple_change_password_edit_line"))
        _btnChangeBg = getRootView()?.findViewById<RelativeLayout>(JR.id("joyple_change_password_try_layout"))
        _btnChangeText = getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_password_try_btn_text"))
        // viewInit must follow the lookups because it wires listeners to these fields. setTheme
        // runs after it, so the text colors setTheme applies replace any that viewInit set.
        viewInit()
        setTheme()
        return getRootView()
    }

    private fun setTheme() {
        _scrollView?.setBackgroundColor(theme.bgColor)
        _txtEmailNPwd?.setTextColor(theme.textColor)
        _txtPassword?.setTextColor(theme.textColor)
        _editEmailNPwd?.setTextColor(theme.textColor)
        _editPassword?.setTextColor(theme.textColor)
        _viewPwdEditDivider?.setBackgroundColor(theme.textColor)
        _viewPwdConfirmEditDivider?.setBackgroundColor(theme.textColor)
        // The button starts in the disabled colors, matching _btnNext being disabled in viewInit
        // until the watcher sees both fields filled.
        _btnChangeText?.setTextColor(theme.normalDisableTextColor)
        _btnChangeBg?.setBackgroundColor(theme.normalButtonDisableColor)
    }

    /**
     * Applies the default labels and hints first; the confirm type then overrides some of them.
     */
    private fun viewInit() {
        getRootView()?.findViewById<LocalTextView>(JR.id("joyple_change_password_try_btn_text"))?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_button_title_next"))
        _txtEmailNPwd?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account"))
        _txtPassword?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password"))
        _txtEmailNPwdErr?.setLocalText("")
        _txtPasswordErr?.setLocalText("")
        _editEmailNPwd?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address"))
        _editPassword?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password"))
        if (getFragmentType() == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
            _txtEmailNPwd?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_new_password"))
            _txtPassword?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_comfirm_password"))
            // Both fields are masked as password input only in the confirm step.
            _editEmailNPwd?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            _editPassword?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            _editEmailNPwd?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_enter_your_new_password"))
            _editPassword?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_confirm_your_new_password"))
        } else {
            // In the first step the email is shown but cannot take focus, so only the current
            // password is edited. It is filled in before the watcher is attached, so this text
            // does not trigger the watcher.
            _editEmailNPwd?.setFocusable(false)
            _editEmailNPwd?.setLocalText(targetEmail)
            _editEmailNPwd?.setTextColor(JR.colorData("JoypleGrayText"))
        }
        _editEmailNPwd?.setOnEditorActionListener(_onEditorActionListener)
        _editPassword?.setOnEditorActionListener(_onEditorActionListener)
        _editEmailNPwd?.setOnFocusChangeListener(_onFocusChangeListener)
        _editPassword?.setOnFocusChangeListener(_onFocusChangeListener)
        _editEmailNPwd?.addTextChangedListener(_onEditTextWatcher)
        _editPassword?.addTextChangedListener(_onEditTextWatcher)
        _btnNext?.setEnabled(false)
        // In the confirm step the click checks the match first, then each field's format, stopping
        // at the first failure.
        _btnNext?.setOnClickListener(View.OnClickListener {
            val email = if (_editEmailNPwd?.getText() == null) "" else _editEmailNPwd?.getText().toString()
            val password = if (_editPassword?.getText() == null) "" else _editPassword?.getText().toString()
            if (getFragmentType() == FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM) {
                if (isValidatePwdConfirm(email, password)) {
                    if (isValidatePassword(_txtEmailNPwdErr, _editEmailNPwd, email)) {
                        if (isValidatePassword(_txtPasswordErr, _editPassword, password)) {
                            requestEditPassword(password)
                        }
                    }
                }
            } else {
                if (isValidatePassword(_txtPasswordErr, _editPassword, password)) {
                    requestCheckPassword(password)
                }
            }
        })
    }

    /**
     * Passes when the password is non-empty and JoypleUtil accepts it; the error label is then
     * cleared and made INVISIBLE, which keeps its space. On failure it shows the invalid-password
     * message, clears the field (which through the watcher disables Next), refocuses the field and
     * hides the soft keyboard.
     */
    private fun isValidatePassword(txtErr: LocalTextView?, edit: BackPressEditText?, password: String): Boolean {
        if (password.length > 0 && JoypleUtil.isValidatePassword(password)) {
            txtErr?.setLocalText("")
            txtErr?.setVisibilityWithUIThread(View.INVISIBLE)
            return true
        } else {
            txtErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidpw_label_title"))
            txtErr?.setVisibilityWithUIThread(View.VISIBLE)
            edit?.setLocalText("")
            edit?.requestFocusWithUIThread()
            if (edit != null) {
                hideSoftKeyboard(edit)
            }
        }
        return false
    }

    /**
     * Checks only that the confirmation is non-empty and equal to the first value; format is
     * checked separately by isValidatePassword. For example, abc123 against abc124 shows the
     * mismatch message and clears and refocuses the confirmation. abc123 against an empty
     * confirmation shows the empty message and leaves the field as it is.
     */
    private fun isValidatePwdConfirm(password: String, passwordConfirm: String): Boolean {
        if (passwordConfirm.length == 0) {
            _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
            _txtPasswordErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptypw_label_title"))
            _editPassword?.requestFocusWithUIThread()
            _editPassword?.let { hideSoftKeyboard(it) }
            return false
        } else {
            val equals = password == passwordConfirm
            if (!equals) {
                _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
                _txtPasswordErr?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_differpw_label_title"))
                _editPassword?.setLocalText("")
                _editPassword?.requestFocusWithUIThread()
                _editPassword?.let { hideSoftKeyboard(it) }
                return false
            }
        }
        _txtPasswordErr?.setLocalText("")
        _txtPasswordErr?.setVisibilityWithUIThread(View.INVISIBLE)
        return true
    }

    /**
     * Sends the current password, with an empty email argument, for a check. Error code -114 shows
     * the mismatch message and any other failure shows a generic one; the password field is
     * cleared either way. On success, a confirm-type instance for the same email replaces this
     * one.
     */
    private fun requestCheckPassword(password: String) {
        Joyple.Auth.ManagementEmailAccount(
            joypleActivity,
            EmailOperationType.EMAIL_CHECK_PASSWORD,
            "",
            password
        ) { result ->
            if (!result.isSuccess) {
                val resultStr = if (result.errorCode == -114) {
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_login_differpw_label_title")
                } else {
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("ui_main_default_error")
                }
                _txtPasswordErr?.setLocalText(resultStr)
                _txtPasswordErr?.setVisibilityWithUIThread(View.VISIBLE)
                _editPassword?.setLocalText("")
                _editPassword?.requestFocusWithUIThread()
            } else {
                val fragment: BaseFragment = JoypleChangePasswordFragment(
                    joypleActivity,
                    targetEmail,
                    FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM
                )
                fragmentSwitch(fragment)
            }
        }
    }

    /**
     * Sends the new password for a change. On failure both fields are cleared and the first is
     * refocused. Code -124 also puts the invalid-password message under the first field, and every
     * failure shows an error toast.
     */
    private fun requestEditPassword(password: String) {
        Joyple.Auth.ManagementEmailAccount(
            joypleActivity,
            EmailOperationType.EMAIL_CHANGE_PASSWORD,
            "",
            password
        ) { result ->
            if (!result.isSuccess) {
                _editEmailNPwd?.setLocalText("")
                _editPassword?.setLocalText("")
                _editEmailNPwd?.requestFocusWithUIThread()
                if (result.errorCode == -124) {
                    _txtEmailNPwdErr?.setVisibilityWithUIThread(View.VISIBLE)
                    _txtEmailNPwdErr?.setLocalText(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("errorui_common_invalidpw_label_title")
                    )
                }
                MessageUtils.showErrorToast(
                    activity,
                    result.errorCode
                )
            } else {
                // The logout callback's result is not checked, so login with targetEmail and the
                // new password runs whatever logout reports. Only a successful login leads back
                // through fragmentBack; a failed one stays on this screen with an error toast.
                Joyple.Auth.Logout(joypleActivity) { result ->
                    Joyple.Auth.LoginWithEmail(
                        joypleActivity, targetEmail, password
                    ) { result ->
                        if (!result.isSuccess) {
                            MessageUtils.showErrorToast(
                                activity,
                                result.errorCode
                            )
                        } else {
                            fragmentBack()
                        }
                    }
                }
            }
        }
    }

}
