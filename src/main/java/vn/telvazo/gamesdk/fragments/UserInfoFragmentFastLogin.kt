/*
 * Lets the user of a quick-login account pick a user name and password and sends both to the
 * server in one request. onCreateView finds the fields and wires the buttons; initActions builds
 * the form that update needs, since form is lateinit and update would throw before it exists.
 * update checks the form, then that both passwords match, shows loading and calls nwHelper;
 * onUpdated parses the reply, stores the new session and sends it out before finishing the
 * activity with RESULT_OK. Both reply paths dismiss the loading dialog first.
 */
package vn.telvazo.gamesdk.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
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
import vn.telvazo.gamesdk.models.TokenData
import vn.telvazo.gamesdk.validator.Form
import vn.telvazo.gamesdk.validator.Validate
import vn.telvazo.gamesdk.validator.validator.NoWhitespaceValidator
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator
import vn.telvazo.gamesdk.validator.validator.RegExpValidator
import vn.telvazo.gamesdk.validator.validator.SimplePasswordValidator
import vn.telvazo.gamesdk.widgets.ScoinEditText

/**
 * Turns the quick-login (guest) account of the current session into a named one: a new user name
 * and password, sent as a rename; the new session goes out as "vn.telvazo.sdk.update.success".
 */
class UserInfoFragmentFastLogin : BaseFragment() {
    private lateinit var editUsername: ScoinEditText
    private lateinit var editPassword: ScoinEditText
    private lateinit var editRePassword: ScoinEditText
    private lateinit var form: Form

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mParent = inflater.inflate(R.layout.fragment_quick_login_user_info, container, false)
        mParent.findViewById<TextView>(R.id.tv_quick_login_update).text = getString(R.string.warn_update_quick_login_acc)
        mParent.findViewById<TextView>(R.id.tv_password_rule).text = getString(R.string.validator_string_length)
        editUsername = mParent.findViewById(R.id.edt_username)
        editPassword = mParent.findViewById(R.id.edt_password)
        editRePassword = mParent.findViewById(R.id.edt_rePassword)
        mParent.findViewById<Button>(R.id.btn_update).setOnClickListener { update() }
        mParent.findViewById<Button>(R.id.btn_close).setOnClickListener { requireActivity().finish() }
        return mParent
    }

    override fun initVariables() {
        FirebaseHelper.sendScreenView(mContext as Activity, "QUICK_LOGIN_UPDATE")
    }

    override fun initActions() {
        // The confirm field is not part of the form; update compares it by hand once the form
        // passes.
        form = Form()
        val username = Validate(editUsername)
        username.addValidator(NotEmptyValidator(mContext))
        username.addValidator(RegExpValidator(mContext, R.string.validator_user_name_string_length).apply {
            // 4 to 30 letters, digits, dots or underscores: "abc" fails as too short, "guest_01"
            // passes.
            pattern = "^[A-Za-z0-9._]{4,30}$"
        })
        val password = Validate(editPassword)
        password.addValidator(NotEmptyValidator(mContext))
        password.addValidator(RegExpValidator(mContext, R.string.validator_string_length).apply {
            // At least 8 characters with a lower-case and an upper-case letter: "Abcdefgh" passes
            // here but is then caught by SimplePasswordValidator, which lower-cases it into a run
            // of consecutive letters.
            pattern = "^(?=.*[a-z])(?=.*[A-Z]).{8,}$"
        })
        // Validate stops at the first failing rule, so this order decides which message the field
        // shows.
        password.addValidator(NoWhitespaceValidator(mContext))
        password.addValidator(SimplePasswordValidator(mContext))
        form.addValidates(username)
        form.addValidates(password)
    }

    private fun update() {
        if (!form.validate()) return
        val password = editPassword.text.toString()
        // The password is compared as typed, untrimmed, and only the confirm field gets the error.
        if (password != editRePassword.text.toString()) {
            editRePassword.error = getString(R.string.validator_confirm)
            return
        }
        showLoading("", false)
        nwHelper.updateQuickLogIn(TAG, editUsername.text.toString().trim(), password, null, onUpdated(), Response.ErrorListener {
            // Any network failure shows the same maintenance message and leaves the screen open
            // for another try.
            dialog?.dismiss()
            ToastHelper.showToastError(mContext, mContext.getString(R.string.maintain_error_message))
        })
    }

    private fun onUpdated(): Response.Listener<JSONObject> = Response.Listener { response ->
        dialog?.dismiss()
        // The TypeToken keeps the generic argument, so Gson builds data as TokenData rather than a
        // map.
        val type = object : TypeToken<GoPlayApiResponse<TokenData>>() {}.type
        val result = Gson().fromJson<GoPlayApiResponse<TokenData>>(response.toString(), type)
        // A failed result, or data that deserialize turns into null, shows the server's message
        // and keeps the screen open.
        val user = if (result.isSuccess()) GoPlaySession.deserialize(result.getData()) else null
        if (user == null) {
            ToastHelper.showToastError(mContext, result.message)
            return@Listener
        }
        // Replaces the stored session, so a later auto login in GoPlaySDK hands back the renamed
        // account.
        preferenceHelper.session = user
        val bundle = Bundle()
        bundle.putParcelable("com.telvazo.gamesdk.user", user)
        EventBusManager.sendEvent(GoPlayEvent.Action("vn.telvazo.sdk.update.success", bundle))
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }
}
