/*
 * Runs a password reset confirmed by an SMS one-time code. onCreate reads the phone number, user
 * name and goId from the arguments, and onCreateView binds the views, fills in the SMS
 * instructions and wires the buttons and the OTP-complete callback. initActions builds the Form
 * that checks both password fields. requestChangePwd reads that form, so initActions must run
 * before the first confirm tap or completed OTP, or the lateinit access throws. The network reply
 * goes to onRegisterSuccess or onRegisterError, and each one closes the loading dialog before it
 * reacts.
 */
package vn.telvazo.gamesdk.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.helper.FirebaseHelper
import vn.telvazo.gamesdk.helper.ToastHelper
import vn.telvazo.gamesdk.models.GoPlayApiResponse
import vn.telvazo.gamesdk.models.GoPlaySession
import vn.telvazo.gamesdk.validator.Form
import vn.telvazo.gamesdk.validator.Validate
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator
import vn.telvazo.gamesdk.validator.validator.RegExpValidator
import vn.telvazo.gamesdk.validator.validator.SimplePasswordValidator
import vn.telvazo.gamesdk.widgets.DialogManager
import vn.telvazo.gamesdk.widgets.OtpInputView
import vn.telvazo.gamesdk.widgets.ScoinButton
import vn.telvazo.gamesdk.widgets.ScoinEditText

class ResetPwdFragment : BaseFragment(), View.OnClickListener {

    /**
     * Always assigned in onCreate, with an empty string when the argument is missing, and only
     * shown in the instruction text.
     */
    private lateinit var phone : String
    private var username : String = ""
    /**
     * password and passwordConfirm are copied from the edit fields in requestChangePwd just before
     * the match check, and showDialog puts password into its bundle.
     */
    private var password : String = ""
    private var passwordConfirm: String = ""

    /**
     * Defaults to 0 both when arguments are null and when the "goId" key is absent. It feeds the
     * SMS command text and the first argument of resetPwdByOtp.
     */
    private var goIdNumber: Int = 0
    private lateinit var tvInstruction : TextView
    private lateinit var tvOtpCmd : TextView
    private lateinit var tvOtpDauSo : TextView

    private lateinit var otpInputView : OtpInputView

    private lateinit var editPasswordConfirm : ScoinEditText

    private lateinit var editPassword : ScoinEditText

    private lateinit var btnBack : ImageButton
    private lateinit var btnClose : Button
    private lateinit var btnConfirm : ScoinButton

    private lateinit var form: Form

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = arguments?.getString("phoneNumber") ?: ""
        username = arguments?.getString("userName") ?: ""
        goIdNumber = arguments?.getInt("goId") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        mParent = inflater.inflate(
            R.layout.fragment_reset_password,
            container,
            false
        )

        tvInstruction = mParent.findViewById(R.id.tvInstruction)
        tvOtpCmd = mParent.findViewById(R.id.tvOtpCmd)
        tvOtpDauSo = mParent.findViewById(R.id.tvOtpDauSo)
        otpInputView = mParent.findViewById(R.id.otpResetPwdView)

        editPasswordConfirm = mParent.findViewById(R.id.edtResetPwdConfirm)

        editPassword = mParent.findViewById(R.id.edtResetPwd)

        btnConfirm = mParent.findViewById(R.id.btnOtpConfirm)
        btnBack = mParent.findViewById(R.id.btn_back)
        btnClose = mParent.findViewById(R.id.btn_close)

        btnConfirm.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        btnClose.setOnClickListener(this)

        // Completing the OTP submits on its own through the same path as the confirm button, so
        // the password fields are validated at that moment even if the user has not filled them
        // yet.
        otpInputView.onOtpComplete = {
            // Handle OTP complete event
            requestChangePwd()
        }

        tvInstruction.text = "Vui lòng sử dụng SĐT $phone để lấy mã OTP khôi phục mật khẩu bằng cách:"
        // The SMS body is built from the goId: for example, goId 123 gives "GO OTP 123".
        tvOtpCmd.text = "GO OTP $goIdNumber"
        tvOtpDauSo.text = "8100"

        // Opens an SMS composer addressed to the number in tvOtpDauSo, with the command prefilled.
        // The resolveActivity check means startActivity is only called when some app can handle
        // ACTION_SENDTO, and a toast is shown otherwise.
        mParent.findViewById<ImageView>(R.id.btnSendSmsResetPwd).setOnClickListener {
            val smsIntent = Intent(Intent.ACTION_SENDTO)
            smsIntent.data = Uri.parse("smsto:${tvOtpDauSo.text}")
            smsIntent.putExtra("sms_body", tvOtpCmd.text)

            if (smsIntent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(smsIntent)
            } else {
                Toast.makeText(requireContext(), "Không tìm thấy ứng dụng nhắn tin trong máy của bạn", Toast.LENGTH_SHORT).show()
            }
        }

