/*
 * Shows a form where the user enters an email address to request a temporary password, and the
 * same class is reused in a finished mode to confirm that the request was sent. onCreateView binds
 * the views and sets their localized labels, then viewInit picks the send area or the finish area
 * from fragmentType and attaches the listeners. Both the Next button and the keyboard Done action
 * run isValidateEmail before callPasswordFindAPI. A successful call switches to a new finished
 * instance, and a failed one passes its error code to faileRequestFindPassword. In finished mode
 * the Next button only navigates back.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.BackPressEditText
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

class JoypleFindPasswordFragment @JvmOverloads constructor(joypleActivity: JoypleActivity, fragmentType: FragmentType = FragmentType.JOYPLE_FIND_PASSWORD) : BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_find_password")) {

    private var _layoutSendArea: RelativeLayout? = null
    private var _layoutFinish: RelativeLayout? = null
    private var _btnNext: RelativeLayout? = null
    private var _editEmail: BackPressEditText? = null
    private var _lineEmail: View? = null
    private var _txtEmail: LocalTextView? = null
    private var _txtEmailError: LocalTextView? = null
    private var _txtCustomer: LocalTextView? = null
    /**
     * Visible exactly when _btnNext is disabled; viewInit and the text watcher always change the
     * two together.
     */
    private var _btnDisaleNext: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the base class left rootView null, the fragment finishes itself and returns no view,
        // so none of the lookups below run.
        if (rootView == null) {
            finish()
            return null
        }
        _layoutSendArea = rootView?.findViewById(JR.id("joyple_find_password_contents_send_area"))
        _layoutFinish = rootView?.findViewById(JR.id("joyple_find_send_finish"))
        _btnNext = rootView?.findViewById(JR.id("joyple_find_password_next_btn"))
        _btnDisaleNext = rootView?.findViewById(JR.id("joyple_find_password_next_disable_btn"))
        _editEmail = rootView?.findViewById(JR.id("joyple_find_password_email_edit"))
        _lineEmail = rootView?.findViewById(JR.id("joyple_find_password_email_edit_focus_line"))
        _txtEmail = rootView?.findViewById(JR.id("joyple_find_password_email_text"))
        _txtEmailError = rootView?.findViewById(JR.id("joyple_find_password_email_error_text"))
        _txtCustomer = rootView?.findViewById(JR.id("joyple_find_password_customer_btn"))
        // Labels come from the localized string table by key, so the layout's own text is
        // replaced.
        _editEmail?.setHint(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_enter_your_email_address"))
        _txtEmail?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_register_email_account"))
        _txtCustomer?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_game_customer_support"))
        rootView?.findViewById<LocalTextView>(JR.id("joyple_find_password_guide_text"))?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_forgot_passsword_temporary_password_send"))
        rootView?.findViewById<LocalTextView>(JR.id("joyple_find_password_next_text"))?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_button_title_next"))
        rootView?.findViewById<LocalTextView>(JR.id("joyple_find_send_finish_text"))?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_forgot_passsword_temporary_password_sent"))
        viewInit()
        return rootView
    }

    private fun viewInit() {
        // Every setup starts with the error line hidden, whichever mode is shown.
        _txtEmailError?.setVisibilityWithUIThread(View.GONE)
        // In finished mode Next starts enabled because its click only goes back and needs no
        // email.
        if (fragmentType == FragmentType.JOYPLE_FIND_PASSWROD_FINISHED) {
            _layoutSendArea?.visibility = View.GONE
            _layoutFinish?.visibility = View.VISIBLE
            _btnNext?.isEnabled = true
            _btnDisaleNext?.visibility = View.GONE
        } else {
            _layoutSendArea?.visibility = View.VISIBLE
            _layoutFinish?.visibility = View.GONE
            _btnNext?.isEnabled = false
            _btnDisaleNext?.visibility = View.VISIBLE
        }

        // Underlines the customer-support label over its full length, using the text set in
        // onCreateView; null text becomes an empty string, giving a span from 0 to 0.
        val spanStr = SpannableString(_txtCustomer?.text?.toString() ?: "")
        spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
        _txtCustomer?.setLocalText(spanStr)
        _txtCustomer?.setOnClickListener(_onClickListener)
        _btnNext?.setOnClickListener(_onClickListener)
        // Returning true consumes every touch event, so the click has to be fired by hand with
        // performClick on ACTION_UP; the text is orange while pressed and turns white again on
        // release or cancel.
        _txtCustomer?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> _txtCustomer?.setTextColor(JR.colorData("JoypleOrangeText"))
                MotionEvent.ACTION_UP -> {
                    _txtCustomer?.setTextColor(JR.colorData("JoypleWhiteText"))
                    v.performClick()
                }
                MotionEvent.ACTION_CANCEL -> _txtCustomer?.setTextColor(JR.colorData("JoypleWhiteText"))
            }
            true
        }
        _editEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only emptiness is checked while typing, so one character enables Next and
                // deleting the last character disables it; the format is checked only on submit.
                if (s.toString().isNotEmpty()) {
                    _btnNext?.isEnabled = true
                    _btnDisaleNext?.visibility = View.GONE
                } else {
                    _btnNext?.isEnabled = false
                    _btnDisaleNext?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        _editEmail?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val email: String = _editEmail?.text?.toString() ?: ""
                if (!isValidateEmail(email)) {
                    return@setOnEditorActionListener true
                }

                callPasswordFindAPI(email)
            }
            false
        }

        // Focus shows the underline view and turns the label orange; losing focus hides the line
        // and turns the label gray.
        _editEmail?.setOnFocusChangeListener { _, hasFocus ->
            val senvis = if (hasFocus) View.VISIBLE else View.GONE
            val sNickTextColor = JR.colorData(if (hasFocus) "JoypleOrangeText" else "JoypleGrayText")
            _lineEmail?.visibility = senvis
            _txtEmail?.setTextColor(sNickTextColor)
        }
    }

    /**
     * Checks emptiness first and then the format through JoypleUtil. Each failure shows its own
     * localized message, refocuses the field, hides the keyboard and returns false. Success hides
     * the error line.
     */
    private fun isValidateEmail(email: String?): Boolean {
        if (email.isNullOrEmpty()) {
            _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_emptyemail_label_title"))
            _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            _editEmail?.requestFocusWithUIThread()
            _editEmail?.let {
                hideSoftKeyboard(it)
            }
            return false
        }

        if (!JoypleUtil.isValidateEmailAddress(email)) {
            _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title"))
            _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            // Clearing the field on a bad format also fires the text watcher, which disables Next
            // until the user types again.
            _editEmail?.setLocalText("")
            _editEmail?.requestFocusWithUIThread()
            _editEmail?.let {
                hideSoftKeyboard(it)
            }
            return false
        }

        _txtEmailError?.setVisibilityWithUIThread(View.GONE)
        return true
    }

    /**
     * One listener serves both clickable views and tells them apart by comparing the clicked
     * view's id.
     */
    private val _onClickListener = View.OnClickListener {
        when (it.id) {
            _btnNext?.id -> {
                // The finished screen reuses Next as a back button instead of sending another
                // request.
                if (fragmentType == FragmentType.JOYPLE_FIND_PASSWROD_FINISHED) {
                    fragmentBack()
                } else {
                    var email: String = _editEmail?.text?.toString() ?: ""
                    if (!isValidateEmail(email)) {
                        return@OnClickListener
                    } else {
                        callPasswordFindAPI(email)
                    }
                }
            }
            _txtCustomer?.id -> {
                // Opens customer support with empty string arguments and a callback that does
                // nothing.
                Joyple.Auth.ShowCustomerServiceByUI(joypleActivity, "", "", "") { }
            }
        }
    }

    private fun callPasswordFindAPI(email: String?) {
        _editEmail?.let {
            hideSoftKeyboard(it)
        }
        // Sends EMAIL_FIND_PASSWD with the email, using an empty string if it is null, and an
        // empty second value. On success this fragment is replaced by a fresh instance in finished
        // mode rather than switching its own views.
        Joyple.Auth.ManagementEmailAccount(requireActivity(), EmailOperationType.EMAIL_FIND_PASSWD, email ?: "", "") {
            if (!it.isSuccess) {
                faileRequestFindPassword(it.errorCode)
            } else {
                fragmentSwitch(JoypleFindPasswordFragment(joypleActivity, FragmentType.JOYPLE_FIND_PASSWROD_FINISHED))
            }
        }
    }

    /**
     * Every failure clears the field, which disables Next through the watcher, and refocuses it
     * before showing a message.
     */
    private fun faileRequestFindPassword(errorCode: Int) {
        _editEmail?.setLocalText("")
        _editEmail?.requestFocusWithUIThread()
        // Codes -127, -115 and -100 show their localized text on the inline error line. Code -141
        // shows a toast with its own localized text. Any other code shows a generic error toast
        // carrying the code.
        when (errorCode) {
            -141 -> {
                MessageUtils.showErrorToast(activity, LanguageDataAdapter.GetInstance().getLocalizeString("errorui_findpw_notcert_label_title"), errorCode)
            }
            -127 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_findpw_withdraw_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            -115 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            -100 -> {
                _txtEmailError?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_findpw_notexist_label_title"))
                _txtEmailError?.setVisibilityWithUIThread(View.VISIBLE)
            }
            else -> {
                MessageUtils.showErrorToast(activity, errorCode)
            }
        }
    }
}
