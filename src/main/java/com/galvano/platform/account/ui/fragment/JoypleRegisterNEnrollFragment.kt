/*
 * Runs one screen that either registers a new email account or links an email login to the current
 * account, depending on the fragment type it was built with. onCreateView binds the layout views,
 * then viewInit attaches listeners and localized text, then setTheme applies colors. Typing is
 * watched to enable the next button only when all three inputs are filled. The keyboard's next and
 * done actions and the button click go through the same validation chain, which stops at the first
 * failing field. Only after every check passes does it call the join or link API, whose callback
 * either reports the error in place or finishes the screen.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvano.platform.Joyple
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
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * 이메일 회원가입 및 이메일 계정 연동 화면.
 */
class JoypleRegisterNEnrollFragment(joypleActivity: JoypleActivity, fragmentType: FragmentType) :
    BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_register_n_enroll")) {
    /**
     * Resolved once when the fragment is built, from the theme in the game's auth info, and shared
     * by setTheme, the focus listener and the text watcher, so a theme change after creation is
     * not picked up.
     */
    private val theme: ThemeColors = JoypleThemeType.getThemeColors(
        JoypleGameInfoManager.GetInstance()
            .joypleAuthInfo.theme, joypleActivity
    )
    private var _scrollview // joyple_register_scroll
            : LockableScrollView? = null
    private var _editEmail // joyple_register_email_edit
            : BackPressEditText? = null
    private var _editPwd // joyple_register_password_edit
            : BackPressEditText? = null
    private var _editPwdConfirm // joyple_register_confirm_password_edit
            : BackPressEditText? = null
    private var _txtEmail // joyple_register_account_text
            : LocalTextView? = null
    private var _txtEmailPwd // joyple_register_password_text
            : LocalTextView? = null
    private var _txtEmailPwdConfirm // joyple_register_confirm_password_text
            : LocalTextView? = null
    private var _txtEmailErr // joyple_register_email_error_text
            : LocalTextView? = null
    private var _txtEmailPwdErr // joyple_register_password_error_text
            : LocalTextView? = null
    private var _txtEmailPwdConfirmErr // joyple_register_confirm_password_error_text
            : LocalTextView? = null
    private var _lineEmailNPwd // joyple_register_email_edit_focus_line
            : View? = null
    private var _linePassword // joyple_register_password_edit_focus_line
            : View? = null
    private var _lineConfirm // joyple_register_confirm_password_edit_focus_line
            : View? = null
    private var _btnRegisterText // joyple_register_try_btn_text
            : LocalTextView? = null
    private var _btnRegister // joyple_register_try_btn
            : RelativeLayout? = null
    private var _btnRegisterBg // joyple_register_try_layout
            : RelativeLayout? = null
    private var _btnDisableRegister // joyple_register_try_disable_btn
            : RelativeLayout? = null
    private var _viewEmailEditDivider // joyple_register_email_edit_line
            : View? = null
    private var _viewPwdEditDivider // joyple_register_password_edit_line
            : View? = null
    private var _viewPwdConfirmEditDivider // joyple_register_confirm_password_edit_line
            : View? = null

    // region EditText 엔터키 이벤트 처리
    private val _onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        JoypleLogger.d(TAG + " EditTestView : " + v.id)
        // Returning true consumes the key, so the keyboard does not move on or close while a field
        // is invalid. Returning false lets the system handle the action as usual.
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                // Checks only the field the action came from. For the confirm field this always
                // returns false, so next moves on without a check.
                return@OnEditorActionListener isFailValidateEmailNPwd(v)
            }
            // Done runs the whole chain, the same as a button tap. On success the call returns
            // false, so the default done handling also runs.
            EditorInfo.IME_ACTION_DONE -> return@OnEditorActionListener requestFailRegisterAccount()
            else -> return@OnEditorActionListener false
        }
    }
    /**
     * One listener serves all three inputs and tells them apart by view id, so each input needs a
     * distinct id in the layout.
     */
    private val _onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        _scrollview?.setScrollingEnabled(true)
        val viewable = if (hasFocus) View.VISIBLE else View.GONE
        val color: Int
        // On gaining focus the underline is shown and the label takes the focus color. On losing
        // it the underline is hidden and the label returns to the normal text color.
        color = if (hasFocus) {
            theme.registerFocusTextColor
        } else {
            theme.textColor
        }
        val editId = v.id
        if (_editEmail?.id == editId) {
            _lineEmailNPwd?.setBackgroundColor(color)
            _lineEmailNPwd?.setVisibility(viewable)
            _txtEmail?.setTextColor(color)
        } else if (_editPwd?.id == editId) {
            _linePassword?.setBackgroundColor(color)
            _linePassword?.setVisibility(viewable)
            _txtEmailPwd?.setTextColor(color)
        } else if (_editPwdConfirm?.id == editId) {
            _lineConfirm?.setBackgroundColor(color)
            _lineConfirm?.setVisibility(viewable)
            _txtEmailPwdConfirm?.setTextColor(color)
        }
    }
    // endregion
    // region Input Listener
    private val _onEditorWatcher = object : TextWatcher {
        // Reads all three inputs on every change, not just the edited one. For example, with email
        // and password filled but confirm empty, the button stays disabled and the disable overlay
        // stays visible.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val email = _editEmail?.text
            val pw = _editPwd?.text
            val pwdConfirm = _editPwdConfirm?.text
            // isNullOrEmpty also covers a field that was never bound, which keeps the button
            // disabled.
            if (email.isNullOrEmpty() || pw.isNullOrEmpty() || pwdConfirm.isNullOrEmpty()) {
                _btnRegister?.setEnabled(false)
                _btnRegisterText?.setTextColor(theme.normalDisableTextColor)
                _btnRegisterBg?.setBackgroundColor(theme.normalButtonDisableColor)
                _btnDisableRegister?.setVisibility(View.VISIBLE)
            } else {
                _btnRegister?.setEnabled(true)
                _btnRegisterText?.setTextColor(theme.normalButtonTextColor)
                _btnRegisterBg?.setBackgroundColor(theme.normalButton)
                _btnDisableRegister?.setVisibility(View.GONE)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    // endregion
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout into rootView. If that fails, the screen closes at
        // once and no view is returned.
        super.onCreateView(inflater, container, savedInstanceState)
        if (rootView == null) {
            finish()
            return null
        }


        // 뷰 매핑 작업
        _scrollview = rootView?.findViewById(JR.id("joyple_register_scroll"))
        _editEmail = rootView?.findViewById(JR.id("joyple_register_email_edit"))
        _editPwd = rootView?.findViewById(JR.id("joyple_register_password_edit"))
        _editPwdConfirm = rootView?.findViewById(JR.id("joyple_register_confirm_password_edit"))
        _txtEmail = rootView?.findViewById(JR.id("joyple_register_account_text"))
        _txtEmailPwd = rootView?.findViewById(JR.id("joyple_register_password_text"))
        _txtEmailPwdConfirm = rootView?.findViewById(JR.id("joyple_register_confirm_password_text"))
        _txtEmailErr = rootView?.findViewById(JR.id("joyple_register_email_error_text"))
        _txtEmailPwdErr = rootView?.findViewById(JR.id("joyple_register_password_error_text"))
        _txtEmailPwdConfirmErr =
            rootView?.findViewById(JR.id("joyple_register_confirm_password_error_text"))
        _lineEmailNPwd = rootView?.findViewById(JR.id("joyple_register_email_edit_focus_line"))
        _linePassword = rootView?.findViewById(JR.id("joyple_register_password_edit_focus_line"))
        _lineConfirm =
            rootView?.findViewById(JR.id("joyple_register_confirm_password_edit_focus_line"))
        _btnRegisterText = rootView?.findViewById(JR.id("joyple_register_try_btn_text"))
        // The button label is the localized next text, while the label color is left to setTheme.
        _btnRegisterText?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_button_title_next"))
        _btnRegister = rootView?.findViewById(JR.id("joyple_register_try_btn"))
        _btnRegisterBg = rootView?.findViewById(JR.id("joyple_register_try_layout"))
        _btnDisableRegister = rootView?.findViewById(JR.id("joyple_register_try_disable_btn"))
        _viewEmailEditDivider = rootView?.findViewById(JR.id("joyple_register_email_edit_line"))
        _viewPwdEditDivider = rootView?.findViewById(JR.id("joyple_register_password_edit_line"))
        _viewPwdConfirmEditDivider =
            rootView?.findViewById(JR.id("joyple_register_confirm_password_edit_line"))
        // viewInit and setTheme both act on the fields bound above, so they must run after the
        // lookups. setTheme runs last, so its colors win over anything viewInit set.
        viewInit()
        setTheme()
        return rootView
    }

    private fun setTheme() {
        _scrollview?.setBackgroundColor(theme.bgColor)
        _txtEmail?.setTextColor(theme.textColor)
        _txtEmailPwd?.setTextColor(theme.textColor)
        _txtEmailPwdConfirm?.setTextColor(theme.textColor)
        _editEmail?.setTextColor(theme.textColor)
        _editPwd?.setTextColor(theme.textColor)
        _editPwdConfirm?.setTextColor(theme.textColor)
        _viewEmailEditDivider?.setBackgroundColor(theme.textColor)
        _viewPwdEditDivider?.setBackgroundColor(theme.textColor)
        _viewPwdConfirmEditDivider?.setBackgroundColor(theme.textColor)
        // Only the label gets the disabled text color here. The button background keeps its layout
        // value until the text watcher first runs.
        _btnRegisterText?.setTextColor(theme.normalDisableTextColor)
    }

    /**
     * Focus underlines start hidden and error labels start invisible, so the error labels still
     * reserve their space. The button starts disabled, matching the empty inputs, until the text
     * watcher enables it.
     */
    private fun viewInit() {
        _lineEmailNPwd?.setVisibility(View.GONE)
        _linePassword?.setVisibility(View.GONE)
        _lineConfirm?.setVisibility(View.GONE)
        // Error labels go through the UI-thread setter because the same labels are later changed
        // from API callbacks.
        _txtEmailErr?.setVisibilityWithUIThread(View.INVISIBLE)
        _txtEmailPwdErr?.setVisibilityWithUIThread(View.INVISIBLE)
        _txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.INVISIBLE)
        _editEmail?.setHint(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("ui_register_enter_your_email_address")
        )
        _editPwd?.setHint(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password")
        )
        _editPwdConfirm?.setHint(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("ui_register_enter_your_password_again")
        )
        _txtEmail?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account"))
        _txtEmailPwd?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password"))
        _txtEmailPwdConfirm?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_comfirm_password"))
        _txtEmailErr?.setLocalText("")
        _txtEmailPwdErr?.setLocalText("")
        _txtEmailPwdConfirmErr?.setLocalText("")
        _editEmail?.setOnEditorActionListener(_onEditorActionListener)
        _editPwd?.setOnEditorActionListener(_onEditorActionListener)
        _editPwdConfirm?.setOnEditorActionListener(_onEditorActionListener)
        _editEmail?.addTextChangedListener(_onEditorWatcher)
        _editPwd?.addTextChangedListener(_onEditorWatcher)
        _editPwdConfirm?.addTextChangedListener(_onEditorWatcher)
        _editEmail?.setOnFocusChangeListener(_onFocusChangeListener)
        _editPwd?.setOnFocusChangeListener(_onFocusChangeListener)
        _editPwdConfirm?.setOnFocusChangeListener(_onFocusChangeListener)
        // The click's boolean result is ignored. Only the validation side effects and the API call
        // matter here.
        _btnRegister?.setOnClickListener(View.OnClickListener { v: View? -> requestFailRegisterAccount() })
        _btnRegister?.setEnabled(false)
    }


    // region Fail Validation
    private fun isFailValidateEmailNPwd(v: TextView): Boolean {
        // Failing validation shows the error, clears the bad input, puts focus back on it and
        // hides the keyboard so the error can be read. The error label is the view passed to
        // hideSoftKeyboard. Passing validation clears and hides any earlier error for that field.
        val editId = v.id
        if (_editEmail?.id == editId) {
            val email = _editEmail?.getText().toString()
            val emailValidation = JoypleUtil.isValidateEmailAddress(email)
            if (!emailValidation) {
                _txtEmailErr?.setLocalText(
                    LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title")
                )
                _txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                _editEmail?.setLocalText("")
                _editEmail?.requestFocusWithUIThread()
                _txtEmailErr?.let { hideSoftKeyboard(it) }
                return true
            } else {
                _txtEmailErr?.setLocalText("")
                _txtEmailErr?.setVisibilityWithUIThread(View.INVISIBLE)
            }
        } else if (_editPwd?.id == editId) {
            val pwd = _editPwd?.getText().toString()
            val pwdValidation = JoypleUtil.isValidatePassword(pwd)
            if (!pwdValidation) {
                _txtEmailPwdErr?.setLocalText(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_common_invalidpw_label_title")
                )
                _txtEmailPwdErr?.setVisibilityWithUIThread(View.VISIBLE)
                _editPwd?.setLocalText("")
                _editPwd?.requestFocusWithUIThread()
                _txtEmailPwdErr?.let { hideSoftKeyboard(it) }
                return true
            } else {
                _txtEmailPwdErr?.setLocalText("")
                _txtEmailPwdErr?.setVisibilityWithUIThread(View.INVISIBLE)
            }
        }
        return false
    }

    /**
     * Compares the two passwords with plain string equality, so the confirm field is checked only
     * against the password, not against the password rules. If it differs, only the confirm input
     * is cleared and refocused.
     */
    private fun isFailValidatePwdConfirm(): Boolean {
        val pwd = _editPwd?.getText().toString()
        val pwdConfirm = _editPwdConfirm?.getText().toString()
        //확인용 패스워드 체크
        val confirmValidation = pwd == pwdConfirm
        if (!confirmValidation) {
            _txtEmailPwdConfirmErr?.setLocalText(
                LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_login_differpw_label_title")
            )
            _txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.VISIBLE)
            _editPwdConfirm?.setLocalText("")
            _editPwdConfirm?.requestFocusWithUIThread()
            _txtEmailPwdConfirmErr?.let { hideSoftKeyboard(it) }
            return true
        } else {
            _txtEmailPwdConfirmErr?.setLocalText("")
            _txtEmailPwdConfirmErr?.setVisibilityWithUIThread(View.INVISIBLE)
        }
        return false
    }

    /**
     * Requires onCreateView to have bound the email and password inputs, since both are
     * dereferenced with !!. Checks run in order: email, password, then the match. The first
     * failure returns true, and the API is called only when all three pass.
     */
    private fun requestFailRegisterAccount(): Boolean {
        if (isFailValidateEmailNPwd(_editEmail!!)) return true
        if (isFailValidateEmailNPwd(_editPwd!!)) return true
        if (isFailValidatePwdConfirm()) return true
        // The same screen serves both flows. The register type creates a new account, and any
        // other type links email to the current login.
        if (fragmentType == FragmentType.JOYPLE_REGISTER) {
            requestJoin()
        } else {
            requestAddEmailAccount()
        }
        return false
    }
    // endregion
    // region 에러시, 다시 인풋 처리
    private fun initAccountsField() {
        _editEmail?.setLocalText("")
        _editPwd?.setLocalText("")
        _editPwdConfirm?.setLocalText("")
        _editEmail?.requestFocusWithUIThread()
        _editEmail?.let { joypleActivity.showSoftkeyboard(it) }
    }

    // endregion
    private fun finishWithSuccess() {
        // Sets the result code before finish so the caller can read the outcome.
        setResult(15010)
        finish()
    }

    /**
     * During this call, CHECK_BOX_TERMS is swapped for IMPLICIT_TERMS. The value read beforehand
     * is written back as the first step of the callback, whether the call succeeds or fails.
     */
    private fun requestJoin() {
        // join 의 경우에는 implicit_terms 처리를 위해 잠깐 변경 해준다
        val policyStatus = JoypleGameInfoManager.GetInstance().policyUIType
        // implicit_terms 처리로 변경
        if (policyStatus == PolicyUIType.CHECK_BOX_TERMS) JoypleGameInfoManager.GetInstance()
            .policyUIType = PolicyUIType.IMPLICIT_TERMS
        // Empty strings stand in if a field or its text is missing. Validation has already run, so
        // the inputs here are normally valid.
        val email = _editEmail?.getText()?.toString() ?: ""
        val pwd = _editPwd?.getText()?.toString() ?: ""
        Joyple.Auth.LoginWithJoin(joypleActivity, email, pwd) { result ->
            // 정책 동의 체크 처리를 원복 해줌
            JoypleGameInfoManager.GetInstance().policyUIType = policyStatus
            // On failure the main view is made visible again and the inputs are reset before any
            // message appears, so the error shows above an empty form.
            if (!result.isSuccess) {
                setMainVisibility(View.VISIBLE)
                initAccountsField()
                // This error code gets a message under the email input. Any other code falls back
                // to a generic toast that includes the code.
                if (result.errorCode == -113) {
                    _txtEmailErr?.setLocalText(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("errorui_common_duplemail_label_title")
                    )
                    _txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                } else {
                    MessageUtils.showErrorToast(
                        joypleActivity,
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("alert_enroll_unknown_label_title"),
                        result.errorCode
                    )
                }
                return@LoginWithJoin
            }

            finishWithSuccess()

        }
    }

    /**
     * Links the email login to the account in use. Unlike requestJoin, it does not change the
     * policy type and does not call setMainVisibility on failure.
     */
    private fun requestAddEmailAccount() {
        val email = _editEmail?.getText()?.toString() ?: ""
        val pwd = _editPwd?.getText()?.toString() ?: ""
        Joyple.Auth.LinkServiceWithEmail(joypleActivity, email, pwd) { result ->
            if (!result.isSuccess) {
                initAccountsField()
                // The linking API uses a different code from the join API for the case shown under
                // the email input.
                if (result.errorCode == -137) {
                    _txtEmailErr?.setLocalText(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("errorui_common_duplemail_label_title")
                    )
                    _txtEmailErr?.setVisibilityWithUIThread(View.VISIBLE)
                } else {
                    MessageUtils.showErrorToast(
                        joypleActivity,
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("alert_enroll_unknown_label_title"),
                        result.errorCode
                    )
                }
                // The profile is requested only after a successful link.
                return@LinkServiceWithEmail
            }
            // 계정 연동 성공 시, user profile 요청.
            Joyple.User.RequestProfile(joypleActivity){ profileResult ->
                if (!profileResult.isSuccess) {
                    MessageUtils.showErrorToast(
                        joypleActivity,
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("alert_enroll_unknown_label_title"),
                        profileResult.errorCode
                    )
                    // If the profile request fails, the error toast is shown and the screen goes
                    // back rather than finishing with the success result.
                    fragmentBack()
                    return@RequestProfile
                }

                // What happens after a link depends on the activity's main fragment. For the
                // restriction-link flow, a dialog with back press disabled shows, and only its
                // confirm button finishes with the success result. Every other flow simply goes
                // back.
                when (joypleActivity.getMainFragment()) {
                    FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK -> {
                        JoypleDialog.Builder(joypleActivity)
                            .setAllowBackPress(false)
                            .setTitle(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_sign_in_termination_link_complete_title")
                            )
                            .setMainContent(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_sign_in_termination_link_complete_message")
                            )
                            .setPositiveButton(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("ui_common_confirm_btn_title")
                            ) { dialog, which ->
                                finishWithSuccess()
                            }.create()
                            .show()
                    }
                    else -> fragmentBack()
                }
            }



        }
    }

    companion object {
        /**
         * Used only as a log prefix, in the editor action listener.
         */
        private const val TAG = "JoypleRegisterNEnrollFragment2"
    }
}