        return mParent
    }

    override fun initVariables() {
        // Casts mContext to Activity, so this fragment must be hosted by an Activity context.
        FirebaseHelper.sendScreenView(mContext as Activity, "REGISTER")
    }


    override fun initActions() {

        form = Form()
        val passwordValidate: Validate = Validate(editPassword)
        val retypePasswordValidate: Validate = Validate(editPasswordConfirm)

        passwordValidate.addValidator(
            NotEmptyValidator(
                mContext
            )
        )
        retypePasswordValidate.addValidator(
            NotEmptyValidator(
                mContext
            )
        )

        val rs = RegExpValidator(mContext, R.string.validator_string_length)

        // Requires at least one lowercase letter, one uppercase letter and 8 or more characters in
        // total. For example, "abcdefgH" passes, while "abcdefgh" fails because it has no
        // uppercase letter. The same validator instance is added to both fields.
        rs.pattern = "^(?=.*[a-z])(?=.*[A-Z]).{8,}\$"
        passwordValidate.addValidator(rs)
        retypePasswordValidate.addValidator(rs)


        val ss = SimplePasswordValidator(mContext)

        passwordValidate.addValidator(ss)
        retypePasswordValidate.addValidator(ss)

        form.addValidates(passwordValidate)
        form.addValidates(retypePasswordValidate)
    }

    private fun requestChangePwd()
    {
        // If validation fails, nothing is sent and no loading dialog is shown.
        if (form.validate()) {
            // The loading dialog opens before the match and OTP checks, so each early return below
            // dismisses it again to keep the spinner from staying on screen.
            showLoading("", true)
            password = editPassword.text.toString()
            passwordConfirm = editPasswordConfirm.text.toString()

            if (password != passwordConfirm)
            {
                ToastHelper.showToastError(mContext, "Mật khẩu không khớp")
                dialog?.dismiss()
                return
            }

            if(!otpInputView.isOtpCompleteInput())
            {
                ToastHelper.showToastError(mContext, "OTP chưa nhập")
                dialog?.dismiss()
                return
            }

            val otp : String = otpInputView.getOtp()

            // goId is sent as its decimal string. Fresh success and error listeners are created
            // for each request.
            nwHelper.resetPwdByOtp(
                TAG,
                goIdNumber.toString(),
                username,
                password,
                otp,
                onRegisterSuccess(),
                onRegisterError()
            )
        }
    }

    private fun onRegisterSuccess(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            logger.info(TAG, response.toString())
            // The dialog is dismissed only when the host activity is not finishing and the dialog
            // is still showing.
            if (dialog != null) {
                if (!((mContext as Activity).isFinishing)) {
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
            }
            try {
                // The TypeToken keeps the generic GoPlayApiResponse<Any> type, which Gson needs to
                // deserialize the wrapper.
                val objectType = object : TypeToken<GoPlayApiResponse<Any>>() {}.type
                val wrapper = Gson().fromJson<GoPlayApiResponse<Any>>(response.toString(), objectType)

                // Only a successful reply clears the OTP boxes. The message dialog is shown in
                // both cases, and its button pops the back stack either way.
                if (wrapper.isSuccess()) {
                    otpInputView.clearOtp()
                }

                DialogManager.showPositiveDialog(
                    mContext,
                    "Thông báo",
                    wrapper.message
                ) { dialog, _ ->
                    dialog.dismiss()
                    parentFragmentManager.popBackStack()
                }
            } catch (e: Exception) {
                // A parse failure is only printed. The loading dialog is already gone at this
                // point, so the user gets no message.
                e.printStackTrace()
            }
        }
    }

    private fun onRegisterError(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            if (dialog != null) {
                if (!((mContext as Activity).isFinishing)) {
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
            }
            // Sends the error's message as the event label when there is one, and the fixed label
            // "CONNECTION_ERROR" otherwise.
            if ( error != null && !TextUtils.isEmpty(error.message)) {
                FirebaseHelper.sendEvent("REGISTER", "CONNECTION_ERROR", error.message)
            } else {
                FirebaseHelper.sendEvent("REGISTER", "CONNECTION_ERROR", "CONNECTION_ERROR")
            }
            // The same maintenance text is shown for every kind of network error.
            ToastHelper.showToastError(mContext, mContext.getString(R.string.maintain_error_message))
        }
    }




    /**
     * Replaces the container with RegisterSuccessFragment and passes it the user name, password
     * and session. Because the transaction is added to the back stack, pressing back returns to
     * this screen.
     */
    private fun showDialog(user: GoPlaySession) {
        val registerSuccessFragment = RegisterSuccessFragment()
        val fm = parentFragmentManager
        var ft: FragmentTransaction? = null

        ft = fm.beginTransaction()

        val data = Bundle()

        data.putString("com.telvazo.gamesdk.user_name", username)
        data.putString("com.telvazo.gamesdk.user_pw", password)
        data.putParcelable("com.telvazo.gamesdk.user", user)

        registerSuccessFragment.arguments = data

        ft.replace(R.id.container, registerSuccessFragment)
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Dispatches clicks by view id: confirm submits the reset, back pops the back stack, and close
     * cancels the whole flow.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnOtpConfirm) {
            requestChangePwd()
            return
        }
        if (id == R.id.lbl) {
            parentFragmentManager.popBackStack()
            return
        }
        if (id == R.id.btn_back) {
            parentFragmentManager.popBackStack()
            return
        }
        if (id == R.id.btn_close) {
            // A cancel action event is sent before the host activity finishes.
            EventBusManager.sendEvent(GoPlayEvent.Action("vn.telvazo.sdk.login.cancel"))
            requireActivity().finish()
            return
        }
    }
}
