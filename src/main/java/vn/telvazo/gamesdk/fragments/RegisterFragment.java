/*
 * Registration screen that validates a username and password, sends them with the network helper's
 * register call and, when a session comes back, stores it and moves to a success screen.
 * Validators are built in initViews, after onCreateView has found the inputs. A register tap shows
 * the inherited progress dialog, and both listeners dismiss it before reporting: a parsed session
 * leads to RegisterSuccessFragment with username, password and session in its arguments, any other
 * outcome to a toast. Back and the label pop the back stack; close posts a cancel event and
 * finishes the activity.
 */
package vn.telvazo.gamesdk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import auth.client.ApiResponse;
import auth.client.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import vn.telvazo.gamesdk.R;
import vn.telvazo.gamesdk.eventObserver.EventBusManager;
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent;
import vn.telvazo.gamesdk.models.GoPlaySession;
import vn.telvazo.gamesdk.validator.Form;
import vn.telvazo.gamesdk.validator.Validate;
import vn.telvazo.gamesdk.validator.validator.NoWhitespaceValidator;
import vn.telvazo.gamesdk.validator.validator.NotEmptyValidator;
import vn.telvazo.gamesdk.validator.validator.RegExpValidator;
import vn.telvazo.gamesdk.widgets.ScoinButton;
import vn.telvazo.gamesdk.widgets.ScoinEditText;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton closeButton;
    private ScoinEditText usernameInput;
    private ScoinEditText passwordInput;
    private ScoinButton registerButton;
    private TextView label;

    private Form formValidator;
    /**
     * Set from the inputs on each register tap and read later by openSuccessScreen, so the success
     * screen shows the values of the last request sent.
     */
    private String username = "", password = "";

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && !((Activity) context).isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every network failure gives the same generic message; the error itself is not
                // shown or logged.
                ToastUtils.showToast(context, context.getString(R.string.maintain_error_message));
            }
        };
    }

    /**
     * Both branches dismiss the dialog before parsing, so a parse failure shows the generic error
     * message and no spinner.
     */
    private Response.Listener<JSONObject> createResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The raw response is logged before any parsing, so failed parses still leave a
                // record.
                responseLogger.info(tag, response.toString());

                if (progressDialog != null && !((Activity) context).isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    ApiResponse apiResponse = ApiResponse.parse(response);

                    // If the request succeeds but no session can be parsed, the user gets the generic
                    // error message.
                    if (apiResponse.isSuccess()) {
                        GoPlaySession session = GoPlaySession.deserialize(apiResponse.data);

                        if (session != null) {
                            // The session is saved before navigating, so it is stored even if the
                            // transaction that follows fails.
                            sdkConfig.setSession(session);
                            openSuccessScreen(session);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.maintain_error_message));
                        }

                    } else {
                        String msg = apiResponse.message;
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null.
                        ToastUtils.showToast(context, "" + msg);
                    }
                } catch (Exception ex) {
                    // Parsing errors are printed and the user gets the generic error message.
                    ex.printStackTrace();
                    ToastUtils.showToast(context, context.getString(R.string.maintain_error_message));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_register) {

            // Nothing is sent and no dialog appears unless every validator added in initViews
            // passes.
            if (formValidator.validate()) {
                showProgress("", true);
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                // Only the username is trimmed for the request, while the untrimmed value is kept
                // for the success screen; the password is sent exactly as typed.
                authRequester.register(tag, username.trim(), password, "", "", createResponseListener(), createErrorListener());
            }
        } else if (i == R.id.lbl) {
            // The label and the back button both return to whatever screen added this one.
            getFragmentManager().popBackStack();
        } else if (i == R.id.btn_back) {
            getFragmentManager().popBackStack();
        } else if (i == R.id.btn_close) {
            // Listeners on the SDK's event bus get the cancel before the host closes.
            EventBusManager.sendEvent(new GoPlayEvent.Action("vn.telvazo.sdk.login.cancel", new Bundle()));
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register, container, false);

        usernameInput = (ScoinEditText) view.findViewById(R.id.edt_username);
        passwordInput = (ScoinEditText) view.findViewById(R.id.edt_password);
        registerButton = (ScoinButton) view.findViewById(R.id.btn_register);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        label = (TextView) view.findViewById(R.id.lbl);

        registerButton.setOnClickListener(this);
        label.setOnClickListener(this);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initViews() {
        // The validators take the input views, so this needs onCreateView to have run;
        // BaseFragment2 calls it from onActivityCreated.
        formValidator = new Form();
        Validate fuserName = new Validate(usernameInput);
        fuserName.addValidator(new NotEmptyValidator(context));

        RegExpValidator patternValidator = new RegExpValidator(context, R.string.validator_user_name_string_length);
        // Username must be 4 to 30 letters, digits, dots or underscores: "ab_1" matches, "abc"
        // fails on length and "a-bcd" on the hyphen.
        patternValidator.setPattern("^[A-Za-z0-9._]{4,30}$");
        fuserName.addValidator(patternValidator);

        Validate fpw = new Validate(passwordInput);
        fpw.addValidator(new NotEmptyValidator(context));

        RegExpValidator patternValidator1 = new RegExpValidator(context, R.string.validator_string_length);
        // Password may be any 6 to 16 characters: "12345" fails with 5 and a 17-character string
        // fails too; NoWhitespaceValidator is applied on top.
        patternValidator1.setPattern("^.{6,16}$");
        fpw.addValidator(patternValidator1);

        fpw.addValidator(new NoWhitespaceValidator(context));

        // The username checks are added first, then the password checks.
        formValidator.addValidates(fuserName);
        formValidator.addValidates(fpw);
    }

    @Override
    protected void initData() {

    }

    private void openSuccessScreen(GoPlaySession session) {
        Fragment fragement = new RegisterSuccessFragment();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putString("com.telvazo.gamesdk.user_name", username);
        data.putString("com.telvazo.gamesdk.user_pw", password);
        // These keys must match the ones RegisterSuccessFragment reads in readArguments and
        // onCreate.
        data.putParcelable("com.telvazo.gamesdk.user", session);

        fragement.setArguments(data);

        transaction.replace(R.id.container, fragement);
        // Adding to the back stack is what lets the success screen's back button pop back to this
        // form.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
