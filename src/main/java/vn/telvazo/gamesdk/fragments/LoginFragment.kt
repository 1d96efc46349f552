/*
 * Runs the login screen. The user types a phone number or account name, a check request decides
 * which step to show, and the user then signs in with a password or an OTP, or plays as a guest.
 * Every click goes through onClick, which starts network calls. Their listeners parse the JSON
 * reply and either call setAuthenStep to switch the visible panels or open another fragment. The
 * fields step, phoneNumber, goIdNumber and loginTypeRequest carry state from the check reply to
 * later clicks such as create account or forgot password. onCreate must run before onViewCreated,
 * because it sets loginViewType, which onViewCreated switches on.
 */
package vn.telvazo.gamesdk.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.core.GoPlayDialog
import vn.telvazo.gamesdk.core.cache.Account
import vn.telvazo.gamesdk.core.cache.AccountAdapter
import vn.telvazo.gamesdk.core.cache.AccountManager
import vn.telvazo.gamesdk.enums.LoginType
import vn.telvazo.gamesdk.enums.LoginViewType
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.helper.FirebaseHelper
import vn.telvazo.gamesdk.helper.ToastHelper
import vn.telvazo.gamesdk.models.CheckAuthenOtp
import vn.telvazo.gamesdk.models.CheckAuthenUserInfo
import vn.telvazo.gamesdk.models.GoPlayApiResponse
import vn.telvazo.gamesdk.models.GoPlaySession
import vn.telvazo.gamesdk.models.TokenData
import vn.telvazo.gamesdk.utils.Utils
import vn.telvazo.gamesdk.validator.Form
import vn.telvazo.gamesdk.validator.Validate
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator
import vn.telvazo.gamesdk.validator.validator.PhoneValidator
import vn.telvazo.gamesdk.widgets.DialogManager
import vn.telvazo.gamesdk.widgets.ScoinButton
import vn.telvazo.gamesdk.widgets.ScoinEditText
import vn.telvazo.gamesdk.widgets.ScoinTextView

import java.util.Locale

/**
 * The fragment is its own click and touch listener, so every view registered with
 * setOnClickListener(this) is dispatched by view id in onClick.
 */
class LoginFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener {
    private lateinit var editUsername: ScoinEditText
    private lateinit var editPassword: ScoinEditText

    private lateinit var editUserPhone: ScoinEditText
    private lateinit var lblAcoountNotExist: ScoinTextView
    private lateinit var btnAskCreateAccBack: ScoinButton
    private lateinit var btnAskCreateAccRegister: ScoinButton
    private lateinit var chbSaveAcc: AppCompatCheckBox
    private lateinit var btnChangeAcc: ScoinButton
    private lateinit var btnLoginUserPwd: ScoinButton

    private lateinit var editUserOtp: ScoinEditText
    private lateinit var btnQuickLogin: ScoinButton
    private lateinit var btnBack: ImageButton
    private lateinit var btnClose: Button
    private lateinit var btnCheckUser: ScoinButton
    private lateinit var btnLoginOtp: ScoinButton
    private lateinit var btnGetOtp: ScoinButton
    private lateinit var btnForgot: TextView
    private lateinit var btnRegister: TextView
    /**
     * Set only by processArguments, and only when the fragment has arguments.
     */
    private var arg: Bundle? = null
    private var googleToken: String? = null
    /**
     * Taken from preferences, falling back to an empty string when the stored value is null.
     */
    private var forgotURL = ""
    private lateinit var form: Form
    private lateinit var formPhone: Form
    /**
     * Reassigned by requestCheckUser before each check request. onRequestSuccess later uses its
     * name to tag analytics events for the check reply.
     */
    private var loginTypeRequest = LoginType.AUTO
    /**
     * Filled by loginWithFlow from the check reply and reset to "" when a non-phone input needs a
     * new account. It is passed to ResetPwdFragment.
     */
    private var phoneNumber = ""
    /**
     * Set together with phoneNumber from the check reply and reset to 0 in the same case. It is
     * also passed to ResetPwdFragment.
     */
    private var goIdNumber = 0
    /**
     * Holds the last value given to setAuthenStep. onClick reads it to choose the create-account
     * path: step 11 leads to the OTP fragment, any other step leads to registration.
     */
    private var step = 0

