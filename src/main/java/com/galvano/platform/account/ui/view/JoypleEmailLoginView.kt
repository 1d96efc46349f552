/*
 * Runs an email and password login panel inside a JoypleActivity. init finds the views under a
 * root by resource id, fills their localized labels and attaches one shared set of click, touch,
 * editor, focus and text listeners. The panel stays hidden until onClickEmail shows it. The text
 * watcher enables the login button only while both fields hold text. A login starts from that
 * button or from the password field's Done key; requestLogin sends the field contents to
 * Joyple.Auth.LoginWithEmail, maps failure codes to error UI, then passes the result on. init must
 * run first, since every other method and listener reads the fields it assigns.
 */
package com.galvano.platform.account.ui.view

import android.app.Activity
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.fragment.JoypleFindPasswordFragment
import com.galvano.platform.account.ui.fragment.JoypleRegisterNEnrollFragment
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * The wrapped activity provides soft keyboard control, fragment switching, main visibility and the
 * start/end sync flag that gates clicks.
 */
class JoypleEmailLoginView(private val _joypleActivity: JoypleActivity) {
    /**
     * Gets each login result, success or failure, after setErrorUI has already updated the fields
     * for a failure.
     */
    interface EmailResultLisener {
        fun onResult(result: JoypleResult<Void?>)
    }

    /**
     * Every view field stays null until init runs, or if the root has no view with that id. Each
     * use checks for null first, so a missing view just skips its step.
     */
    private var _layoutEmailContext: RelativeLayout? = null
    private var _btnRegister: RelativeLayout? = null
    private var _btnFindPassword: RelativeLayout? = null
    private var _btnLogin: RelativeLayout? = null
    private var _btnDisableLogin: RelativeLayout? = null
    private var _editEmail: BackPressEditText? = null
    private var _editPassword: BackPressEditText? = null
    private var _txtRegister: LocalTextView? = null
    private var _txtFindPassword: LocalTextView? = null
    private var _txtEmailError: LocalTextView? = null
    private var _txtEmailPasswordError: LocalTextView? = null
    private var _txtEmail: LocalTextView? = null
    private var _txtPassword: LocalTextView? = null
    private var _lineEmail: View? = null
    private var _linePassword: View? = null

    /**
     * Set through setEmailResultLisener. While it is null, login results still update the error UI
     * but go nowhere else.
     */
    private var _emailResultLisener: EmailResultLisener? = null

