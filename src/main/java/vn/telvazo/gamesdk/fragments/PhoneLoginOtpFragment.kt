/*
 * Runs a phone-number login by one-time code, with an optional step to create a password. The
 * phone number comes from the fragment arguments. The first press of btnOtp requests a code, and
 * the server's cooldown starts a countdown and arms isSentOtp. A second press, or filling every
 * OTP box, sends the code through loginWithOtp. On success the activity finishes with a login
 * event, unless the server's nextStep demands a password; in that case the OTP layout is swapped
 * for the password layout. createPassword then validates and submits the password, and the
 * activity finishes after an update event.
 */
package vn.telvazo.gamesdk.fragments

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlin.jvm.JvmStatic

import org.json.JSONObject

import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.core.GoPlayDialog
import vn.telvazo.gamesdk.core.cache.Account
import vn.telvazo.gamesdk.core.cache.AccountManager
import vn.telvazo.gamesdk.enums.GoNextStep
import vn.telvazo.gamesdk.enums.LoginType
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.helper.FirebaseHelper
import vn.telvazo.gamesdk.helper.ToastHelper
import vn.telvazo.gamesdk.models.GoPlayApiResponse
import vn.telvazo.gamesdk.models.GoPlaySession
import vn.telvazo.gamesdk.models.TokenData
import vn.telvazo.gamesdk.utils.ViewUtils
import vn.telvazo.gamesdk.validator.Form
import vn.telvazo.gamesdk.validator.Validate
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator
import vn.telvazo.gamesdk.validator.validator.RegExpValidator
import vn.telvazo.gamesdk.validator.validator.SimplePasswordValidator
import vn.telvazo.gamesdk.widgets.DialogManager
import vn.telvazo.gamesdk.widgets.OtpInputView
import vn.telvazo.gamesdk.widgets.ScoinButton
import vn.telvazo.gamesdk.widgets.ScoinEditText
import vn.telvazo.gamesdk.widgets.ScoinTextView

class PhoneLoginOtpFragment : BaseFragment(), View.OnClickListener {
    