    //View
    private lateinit var viewGoIdLogin: View
    private lateinit var viewLoginWithPwdLayout: View
    private lateinit var otpView: View
    private lateinit var askCreateAccountOrBack: View
    /**
     * Set in onCreate and read in onCreateView, which relies on onCreate running first.
     */
    private var hideSocialLogin: Boolean = false
    private lateinit var loginViewType: LoginViewType
    private lateinit var listViewAccount: ListView

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val mParent =
            inflater.inflate(
                R.layout.fragment_login,
                container, false
            )
        this.mParent = mParent
        viewLoginWithPwdLayout = mParent.findViewById(R.id.loginWithPwdLayout)
        viewGoIdLogin = mParent.findViewById(R.id.view_login_goid_v2)
        askCreateAccountOrBack = mParent.findViewById(R.id.askCreateAccountOrBack)
        editUserPhone = mParent.findViewById(R.id.edt_userphone)
        lblAcoountNotExist = mParent.findViewById(R.id.lbl_account_not_exist)
        btnAskCreateAccBack = mParent.findViewById(R.id.askCreateAccountBack)
        btnAskCreateAccRegister = mParent.findViewById(R.id.askCreateAccountBtnId)
        btnAskCreateAccBack.setOnClickListener(this)
        btnAskCreateAccRegister.setOnClickListener(this)
        chbSaveAcc = mParent.findViewById(R.id.cbRememberMe)
        // Starts from the stored preference. onLoginSuccess reads the box to decide whether to
        // save the account after a non-guest login.
        chbSaveAcc.isChecked = preferenceHelper.isSaveUser
        btnChangeAcc = mParent.findViewById(R.id.changeAccBtn)
        btnChangeAcc.setOnClickListener(this)
        btnLoginUserPwd = mParent.findViewById(R.id.loginWithPwd)
        btnLoginUserPwd.setOnClickListener(this)
        editUsername = mParent.findViewById(R.id.edt_username)
        editPassword = mParent.findViewById(R.id.edt_passwordV2)
        editUserOtp = mParent.findViewById(R.id.edt_otp)
        btnBack = mParent.findViewById(R.id.btn_back)
        btnClose = mParent.findViewById(R.id.btn_close)
        btnQuickLogin = mParent.findViewById(R.id.btn_quick_login)
        btnCheckUser = mParent.findViewById(R.id.btn_check_user)
        btnLoginOtp = mParent.findViewById(R.id.btn_login_otp)
        otpView = mParent.findViewById(R.id.otpView)
        btnGetOtp = mParent.findViewById(R.id.btn_get_otp)
        btnForgot = mParent.findViewById(R.id.txt_forgot_passV2)
        btnRegister = mParent.findViewById(R.id.txt_register)
        btnBack.visibility = View.INVISIBLE

        // Registration must happen while the fragment is being created, because the Activity
        // Result API rejects registration once the fragment has started.
        setUpActivityResultLauncher()
        listViewAccount = mParent.findViewById(R.id.listViewAccounts)
        // The saved accounts are read once per view creation into a mutable copy for the adapter.
        val accounts = AccountManager.allAccounts().toMutableList() // Lấy danh sách tài khoản
        // Tapping a saved account fills the phone and password fields, then runs the same check as
        // the check button. The btn_check_user id routes the reply to loginWithFlow.
        val adapter = AccountAdapter(mContext, accounts) { account ->
            editUserPhone.setText(account.username)
            editPassword.setText(account.credential)
            requestCheckUser(R.id.btn_check_user)
        }
        listViewAccount.adapter = adapter

        btnQuickLogin.visibility = View.VISIBLE
        btnQuickLogin.setOnClickListener(this)
        btnCheckUser.setOnClickListener(this)
        btnLoginOtp.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        btnLoginUserPwd.setOnClickListener(this)

        btnForgot.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnGetOtp.setOnClickListener(this)