    /**
     * A null rootView leaves every field null, which turns the later calls in this class into
     * silent no-ops.
     */
    fun init(rootView: View?) {
        _layoutEmailContext =
            rootView?.findViewById<RelativeLayout?>(JR.id("joyple_email_contents_area"))
        _btnRegister = rootView?.findViewById<RelativeLayout?>(JR.id("joyple_email_register_btn"))
        _btnFindPassword = rootView?.findViewById<RelativeLayout?>(
            JR.id("joyple_email_forgot_password_btn")
        )
        _btnLogin = rootView?.findViewById<RelativeLayout?>(JR.id("joyple_email_login_try_btn"))
        _btnDisableLogin = rootView?.findViewById<RelativeLayout?>(
            JR.id("joyple_email_login_try_disable_btn")
        )
        _editEmail = rootView?.findViewById<BackPressEditText?>(JR.id("joyple_email_account_edit"))
        _editPassword = rootView?.findViewById<BackPressEditText?>(JR.id("joyple_email_password_edit"))
        _txtRegister = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_register_text"))
        _txtFindPassword = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_forgot_password_text"))
        _txtEmailError = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_account_error_text"))
        _txtEmailPasswordError = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_password_error_text"))
        _txtEmail = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_account_text"))
        _txtPassword = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_password_text"))
        _lineEmail = rootView?.findViewById<View?>(JR.id("joyple_email_account_edit_focus_line"))
        _linePassword = rootView?.findViewById<View?>(JR.id("joyple_email_password_edit_focus_line"))

        // The focus underlines start hidden. _onFocusChangeListener shows each one only while its
        // field has focus.
        if (_lineEmail != null) _lineEmail!!.setVisibility(View.GONE)
        if (_linePassword != null) _linePassword!!.setVisibility(View.GONE)

        // The whole input area stays hidden until onClickEmail makes it visible.
        if (_layoutEmailContext != null) _layoutEmailContext!!.setVisibility(View.GONE)
        // Prefills the email field with the email saved from an earlier login.
        if (_editEmail != null) _editEmail!!.setLocalText(JoypleSharedPreferenceManager.getLoginEmail(_joypleActivity))
        if (_editEmail != null) _editEmail!!.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address"))
        if (_editPassword != null) _editPassword!!.setHint(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_password")
        )

        // Setup Underline
        val emailTxt =
            SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_with_email"))
        // The span runs from 0 to the full length, so the whole localized label is underlined.
        emailTxt.setSpan(UnderlineSpan(), 0, emailTxt.length, 0)
        if (_txtRegister != null) _txtRegister!!.setLocalText(emailTxt)
        val passwordTxt =
            SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_forgot_passsword"))
        passwordTxt.setSpan(UnderlineSpan(), 0, passwordTxt.length, 0)
        if (_txtFindPassword != null) _txtFindPassword!!.setLocalText(passwordTxt)

        // The error labels are made INVISIBLE rather than GONE, so they keep their layout space
        // and showing them later does not shift the fields.
        if (_txtEmailError != null) _txtEmailError!!.setLocalText("")
        if (_txtEmailError != null) _txtEmailError!!.setVisibility(View.INVISIBLE)
        if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setLocalText("")
        if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setVisibility(View.INVISIBLE)
        if (_txtEmail != null) _txtEmail!!.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account")
        )
        if (_txtPassword != null) _txtPassword!!.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_password")
        )
        // The login label is looked up only here, because nothing later changes it.
        val txtLogin = rootView?.findViewById<LocalTextView?>(JR.id("joyple_email_login_try_text"))
        if (txtLogin != null) txtLogin!!.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_login_login_top_title")
        )

        // The button starts disabled. The text watcher is attached after the email prefill, so the
        // button only becomes enabled on a later text change in either field.
        if (_btnLogin != null) _btnLogin!!.setEnabled(false)
        if (_btnRegister != null) _btnRegister!!.setOnClickListener(_onClickListener)
        if (_btnFindPassword != null) _btnFindPassword!!.setOnClickListener(_onClickListener)
        if (_btnLogin != null) _btnLogin!!.setOnClickListener(_onClickListener)
        // Only the register and find-password buttons get the touch listener, which recolors their
        // labels while pressed.
        if (_btnRegister != null) _btnRegister!!.setOnTouchListener(_onTouchListener)
        if (_btnFindPassword != null) _btnFindPassword!!.setOnTouchListener(_onTouchListener)

        // Both edit fields share the same editor, focus and text listeners, and each listener
        // tells them apart by view id.
        if (_editEmail != null) _editEmail!!.setOnEditorActionListener(_onEditorActionListener)
        if (_editEmail != null) _editEmail!!.setOnFocusChangeListener(_onFocusChangeListener)
        if (_editEmail != null) _editEmail!!.addTextChangedListener(_onTextWatcher)

        if (_editPassword != null) _editPassword!!.setOnEditorActionListener(_onEditorActionListener)
        if (_editPassword != null) _editPassword!!.setOnFocusChangeListener(_onFocusChangeListener)
        if (_editPassword != null) _editPassword!!.addTextChangedListener(_onTextWatcher)
    }

    fun setEmailResultLisener(emailResultLisener: EmailResultLisener) {
        _emailResultLisener = emailResultLisener
    }

    /**
     * The field is made focusable before requestFocus, because Android refuses focus to a view
     * that is not focusable; the keyboard opens for the same field.
     */
    fun onClickEmail() {
        if (_layoutEmailContext != null) _layoutEmailContext!!.setVisibility(View.VISIBLE)
        if (_editEmail != null) _editEmail!!.setFocusable(true)
        if (_editEmail != null) _editEmail!!.requestFocus()
        _editEmail?.let { _joypleActivity.showSoftkeyboard(it) }
    }

    /**
     * Turns a failed login code into UI. -513 clears and refocuses only the password. -113 and
     * -100 show the email error label with different messages, then clear both fields. -101 shows
     * the password error label. Any other code clears both fields and focuses the email field with
     * no message.
     */
    private fun setErrorUI(errorCode: Int) {
        when (errorCode) {
            -513 -> {
                if (_editPassword != null) _editPassword!!.setLocalText("")
                if (_editPassword != null) _editPassword!!.requestFocusWithUIThread()
            }

            -113 -> {
                if (_txtEmailError != null) _txtEmailError!!.setVisibilityWithUIThread(View.VISIBLE)
                if (_txtEmailError != null) _txtEmailError!!.setLocalText(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_common_duplemail_label_title")
                )
                if (_editEmail != null) _editEmail!!.setLocalText("")
                if (_editPassword != null) _editPassword!!.setLocalText("")
                if (_editEmail != null) _editEmail!!.requestFocusWithUIThread()
            }

            -100 -> {
                if (_txtEmailError != null) _txtEmailError!!.setVisibilityWithUIThread(View.VISIBLE)
                if (_txtEmailError != null) _txtEmailError!!.setLocalText(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_findpw_notexist_label_title")
                )
                if (_editEmail != null) _editEmail!!.setLocalText("")
                if (_editPassword != null) _editPassword!!.setLocalText("")
                if (_editEmail != null) _editEmail!!.requestFocusWithUIThread()
            }

            -101 -> {
                if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setVisibilityWithUIThread(
                    View.VISIBLE
                )
                if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setLocalText(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_invalid_account_password")
                )
                if (_editPassword != null) _editPassword!!.setLocalText("")
                if (_editPassword != null) _editPassword!!.requestFocusWithUIThread()
            }

            else -> {
                if (_editEmail != null) _editEmail!!.setLocalText("")
                if (_editPassword != null) _editPassword!!.setLocalText("")
                if (_editEmail != null) _editEmail!!.requestFocusWithUIThread()
            }
        }
    }

    /**
     * Returns true and hides the email error label when JoypleUtil accepts the address. Otherwise
     * it shows a message, clears the field, refocuses it and hides the keyboard.
     */
    private fun isValidateEmail(email: String): Boolean {
        if (JoypleUtil.isValidateEmailAddress(email)) {
            if (_txtEmailError != null) _txtEmailError!!.setLocalText("")
            if (_txtEmailError != null) _txtEmailError!!.setVisibilityWithUIThread(View.INVISIBLE)
        } else {
            var message = LanguageDataAdapter.GetInstance()
                .getLocalizeString("errorui_common_invalidemail_label_title")
            // The empty check happens only after the utility rejects the address. For example, ""
            // gets the empty-email message and "abc" gets the invalid-email message.
            if (email.length == 0) {
                message = LanguageDataAdapter.GetInstance()
                    .getLocalizeString("errorui_common_emptyemail_label_title")
            }

            if (_txtEmailError != null) _txtEmailError!!.setLocalText(message)
            if (_txtEmailError != null) _txtEmailError!!.setVisibilityWithUIThread(View.VISIBLE)
            if (_editEmail != null) _editEmail!!.setLocalText("")
            if (_editEmail != null) _editEmail!!.requestFocusWithUIThread()
            _editEmail?.let { _joypleActivity.hideSoftKeyboard(it) }

            return false
        }

        return true
    }

    /**
     * The only password rule is that it is not empty, so a one-character password passes. On
     * failure the field is refocused but not cleared, since it is already empty.
     */
    private fun isValidatePassword(passWord: String): Boolean {
        if (0 < passWord.length) {
            if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setLocalText("")
            if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setVisibilityWithUIThread(
                View.INVISIBLE
            )
        } else {
            if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setLocalText(
                LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptypw_label_title")
            )
            if (_txtEmailPasswordError != null) _txtEmailPasswordError!!.setVisibilityWithUIThread(
                View.VISIBLE
            )
            if (_editPassword != null) _editPassword!!.requestFocusWithUIThread()
            _editPassword?.let { _joypleActivity.hideSoftKeyboard(it) }

            return false
        }

        return true
    }

    /**
     * A missing field or null text is sent as "". No validation happens here, so a press on the
     * login button relies only on the watcher's non-empty check.
     */
    private fun requestLogin() {
        Joyple.Auth.LoginWithEmail(
            _joypleActivity,
            if (_editEmail != null && _editEmail!!.getText() != null) _editEmail!!.getText()
                .toString() else "",
            if (_editPassword != null && _editPassword!!.getText() != null) _editPassword!!.getText()
                .toString() else ""
        ) { result ->
            if (!result.isSuccess()) {
                // The error UI is applied before the listener is notified, so the listener already
                // sees the cleared fields.
                setErrorUI(result.errorCode)
            }
            _emailResultLisener?.onResult(result)
        }
    }

    /**
     * When flagStartSync returns false, the click is dropped entirely and no branch runs.
     */
    private val _onClickListener = View.OnClickListener { v ->
        val funcTag: Boolean =
            _joypleActivity.flagStartSync()

        if (!funcTag) {
            return@OnClickListener
        }

        val id = v.getId()
        if (_btnRegister != null && id == _btnRegister!!.getId()) {
            _joypleActivity.hideSoftKeyboard(v)
            // The agreement status is reset before either register path, so any earlier agreement
            // is not carried into the new registration.
            JoypleSharedPreferenceManager.setAgreementStatus(false)
            val requiredCountrySelect: Boolean =
                JoypleGameInfoManager.GetInstance().isRequiredCountrySelect()

            // && binds tighter than ||. Registration opens at once when implicit terms apply with
            // no country select needed, or when policies are not shown on sign-up. For example,
            // implicit terms with a required country select, and policies shown on sign-up, goes
            // to the policy UI.
            if (PolicyUIType.IMPLICIT_TERMS === JoypleGameInfoManager.GetInstance()
                    .getPolicyUIType() && !requiredCountrySelect ||
                !JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp()
            ) {
                val joypleRegisterEnrollFragment =
                    JoypleRegisterNEnrollFragment(_joypleActivity, FragmentType.JOYPLE_REGISTER)
                _joypleActivity.fragmentSwitch(joypleRegisterEnrollFragment)
                return@OnClickListener
            }

            // The policy UI runs first. On failure it shows error toast -521 and stays on this
            // screen. On success it restores the main view and opens registration.
            JoyplePolicyManager.GetInstance()
                .showPolicyUI(_joypleActivity as Activity?, { result ->
                    if (!result.isSuccess()) {
                        MessageUtils.showErrorToast(_joypleActivity as Activity?, -521)
                        return@showPolicyUI
                    }

                    _joypleActivity.setMainVisibility(View.VISIBLE)

                    val nextFragment = JoypleRegisterNEnrollFragment(
                        _joypleActivity,
                        FragmentType.JOYPLE_REGISTER
                    )
                    _joypleActivity.fragmentSwitch(nextFragment)
                })
        } else if (_btnFindPassword != null && id == _btnFindPassword!!.getId()) {
            _joypleActivity.hideSoftKeyboard(v)
            _joypleActivity.fragmentSwitch(JoypleFindPasswordFragment(_joypleActivity))
        } else if (_btnLogin != null && id == _btnLogin!!.getId()) {
            requestLogin()
        }

        _joypleActivity.flagEndSync()
    }
    /**
     * On press the label turns orange, and on release or cancel it turns white. Other actions
     * return before any color change. The listener always returns false, so the touch is not
     * consumed and the click listener still fires.
     */
    private val _onTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            var color = 0
            when (event!!.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    color = JR.colorData("JoypleOrangeText")
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    color = JR.colorData("JoypleWhiteText")
                }

                else -> return false
            }

            val id = v!!.getId()
            if (_btnRegister != null && id == _btnRegister!!.getId()) {
                if (_txtRegister != null) _txtRegister!!.setTextColor(color)
            } else if (_btnFindPassword != null && id == _btnFindPassword!!.getId()) {
                if (_txtFindPassword != null) _txtFindPassword!!.setTextColor(color)
            }

            return false
        }
    }

    /**
     * On the email field, Next validates the email and returns true when it is invalid. That
     * consumes the action, so focus stays on the email field. A valid email returns false, so the
     * default Next handling moves on.
     */
    private val _onEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        val id = v!!.getId()
        if (_editEmail != null && id == _editEmail!!.getId()) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                val email: String = if (_editEmail != null && _editEmail!!.getText() != null)
                    _editEmail!!.getText().toString()
                else ""
                return@OnEditorActionListener !isValidateEmail(email)
            }
        } else if (_editPassword != null && id == _editPassword!!.getId() &&
            actionId == EditorInfo.IME_ACTION_DONE
        ) {
            val email: String = if (_editEmail != null && _editEmail!!.getText() != null)
                _editEmail!!.getText().toString()
            else ""
            val password: String =
                if (_editPassword != null && _editPassword!!.getText() != null) _editPassword!!.getText()
                    .toString() else ""

            // && stops early, so an invalid email skips the password check and its error label.
            if (isValidateEmail(email) && isValidatePassword(password)) {
                requestLogin()
            }
        }

        // Returning false leaves the IME's default handling in place for every action that was not
        // consumed above.
        false
    }

    /**
     * A focused field shows its underline and an orange label. Losing focus hides the underline
     * and turns the label gray.
     */
    private val _onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        val lineVisible = if (hasFocus) View.VISIBLE else View.GONE
        val textColor =
            if (hasFocus) JR.colorData("JoypleOrangeText") else JR.colorData("JoypleGrayText")

        val id = v.getId()
        if (_editEmail != null && id == _editEmail!!.getId()) {
            if (_lineEmail != null) _lineEmail!!.setVisibility(lineVisible)
            if (_txtEmail != null) _txtEmail!!.setTextColor(textColor)
        } else if (_editPassword != null && id == _editPassword!!.getId()) {
            if (_linePassword != null) _linePassword!!.setVisibility(lineVisible)
            if (_txtPassword != null) _txtPassword!!.setTextColor(textColor)
        }
    }

    /**
     * Only onTextChanged acts. The other two callbacks are required by TextWatcher and are left
     * empty.
     */
    private val _onTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (_editEmail?.getText().isNullOrEmpty() ||
                _editPassword?.getText().isNullOrEmpty()
            ) {
                if (_btnLogin != null) _btnLogin!!.setEnabled(false)
                // The disabled-state overlay is shown whenever the real button is disabled and
                // hidden whenever it is enabled.
                if (_btnDisableLogin != null) _btnDisableLogin!!.setVisibility(View.VISIBLE)
            } else {
                if (_btnLogin != null) _btnLogin!!.setEnabled(true)
                if (_btnDisableLogin != null) _btnDisableLogin!!.setVisibility(View.GONE)
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