    /**
     * Filled once in onCreate and then used for the title, the OTP request, the login, the
     * password update and the saved Account; it stays empty when the arguments carry no number.
     */
    private var phoneNumber: String = ""
    private lateinit var layoutOtp : View
    private lateinit var tvOtpTitle: ScoinTextView
    private lateinit var layoutPassword : View
    private lateinit var otpInputView: OtpInputView
    private lateinit var tvOtpRemain: ScoinTextView
    private lateinit var btnOtp: ScoinButton
    private lateinit var edtPassword: ScoinEditText
    private lateinit var edtRePassword: ScoinEditText
    private lateinit var btnConfirmPassword: ScoinButton
    private lateinit var btnClose: Button
    private lateinit var btnBack: ImageButton
    /**
     * Chooses what btnOtp does: false requests a code, true verifies the typed code. It turns true
     * only when the server returns a positive cooldown and turns false again in the timer's
     * onFinish.
     */
    private var isSentOtp = false
    /**
     * Null until the first successful OTP request. It is cancelled before being replaced and again
     * in onDestroyView, so only one countdown writes to tvOtpRemain.
     */
    private var otpTimer: CountDownTimer? = null
    /**
     * Assigned in initActions and read in createPassword, so initActions must have run before the
     * confirm button is pressed, or the lateinit access throws.
     */
    private lateinit var form: Form
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PHONE_NUMBER)
            param2 = it.getString(ARG_PARAM2)
        }
        // A missing argument leaves phoneNumber as an empty string rather than null, so the later
        // string uses never see null.
        phoneNumber = param1 ?: ""
    }
    
    companion object {
        /**
         * onCreate reads the number under this key, whatever the constant's name suggests.
         */
        private const val ARG_PHONE_NUMBER = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Puts only the phone number into the arguments.
         */
        @JvmStatic
        fun newInstance(phoneNumber: String): PhoneLoginOtpFragment =
            PhoneLoginOtpFragment().apply {
                arguments = Bundle().apply { putString(ARG_PHONE_NUMBER, phoneNumber) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_login_otp, container, false)
    }

    /**
     * Builds the password form. Each field gets a not-empty check, the mixed-case length pattern
     * and the simple-password check. One regex validator and one simple validator instance are
     * shared by both fields, so a change to either affects both fields.
     */
    override fun initActions() {
        // Init validate create password
        form = Form()
        val passwordValidate = Validate(this.edtPassword)
        val rePasswordValidate = Validate(this.edtRePassword)

        // validate nhap password and nhap lai password
        passwordValidate.addValidator(NotEmptyValidator(mContext))
        rePasswordValidate.addValidator(NotEmptyValidator(mContext))

        // validate password la ho chu cai thuong, hoa, tao do dai >= 8
        val passwordMixedCaseAndAtLeast8CharValidate = RegExpValidator(
            mContext,
            R.string.validator_string_length
        )
        // The pattern needs at least one lowercase letter, at least one uppercase letter and eight
        // or more characters in total. "abcdEFGH" passes, "abcdefgh" fails for lack of an
        // uppercase letter, and "aBcdEfg" fails at seven characters.
        passwordMixedCaseAndAtLeast8CharValidate.setPattern("^(?=.*[a-z])(?=.*[A-Z]).{8,}$")
        passwordValidate.addValidator(passwordMixedCaseAndAtLeast8CharValidate)
        rePasswordValidate.addValidator(passwordMixedCaseAndAtLeast8CharValidate)

        // validate password khong qua yeu
        val passwordNotSimpleValidate = SimplePasswordValidator(mContext)
        passwordValidate.addValidator(passwordNotSimpleValidate)
        rePasswordValidate.addValidator(passwordNotSimpleValidate)

        // add
        form.addValidates(passwordValidate)
        form.addValidates(rePasswordValidate)
    }

    override fun initVariables() {

    }

    /**
     * Views are bound before the superclass call. initActions wraps edtPassword and edtRePassword,
     * so it would throw an uninitialized-property error if it ran before bindView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindView(view)
        bindAction()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun bindView(view: View) {
        layoutOtp = view.findViewById(R.id.layoutOtp)
        tvOtpTitle = view.findViewById(R.id.tvOtpTitle)
        // The title is built from phoneNumber, which onCreate sets before the view exists.
        tvOtpTitle.text = "Mã OTP được gửi tới SĐT $phoneNumber"
        layoutPassword = view.findViewById(R.id.layoutPassword)
        otpInputView = view.findViewById(R.id.otpResetPwdView)
        edtPassword = view.findViewById(R.id.edtPassword)
        edtRePassword = view.findViewById(R.id.edtRePassword)
        tvOtpRemain = view.findViewById(R.id.tvOtpRemain)
        btnOtp = view.findViewById(R.id.btnOtp)
        btnConfirmPassword = view.findViewById(R.id.btnConfirmPassword)
        btnBack = view.findViewById(R.id.btn_back)
        btnClose = view.findViewById(R.id.btn_close)
        val tvOtpNote = view.findViewById<TextView>(R.id.tvOtpNote)
        // The link span in the note only responds to taps because LinkMovementMethod is set on the
        // same TextView.
        tvOtpNote.text = makeOtpNoteText()
        tvOtpNote.textSize = 14f
        tvOtpNote.movementMethod = LinkMovementMethod.getInstance()
        btnBack.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        // Filling the last OTP box starts verification straight away, whatever isSentOtp holds.
        otpInputView.onOtpComplete = { loginWithOtp() }
    }

    /**
     * Handles only back and close. btnOtp and btnConfirmPassword get their own lambdas in
     * bindAction, so other ids fall through to the empty branch.
     */
    override fun onClick(v: View) {
        val id = v.id
        when(id) {
            R.id.btn_back -> {
                parentFragmentManager.popBackStack()
            }
            R.id.btn_close -> {
                // The cancel event is sent before finishing, so listeners learn of the cancel even
                // though the activity is closing.
                EventBusManager.sendEvent(GoPlayEvent.Action("vn.telvazo.sdk.login.cancel"))
                requireActivity().finish()
            }
            else -> {}
        }
    }

    private fun bindAction() {
        btnOtp.setOnClickListener {
            // The same button serves two steps, chosen by isSentOtp: verify once a code has been
            // sent, otherwise request one.
            if(isSentOtp) {
                loginWithOtp()
            }
            else {
                submitGetOtp(R.id.btnOtp)
            }
        }
        btnConfirmPassword.setOnClickListener {
           createPassword()
        }
    }

    private fun submitGetOtp(targetClickId: Int) {
        // The loading dialog shown here is hidden by both the success listener and the error
        // listener, so every outcome removes it.
        GoPlayDialog.showSimple(mContext, "Vui lòng chờ")
        nwHelper.getAuthenOtp(
            TAG,
            phoneNumber,
            LoginType.PHONE,
            onRequestSuccess(targetClickId),
            onRequestError("getAuthenOtp")
        )
    }

    /**
     * targetClickId routes the reply. Only R.id.btnOtp is handled; any other id only logs, and the
     * loading dialog is still hidden first.
     */
    private fun onRequestSuccess(targetClickId: Int): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> { response ->
            Log.i(TAG, "onRequestSuccess $response")
            GoPlayDialog.hideLoading()
            if (targetClickId == R.id.btnOtp) {
                handleOtpResponse(response)
            }
            else {
                Log.e(TAG, "onRequestSuccess with id btn else " + targetClickId + " not handle")
            }
        }
    }

    /**
     * type becomes the analytics event name. Every failure, whatever its message, ends in the same
     * generic toast.
     */
    private fun onRequestError(type: String): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.d(TAG, error.toString())
            GoPlayDialog.hideLoading()
            // The analytics detail includes the error message when it has one, otherwise it is
            // just "CONNECTION_ERROR".
            if (error != null && !TextUtils.isEmpty(error.message)) {
                FirebaseHelper.sendEvent(
                    type,
                    "CONNECTION_ERROR",
                    "CONNECTION_ERROR " + error.message
                )
            } else {
                FirebaseHelper.sendEvent(type, "CONNECTION_ERROR", "CONNECTION_ERROR")
            }
            ToastHelper.showToastError(
                mContext,
                mContext.getString(R.string.maintain_error_message)
            )
        }
    }

    /**
     * The data is parsed as a cooldown in seconds. A success with 120 sets isSentOtp, relabels the
     * button and starts a 02:00 countdown. A success with 0 or less is treated as failure, showing
     * the server message or a default when that is empty. A failure shows the server message.
     * Parse errors or a null data value are caught and only printed, with no dialog.
     */
    private fun handleOtpResponse(response: JSONObject?) {
        try {
            val type = object : TypeToken<GoPlayApiResponse<Int?>?>() {
            }.type
            var errMessage = "Lỗi sđt"
            val goPlayResponse = Gson().fromJson<GoPlayApiResponse<Int>>(
                response.toString(),
                type
            )
            var status = goPlayResponse.isSuccess()
            if (status) {
                val coolDownSeconds = goPlayResponse.getData()

                if (coolDownSeconds > 0) {
                    isSentOtp = true
                    btnOtp.text = "Xác nhận"
                    startOtpCountdown(coolDownSeconds)
                } else {
                    // Clearing status here sends a zero or negative cooldown to the same error
                    // dialog as a server failure.
                    status = false
                    if (goPlayResponse.message.isEmpty()) {
                        errMessage = "Có lỗi. Vui lòng lấy OTP mới"
                    } else {
                        errMessage = goPlayResponse.message
                    }
                }
            } else {
                errMessage = goPlayResponse.message
            }
            if (!status) {
                DialogManager.showPositiveDialog(
                    mContext,
                    mContext.resources.getString(R.string.title_login_err),
                    errMessage,
                    { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Any running timer is cancelled first, so a repeated request restarts the countdown instead
     * of running two at once.
     */
    private fun startOtpCountdown(seconds: Int) {
        // Hủy timer cũ nếu đang chạy
        otpTimer?.cancel()
        // seconds is multiplied by a Long, so the product is computed as a Long, with one tick per
        // second.
        otpTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(msUntilFinished: Long) {
                // Integer division truncates. For 64999 ms left: 64 seconds, 1 minute, 4 seconds,
                // shown as "01:04". For 125000 ms it shows "02:05".
                val totalSeconds = msUntilFinished / 1000
                val minutes = totalSeconds / 60
                val secs = totalSeconds % 60
                tvOtpRemain.text =
                    String.format("%02d:%02d", minutes, secs)
            }

            // On expiry the button goes back to requesting a code and the remaining-time label is
            // cleared, so the next press fetches a fresh code.
            override fun onFinish() {
                isSentOtp = false
                btnOtp.text = "Gửi OTP"
                tvOtpRemain.text = ""
            }
        }.start()
    }

    //verify otp -> update layout , nhap password , verify are the same -> update password => Home page
    private fun loginWithOtp() {
        val otp = otpInputView.getOtp()
        // Both checks must pass: every input box filled and a non-empty code. Otherwise the user
        // gets an error dialog and no request is sent.
        if (!otpInputView.isOtpCompleteInput() || otp.isEmpty()) {
            showError("Vui lòng nhập OTP")
            return
        }
        GoPlayDialog.showSimple(mContext, "Vui lòng chờ")
        nwHelper.loginByOtp(
            TAG, phoneNumber, LoginType.PHONE, otp,
            onLoginSuccess(LoginType.PHONE.name),
            onLoginError(LoginType.PHONE.name)
        )
    }

    /**
     * Parses the token reply and stores the session. It then either reveals the password layout
     * when nextStep equals MustUpdatePwd, or saves the account, sends the login event with the
     * user in a bundle and finishes the activity with RESULT_OK. Parse exceptions are printed
     * only.
     */
    private fun onLoginSuccess(type: String): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> { response ->
            Log.d(TAG, "onLoginSuccess")
            GoPlayDialog.hideLoading()
            try {
                val typeObj = object : TypeToken<GoPlayApiResponse<TokenData?>?>() {
                }.type
                var errMessage = "Lỗi đăng nhập"
                val loginResponse = Gson().fromJson<GoPlayApiResponse<TokenData>>(
                    response.toString(),
                    typeObj
                )
                var status = loginResponse.isSuccess()
                if (status) {
                    FirebaseHelper.sendEvent(type, "SUCCESS", "SUCCESS")
                    // A null session from the token data is treated as a failure with its own
                    // message, even though the server reported success.
                    val user = GoPlaySession.deserialize(loginResponse.getData())
                    if (user != null) {
                        preferenceHelper.session = user
                        // The session is stored before nextStep is checked, so it is already saved
                        // when the password step begins.
                        val nextStep = loginResponse.nextStep

                        // need to update password
                        if (nextStep != null && nextStep == GoNextStep.MustUpdatePwd.value) {
                            layoutOtp.visibility = View.GONE
                            layoutPassword.visibility = View.VISIBLE
                        } else {
                            val account = Account(
                                user.userId.toInt(),
                                phoneNumber,
                                edtPassword.text.toString().trim()
                            )
                            AccountManager.saveAndSetCurrent(account)
                            val bundle = Bundle()
                            bundle.putParcelable("com.telvazo.gamesdk.user", user) // token
                            EventBusManager.sendEvent(
                                GoPlayEvent.Action(
                                    "vn.telvazo.sdk.login.success",
                                    bundle
                                )
                            )
                            // mContext is cast to Activity, so this path needs the fragment hosted
                            // in an Activity. The finishing check keeps setResult and finish from
                            // running twice.
                            if (!(mContext as Activity).isFinishing) {
                                (mContext as Activity).setResult(Activity.RESULT_OK)
                                (mContext as Activity).finish()
                            }
                        }

                    } else {
                        status = false
                        errMessage = "Không đọc được TokenInfo"
                    }
                } else {
                    errMessage = loginResponse.message
                }
                // One dialog covers every failure: server error, unreadable token, or a success
                // reply with a null session.
                if (!status) {
                    DialogManager.showPositiveDialog(
                        mContext,
                        mContext.resources.getString(R.string.title_login_err),
                        errMessage
                    ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Shows the toast on the UI thread. It uses the Volley message when present and falls back to
     * the maintenance string when the message is null.
     */
    private fun onLoginError(type: String): Response.ErrorListener {
        return Response.ErrorListener { error ->
            GoPlayDialog.hideLoading()
            if (error != null && !TextUtils.isEmpty(error.message)) {
                FirebaseHelper.sendEvent(
                    type,
                    "CONNECTION_ERROR",
                    "CONNECTION_ERROR " + error.message
                )
            } else {
                FirebaseHelper.sendEvent(type, "CONNECTION_ERROR", "CONNECTION_ERROR")
            }
            activity?.runOnUiThread {
                ToastHelper.showToastError(context, error.message?:getString(R.string.maintain_error_message))
            }
        }
    }

    /**
     * Checks run in order: form validators, then both fields non-empty after trimming, then both
     * fields equal. The request is sent only when all three pass.
     */
    private fun createPassword() {
        if(!form.validate()) {
            return
        }
        val password: String = edtPassword.text.toString().trim()
        val rePassword: String = edtRePassword.text.toString().trim()
        if (password.isEmpty() || rePassword.isEmpty()) {
            showError("Vui lòng nhập đủ 2 mật khẩu")
            return
        }
        // Both values are compared after trimming, so spaces at either end don't cause a mismatch.
        if (password != rePassword) {
            showError("2 mật khẩu không khớp")
            return
        }

        GoPlayDialog.showSimple(mContext, "Vui lòng chờ")
        // The number and the trimmed password are sent, with an empty string as the fourth
        // argument. The two listeners built below handle the reply.
        nwHelper.updateQuickLogIn(
            TAG,
            phoneNumber,
            password,
            "",
            onUpdateInfoSuccess(),
            onUpdateInfoError()
        )
    }

    /**
     * This closes the base dialog and calls GoPlayDialog.hideLoading. It sends
     * "update.success" instead of "login.success" and finishes without setting a result.
     */
    private fun onUpdateInfoSuccess(): Response.Listener<JSONObject> {
        return Response.Listener<JSONObject> { response ->
            GoPlayDialog.hideLoading()
            // dialog is checked again through a local copy so Kotlin can smart-cast it, and only
            // dismissed if it is still showing.
            if (dialog != null && !(mContext as Activity).isFinishing) {
                val dialog = dialog
                if (dialog != null && dialog.isShowing) dialog.dismiss()
            }
            // Parsing follows the same pattern as onLoginSuccess. On success it stores the session
            // and the account, with the password taken from edtPassword, then emits the update
            // event. Failures are reported to analytics under CREATE_USERNAME and shown as a toast
            // instead of a dialog.
            try {
                val type = object : TypeToken<GoPlayApiResponse<TokenData?>?>() {
                }.type
                var errMessage = "Lỗi đăng nhập"
                val goPlayResponse = Gson().fromJson<GoPlayApiResponse<TokenData>>(
                    response.toString(),
                    type
                )
                var status = goPlayResponse.isSuccess()

                if (status) {
                    val user = GoPlaySession.deserialize(goPlayResponse.getData())
                    if (user != null) {
                        preferenceHelper.session = user
                        val account = Account(
                            user.userId.toInt(),
                            phoneNumber,
                            edtPassword.text.toString().trim()
                        )
                        AccountManager.saveAndSetCurrent(account)
                        val bundle = Bundle()
                        bundle.putParcelable("com.telvazo.gamesdk.user", user) // token
                        EventBusManager.sendEvent(
                            GoPlayEvent.Action(
                                "vn.telvazo.sdk.update.success",
                                bundle
                            )
                        )
                        // requireActivity throws if the fragment is no longer attached when the
                        // reply arrives.
                        requireActivity().finish()
                    } else {
                        status = false
                        errMessage = "Không đọc được TokenInfo"
                    }
                } else {
                    errMessage = goPlayResponse.message
                }
                if (!status) {
                    FirebaseHelper.sendEvent(
                        "CREATE_USERNAME",
                        "ERROR",
                        errMessage
                    )
                    ToastHelper.showToastError(mContext, errMessage)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    /**
     * Mirrors the base-dialog cleanup of the success listener. It logs to analytics under
     * CREATE_USERNAME, with the error message when one exists, and always shows the generic
     * maintenance toast.
     */
    private fun onUpdateInfoError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            GoPlayDialog.hideLoading()
            if (dialog != null && !(mContext as Activity).isFinishing) {
                val dialog = dialog
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()
            }
            if (error != null && !TextUtils.isEmpty(error.message))
                FirebaseHelper.sendEvent(
                    "CREATE_USERNAME",
                    "CONNECTION_ERROR",
                    error.message
                )
            else
                FirebaseHelper.sendEvent(
                    "CREATE_USERNAME",
                    "CONNECTION_ERROR", "CONNECTION_ERROR"
                )
            ToastHelper.showToastError(
                mContext, mContext.getString(R.string.maintain_error_message)
            )
        }
    }

    /**
     * Builds the note under the OTP boxes. Two phrases are bolded and one is turned into a
     * tappable link.
     */
    fun makeOtpNoteText(): SpannableString {
        val base =
            "Một số điện thoại có thể xác thực tối đa 5 tài khoản.\n" +
                    "Sử dụng sim Viettel, Vina, Mobiphone.\n" +
                    "Nếu không nhận tin nhắn OTP, vui lòng liên hệ tổng đài 1900 000 000 từ 8:00 - 22:00 (1000 đồng/ phút) " +
                    "hoặc nhắn tin CSKH để được tư vấn."
        val spannable = SpannableString(base)
        // The bold and link targets repeat phrases from base, so they must be kept in step
        // whenever base is reworded.
        ViewUtils.applyBold(spannable, "5 tài khoản")
        ViewUtils.applyBold(spannable, "1900 000 000")
        ViewUtils.applyLink(
            spannable, "CSKH",
            "https://support.example/help"
        )
        return spannable
    }

    /**
     * A null message falls back to a default text. Every error here uses the same login-error
     * title and a single button that just dismisses the dialog.
     */
    private fun showError(msg: String?) {
        DialogManager.showPositiveDialog(
            mContext,
            mContext.resources.getString(R.string.title_login_err),
            msg ?: "Có lỗi xảy ra",
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
        )
    }

    override fun onDestroyView() {
        // Cancelling the timer here stops onTick and onFinish from writing to views after they are
        // destroyed.
        otpTimer?.cancel()
        super.onDestroyView()
    }
}