        // Applied after the button was made visible above, so the flag wins.
        if (hideSocialLogin) {
            btnQuickLogin.visibility = View.GONE
        }
        return mParent
    }

    /**
     * Missing arguments fall back to showing social login and to GO_ID as the login method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hideSocialLogin =
            arguments?.getBoolean("com.telvazo.gamesdk.login.hide.social", false) ?: false
        val loginMethods =
            arguments?.getInt("com.telvazo.gamesdk.login.methods", LoginViewType.GO_ID.value)
                ?: LoginViewType.GO_ID.value
        loginViewType = LoginViewType.fromInt(loginMethods)
        this.hideSocialLogin = hideSocialLogin
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only PHONE skips setAuthenStep(0). It calls showLoginType(PHONE), which hides the
        // account panel and the back button, so step keeps its default of 0.
        when (loginViewType) {
            LoginViewType.GO_ID -> {
                setAuthenStep(0)
            }

            LoginViewType.PHONE -> {
                showLoginType(LoginType.PHONE)
            }

            LoginViewType.GO_ID_V2 -> {
                setAuthenStep(0)
            }

            else -> {
                setAuthenStep(0)
            }
        }
    }

    /**
     * Requires progressView to be set, because the !! throws otherwise. The dialog text is set
     * before the arguments are processed.
     */
    override fun initVariables() {
        val dialogText: TextView = progressView!!.findViewById(R.id.progress_dialog_msg)
        dialogText.text = mContext.getString(R.string.logging_in)

        processArguments()
    }

    private fun processArguments() {
        if (arguments != null) {
            arg = arguments
            forgotURL = preferenceHelper.forgotPW ?: ""
        }
    }

    /**
     * The first form requires the username and password fields to be non-empty. A screen view
     * named LOGIN is then sent to analytics.
     */
    override fun initActions() {
        form = Form()
        val usernameValidate = Validate(editUsername as TextView?).apply {
            addValidator(
                NotEmptyValidator(
                    mContext
                )
            )
        }
        val passwordValidate = Validate(editPassword as TextView?).apply {
            addValidator(
                NotEmptyValidator(
                    mContext
                )
            )
        }
        form.addValidates(usernameValidate)
        form.addValidates(passwordValidate)
        FirebaseHelper.sendScreenView(requireActivity() as Activity, "LOGIN")

        formPhone = Form()
        formPhone.addValidates(
            Validate(editPassword as TextView?).apply {
                addValidator(
                    PhoneValidator(
                        requireActivity()
                    )
                )
            }
        )
    }

    /**
     * Results that come back without a data intent are skipped. The request_type extra defaults to
     * -1 when it is absent.
     */
    private fun setUpActivityResultLauncher() {
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                result.data?.let {
                    val requestType = it.getIntExtra("request_type", -1)
                }
            }
    }

    private fun googlesignIn() {
    }

    private fun signOutGoogle() {
    }

    /**
     * GO_ID shows the account panel. PHONE hides it along with the back button. Any other type
     * leaves the views as they are.
     */
    fun showLoginType(loginType: LoginType) {
        when (loginType) {
            LoginType.GO_ID -> {
                viewGoIdLogin.setVisibility(View.VISIBLE)
            }

            LoginType.PHONE -> {
                viewGoIdLogin.setVisibility(View.GONE)
                btnBack.setVisibility(View.GONE)
            }

            else -> {
                print("")
            }
        }
    }

    /**
     * Step 0 is the only step that shows the check button and the saved-account list. Every other
     * value hides them, even an unknown one, which still updates step. Steps 1 and 11 show the
     * create-account prompt, 2 shows the password layout, 13 shows only the account panel, and 3
     * and 10 hand off to other fragments.
     */
    fun setAuthenStep(authenStep: Int) {
        this.step = authenStep
        if (authenStep == 0) {
            btnCheckUser.visibility = View.VISIBLE
            listViewAccount.visibility = View.VISIBLE
        } else {
            btnCheckUser.visibility = View.GONE
            listViewAccount.visibility = View.GONE
        }

        when (authenStep) {
            0 -> {
                viewGoIdLogin.visibility = View.VISIBLE
                viewLoginWithPwdLayout.visibility = View.GONE
                askCreateAccountOrBack.visibility = View.GONE
                btnBack.visibility = View.GONE
                // Reverses the enableClick(false) that loginWithFlow applies after a successful
                // check, so the user can edit the input again.
                this.editUserPhone.enableClick(true)
            }

            // Steps 1 and 11 draw the same prompt. They differ only in the value kept in step,
            // which decides where the create-account button leads.
            1 -> {
                viewGoIdLogin.visibility = View.VISIBLE
                askCreateAccountOrBack.visibility = View.VISIBLE
                btnBack.visibility = View.GONE
                // The prompt embeds the trimmed input so the user sees which name was not found.
                val userName = editUserPhone.text.toString().trim()
                lblAcoountNotExist.setText("Tài khoản $userName chưa được đăng ký tài khoản goPlay. Vui lòng chọn Tạo tài khoản để tiếp tục sử dụng.")
            }

            10 -> {
                // The register screen receives the trimmed input as userName. Replacing with a
                // back-stack entry lets Back return to this screen.
                val registerFragment = RegisterFragment()
                val bundle = Bundle()
                bundle.putString("userName", editUserPhone.text.toString().trim())
                registerFragment.setArguments(bundle)
                val fragmentManager = parentFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.container, registerFragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            11 -> {
                viewGoIdLogin.visibility = View.VISIBLE
                askCreateAccountOrBack.visibility = View.VISIBLE
                btnBack.visibility = View.GONE
                val userName = editUserPhone.text.toString().trim()
                lblAcoountNotExist.setText("Tài khoản $userName chưa được đăng ký tài khoản goPlay. Vui lòng chọn Tạo tài khoản để tiếp tục sử dụng.")
            }

            2 -> {
                viewGoIdLogin.visibility = View.VISIBLE
                viewLoginWithPwdLayout.visibility = View.VISIBLE
                askCreateAccountOrBack.visibility = View.GONE
                btnBack.visibility = View.GONE
            }

            // Opens OTP login for the trimmed phone input. The back-stack entry lets Back return
            // here.
            3 -> {
                val phoneLoginOtpFragment = PhoneLoginOtpFragment.newInstance(
                    editUserPhone.text.toString().trim()
                )

                val fragmentManager = parentFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.container, phoneLoginOtpFragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            13 -> {
                viewGoIdLogin.visibility = View.VISIBLE
                btnBack.visibility = View.GONE
            }
            else -> {
                print("")}
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.askCreateAccountBack -> {
                setAuthenStep(0)
            }
            R.id.changeAccBtn -> {
                setAuthenStep(0)
            }
            R.id.askCreateAccountBtnId -> {
                // Step 11 is only set when a phone check reported zero accounts, so account
                // creation then goes through the OTP fragment. After step 1, which comes from a
                // non-phone input, it goes to registration instead.
                if (step == 11) {
                    //createAccount
                    setAuthenStep(3)
                } else {
                    setAuthenStep(10)
                }
            }
            R.id.btn_check_user -> {
                requestCheckUser(v.id)
            }
            R.id.btn_get_otp -> {
                val phoneData = editUserPhone.text.toString().trim()
                // Accepts only inputs starting with 0, 84 or +84. For example, "+8490..." passes
                // on the third test, while "90..." fails, sets the field error and sends nothing.
                if (!(phoneData.startsWith("0") || phoneData.startsWith("84") || phoneData.startsWith(
                        "+84"
                    ))
                ) {
                    editUserPhone.error = "SĐT không hợp lệ"
                    editUserPhone.requestFocus()
                    return
                }
                GoPlayDialog.showSimple(mContext, "Vui lòng chờ")
                // The reply is routed by the btn_get_otp id to onOtpResponse, which starts the
                // resend countdown.
                nwHelper.getAuthenOtp(
                    TAG,
                    phoneData,
                    LoginType.PHONE,
                    onRequestSuccess(v.id),
                    onRequestError("getAuthenOtp")
                )
            }

            R.id.btn_login_otp -> {
                val phoneData = editUserPhone.text.toString().trim()
                val otp = editUserOtp.text.toString().trim()
                // An empty OTP stops here, before any request or dialog.
                if (otp.length == 0) {
                    editUserOtp.error = "SĐT không hợp lệ"
                    editUserOtp.requestFocus()
                    return
                }
                GoPlayDialog.showSimple(mContext, "Vui lòng chờ")

                // Both listeners are tagged PHONE, so a successful reply follows the non-guest
                // path in onLoginSuccess and finishes the activity.
                nwHelper.loginByOtp(
                    TAG,
                    phoneData, LoginType.PHONE, otp,
                    onLoginSuccess(LoginType.PHONE.name),
                    onLoginError(LoginType.PHONE.name)
                )
            }

            // Both password buttons take the same path.
            R.id.btn_login_user_pwd -> {
                loginWithGoID(v.id)
            }

            R.id.loginWithPwd -> {
                loginWithGoID(v.id)
            }


            // Guest success is handled by the GUEST branch of onLoginSuccess, which opens
            // showDialog instead of finishing the activity.
            R.id.btn_quick_login -> {
                GoPlayDialog.showLoading(mContext)
                val type = LoginType.GUEST.name
                nwHelper.guestLogin(TAG, onLoginSuccess(type), onLoginError(type))
                FirebaseHelper.sendEvent(type, "START", "START")

            }

            R.id.btn_gg ->
                googlesignIn()

            // Unlike step 10, this register screen gets no prefilled userName.
            R.id.txt_register -> {
                val registerFragment = RegisterFragment()
                val fragmentManager = parentFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.container, registerFragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }

            // The result is RESULT_OK even here, and the cancel is reported only through the event
            // bus. The event is posted after finish() has been called.
            R.id.btn_close -> {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
                EventBusManager.sendEvent(GoPlayEvent.Action("vn.telvazo.sdk.login.cancel"))
            }

            R.id.btn_back -> {}
            R.id.btn_fb -> {}
            // The reset screen is added on top and this fragment is hidden rather than replaced,
            // so the fields and state here survive when Back pops it. phoneNumber and goIdNumber
            // are whatever the last check stored: "" and 0 if no check ran.
            R.id.txt_forgot_passV2 -> {
                val resetPwdFragment = ResetPwdFragment()
                val bundle = Bundle()
                bundle.putString("phoneNumber", phoneNumber)
                bundle.putString("userName", editUserPhone.text.toString().trim())
                bundle.putInt("goId", goIdNumber)
                resetPwdFragment.setArguments(bundle)
                parentFragmentManager.beginTransaction()
                    .add(R.id.container, resetPwdFragment, "resetPwdFragment")
                    .hide(this@LoginFragment).addToBackStack(null).commit()
            }

        }
    }

    /**
     * Sends the trimmed account input and the trimmed password. Both listeners and the start event
     * use the LOGIN_GO tag.
     */
    private fun loginWithGoID(id: Int) {
        GoPlayDialog.showLoading(mContext)
        nwHelper.login(
            TAG,
            editUserPhone.text.toString().trim(),
            editPassword.text.toString().trim(),
            onLoginSuccess("LOGIN_GO"),
            onLoginError("LOGIN_GO")
        )
        FirebaseHelper.sendEvent("LOGIN_GO", "START", "START")
    }

    /**
     * Darkens an ImageButton background with the overlay color while pressed and clears it on
     * release. Android Q and later use BlendModeColorFilter; older versions use PorterDuff. The
     * cast throws for any other view type. Returning false lets the click still fire.
     */
    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        val view = v as ImageButton
        val drawable: Drawable = view.background
        val overLayColor = ContextCompat.getColor(mContext, R.color.black_trans)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.colorFilter = BlendModeColorFilter(overLayColor, BlendMode.SRC_ATOP)
                } else {
                    drawable.setColorFilter(
                        overLayColor,
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }

            MotionEvent.ACTION_UP -> view.background.clearColorFilter()
        }
        return false
    }


    /**
     * Parses the reply as GoPlayApiResponse<TokenData> and turns it into a session, which is
     * stored in preferences. Guest logins then open showDialog. Other logins post a success event
     * with the session, optionally save the account, and finish the activity with RESULT_OK. A
     * failed reply or an unreadable session shows an error dialog.
     */
    private  fun onLoginSuccess(type : String): Response.Listener<JSONObject> {
        return  Response.Listener { response ->
                // The response carries session tokens, so its body is not logged
                Log.d(TAG, "onLoginSuccess")
                GoPlayDialog.hideLoading()
                try {
                    var message = "Lỗi đăng nhập"
                    var res = false
                    // A TypeToken is needed because generic types are erased at runtime, and Gson
                    // needs the full parameterized type to build the TokenData payload.
                    val typeToken = object : TypeToken<GoPlayApiResponse<TokenData>>() {}.type
                    val apiResponse =
                        Gson().fromJson<GoPlayApiResponse<TokenData>>(response.toString(), typeToken)
                    if (apiResponse.isSuccess()) {
                        FirebaseHelper.sendEvent(type, "SUCCESS", "SUCCESS")
                        // gọi hàm đọc data sang TokenInfo
                        val user: GoPlaySession? = GoPlaySession.deserialize(apiResponse.getData())
                        if (user != null) {
                            res = true
                            preferenceHelper.setSession(user)
                            if (type == LoginType.GUEST.name) {
                                showDialog(user)
                            } else {
                                val bundle = Bundle()
                                bundle.putParcelable("com.telvazo.gamesdk.user", user)
                                EventBusManager.sendEvent(
                                    GoPlayEvent.Action(
                                        "vn.telvazo.sdk.login.success",
                                        bundle
                                    )
                                )
                                // Only non-guest logins with the box checked save the account. The
                                // password is stored as the field text without trimming.
                                if (chbSaveAcc.isChecked) {
                                    val uname = editUserPhone.text.toString().trim()
                                    val pwd = editPassword.text.toString()
                                    val acc = Account(user.userId.toInt(), uname, pwd)
                                    AccountManager.saveAndSetCurrent(acc)
                                }
                                // The finishing check keeps a second reply from finishing the
                                // activity again.
                                if (!(mContext as Activity).isFinishing) {
                                    (mContext as Activity).setResult(Activity.RESULT_OK)
                                    (mContext as Activity).finish()
                                }
                            }
                        } else {

                            message = "Không đọc được TokenInfo"
                        }
                    } else {

                        message = apiResponse.message
                    }
                    // Reached when the server reported failure, with its message, or when the
                    // session could not be read, with the fixed message.
                    if (!res) {
                        FirebaseHelper.sendEvent(type, "ERROR", "ERROR $message")
                        signOutGoogle()
                        DialogManager.showPositiveDialog(mContext,
                            mContext.resources.getString(R.string.title_login_err),
                            message,
                            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                        )
                    }


                } catch (ex: Exception) {
                    // Any exception while parsing or handling the reply ends in a generic error
                    // dialog. The session may already be stored by then if the failure came after
                    // setSession.
                    signOutGoogle()
                    ex.printStackTrace()
                    DialogManager.showPositiveDialog(mContext,
                        mContext.resources.getString(R.string.title_login_err),
                        "Lỗi đăng nhập",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                    )
                }

        }
    }

    /*** login response ***/
    private fun onLoginError(type: String): Response.ErrorListener {
        // Logs the error message to analytics when there is one. The toast runs on the UI thread
        // through activity, so nothing is shown if the fragment is detached. A null message falls
        // back to the maintenance string.
        return  Response.ErrorListener { error ->
               signOutGoogle()
                GoPlayDialog.hideLoading()
                if (error != null && !TextUtils.isEmpty(error.message))
                    FirebaseHelper.sendEvent(
                        type,
                        "CONNECTION_ERROR",
                        "CONNECTION_ERROR ${error.message}"
                    )
                else
                    FirebaseHelper.sendEvent(type, "CONNECTION_ERROR", "CONNECTION_ERROR")
                activity?.runOnUiThread {
                    ToastHelper.showToastError(
                        getContext(),
                        if (error.message == null) getString(R.string.maintain_error_message) else error.message!!
                    )
                }
        }
    }

    /**
     * Dispatches on the id of the click that started the request. Check-user replies go to
     * loginWithFlow, tagged with the current loginTypeRequest, and OTP replies go to
     * onOtpResponse. Any other id is only logged.
     */
    private fun onRequestSuccess(targetClickId: Int): Response.Listener<JSONObject> {
        return   Response.Listener { response ->
                Log.i(TAG, "onRequestSuccess $response")

                GoPlayDialog.hideLoading()
                if (targetClickId == R.id.btn_check_user) {
                    loginWithFlow(response, loginTypeRequest.name)
                } else if (targetClickId == R.id.btn_get_otp) {
                    onOtpResponse(response, "getAuthenOtp")
                } else {
                    Log.i(
                        TAG,
                        "onRequestSuccess with id btn else $targetClickId not handle"
                    )
                }

        }
    }

    /**
     * The toast always shows the generic maintenance text. The error message itself only reaches
     * analytics.
     */
    private fun onRequestError(type : String): Response.ErrorListener {
        return  Response.ErrorListener { error ->
                Log.d(TAG, error.toString())
                GoPlayDialog.hideLoading()
                if (error != null && !TextUtils.isEmpty(error.message))
                    FirebaseHelper.sendEvent(
                        type, "CONNECTION_ERROR", "CONNECTION_ERROR ${error.message}"
                    )
                else
                    FirebaseHelper.sendEvent(type, "CONNECTION_ERROR", "CONNECTION_ERROR")
                ToastHelper.showToastError(
                    mContext, mContext.getString(R.string.maintain_error_message)
                )

        }
    }

    /**
     * Parses the check reply as CheckAuthenOtp and picks the next step. For a new account on a
     * phone input: userCount 0 goes to step 11, 1 to 4 goes to step 3, and 5 or more shows a
     * dialog. A new account on any other input goes to step 1. An existing mobile account that
     * must set a password goes to step 13. Otherwise the first data item supplies phoneNumber and
     * goIdNumber and step 2 follows. The new-account and step-13 branches return early, without
     * the SUCCESS event.
     */
    private fun loginWithFlow(response: JSONObject, type: String) {
        try {
            var message = "Lỗi sđt"
            var res = false
            val apiResponse =
                Gson().fromJson<CheckAuthenOtp>(
                    response.toString(),
                    CheckAuthenOtp::class.java
                )
            Log.i(TAG, "loginWithFlow::apiResponse ${apiResponse.isSuccessed}")
            if (apiResponse.isSuccessed) {
                // The input is locked once the server accepts it, and each branch that returns to
                // input mode unlocks it again.
                this.editUserPhone.enableClick(false)
                if (apiResponse.isCreateNewAccount()) {
                    if (apiResponse.loginType == LoginType.PHONE.value) {
                        // The test is greater than 4, so for example userCount 5 is rejected,
                        // which matches the five-account limit in the message.
                        if (apiResponse.userCount > 4) {
                            this.editUserPhone.enableClick(true)
                            val message =
                                "Số điện thoại ${apiResponse.userInput} đã kích hoạt 5 tài khoản. Vui lòng nhập số điện thoại/tài khoản khác!"
                            DialogManager.showPositiveDialog(
                                mContext,
                                mContext.resources.getString(R.string.title_login_err),
                                message, DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                }
                            )
                            return
                        }
                        if (apiResponse.userCount == 0)
                            setAuthenStep(11)
                        else
                            setAuthenStep(3)
                    } else {
                        phoneNumber = ""
                        goIdNumber = 0
                        setAuthenStep(1)
                    }
                    return
                } else if (apiResponse.isMobile) {
                    if (apiResponse.isMobileforceSetPassword) {
                        phoneNumber = editUserPhone.text.toString().trim()
                        goIdNumber = apiResponse.userInputAccountID
                        editUserPhone.enableClick(true)
                        setAuthenStep(13)
                        return
                    } else {
                        if (!apiResponse.isMobileAccount) {
                            val message =
                                "Số điện thoại ${apiResponse.userInput} đang kích hoạt cho ${apiResponse.userCount} tài khoản. Vui lòng nhập đúng tài khoản để đăng nhập!"
                            DialogManager.showPositiveDialog(
                                mContext,
                                mContext.resources.getString(R.string.title_login_err),
                                message, DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                }
                            )
                            this.editUserPhone.enableClick(true)
                            return
                        }
                        // Expects at least one item in data. If data is empty, the exception lands
                        // in the catch below, which only prints the stack trace.
                        phoneNumber = (apiResponse.data[0] as CheckAuthenUserInfo).mobile
                        goIdNumber = (apiResponse.data[0] as CheckAuthenUserInfo).accountID
                        setAuthenStep(2)
                    }
                } else {
                    phoneNumber = (apiResponse.data[0] as CheckAuthenUserInfo).mobile
                    goIdNumber = (apiResponse.data[0] as CheckAuthenUserInfo).accountID
                    setAuthenStep(2)
                }
                FirebaseHelper.sendEvent(type, "SUCCESS", "SUCCESS")
                Log.i(TAG, "onRequestSuccess data.toString " + apiResponse.data)
                res = true
            } else {
                // A failed check shows the server message. The fixed default applies only if the
                // error path is reached without setting one.
                message = apiResponse.message
            }
            if (!res) {
                FirebaseHelper.sendEvent(type, "ERROR", "ERROR $message")
                DialogManager.showPositiveDialog(mContext,
                    mContext.resources.getString(R.string.title_login_err),
                    message,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                )
            }
        } catch (ex: Exception) {
            // The loading dialog was already hidden by onRequestSuccess, so a parse failure leaves
            // the screen as it was with no message.
            ex.printStackTrace()
        }
    }

    /**
     * Reads the OTP reply's integer data as the number of seconds before another OTP may be
     * requested. A positive count disables the get-OTP button and runs a countdown on its label. A
     * count of zero or less, or a failed reply, shows an error dialog using the server message or
     * a fixed fallback.
     */
    private fun onOtpResponse(response: JSONObject, eventType: String) {
        try {
            var message = "Lỗi OTP"
            var res = false
            val typeToken = object : TypeToken<GoPlayApiResponse<Int>>() {}.type
            val apiResponse =
                Gson().fromJson<GoPlayApiResponse<Int>>(response.toString(), typeToken)
            if (apiResponse.isSuccess()) {
                FirebaseHelper.sendEvent(eventType, "SUCCESS", "SUCCESS")
                logger.info(TAG, "onRequestSuccess data.toString " + apiResponse.getData())
                // A missing data value throws here and lands in the catch, which only prints the
                // stack trace.
                val count = apiResponse.getData().toInt()
                if (count > 0) {
                    res = true
                    btnGetOtp.isEnabled = false
                    Utils.startCountdown(
                        count.toLong(), { secondsUntilFinished ->
                            val minutes = secondsUntilFinished / 60
                            val seconds = secondsUntilFinished % 60
                            val timeFormat = String.format(Locale.US, "%02d:%02d", minutes, seconds)
                            btnGetOtp.setText(timeFormat)
                        },
                        {
                            // When the countdown ends, the button is enabled again and its label
                            // is restored.
                            btnGetOtp.isEnabled = true
                            btnGetOtp.setText(mContext.resources.getString(R.string.btn_login_otp))
                        })
                } else {
                    if (apiResponse.message.isEmpty()) {
                        message = "Có lỗi. Vui lòng lấy OTP mới"
                    } else {
                        message = apiResponse.message
                    }
                }
            } else {
                message = apiResponse.message
            }
            if (!res) {
                FirebaseHelper.sendEvent(eventType, "ERROR", "ERROR $message")
                DialogManager.showPositiveDialog(mContext,
                    mContext.resources.getString(R.string.title_login_err),
                    message,
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The regex matches exactly ten digits starting with 0 followed by 1 to 9. Such input is sent
     * as PHONE. Anything else, like a leading 84 or a second digit of 0, is sent as AUTO. The
     * click id i is forwarded so that only btn_check_user replies reach loginWithFlow.
     */
    private fun requestCheckUser(i: Int) {
        val username = editUserPhone.text.toString().trim()
        val regexPhone = "^(0[123456789])[0-9]{8}$"
        loginTypeRequest = if (username.matches(regexPhone.toRegex())) {
            LoginType.PHONE
        } else {
            LoginType.AUTO
        }
        GoPlayDialog.showSimple(mContext, "Vui lòng chờ")
        nwHelper.checkOtpType(
            TAG,
            username,
            loginTypeRequest,
            onRequestSuccess(i),
            onRequestError(loginTypeRequest.name)
        )
    }

    /**
     * guest login
     */
    private fun showDialog(user: GoPlaySession) {
        // Opens the guest result screen with the session's user name, a fixed display text in the
        // password slot, and the session parcel. It replaces this fragment with a back-stack
        // entry, and the activity stays open.
        val fragment: Fragment = RegisterSuccessFragment()
        val ft = parentFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("com.telvazo.gamesdk.user_name", user.userName)
        bundle.putString("com.telvazo.gamesdk.user_pw", "Tài khoản chơi ngay")
        bundle.putParcelable("com.telvazo.gamesdk.user", user)
        fragment.arguments = bundle
        ft.replace(R.id.container, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    companion object {
        private const val RC_SIGN_IN = 9001
    }

}
