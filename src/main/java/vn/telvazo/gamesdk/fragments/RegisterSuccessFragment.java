/*
 * Confirmation screen shown after registration that fills its username and password fields from
 * the arguments RegisterFragment sets, and keeps the session passed with them. The session is read
 * in onCreate and the strings in onCreateView through readArguments. Finish, when flowType equals
 * the login flow constant, posts a login-success event carrying the session, then sets RESULT_OK
 * and finishes the activity while the fragment is still added. Back pops the back stack.
 */
package vn.telvazo.gamesdk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import vn.telvazo.gamesdk.R;
import vn.telvazo.gamesdk.eventObserver.EventBusManager;
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent;
import vn.telvazo.gamesdk.models.GoPlaySession;
import vn.telvazo.gamesdk.widgets.ScoinButton;
import vn.telvazo.gamesdk.widgets.ScoinEditText;

import flow.FlowType;

public class RegisterSuccessFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton closeButton;
    private ScoinEditText usernameInput;
    private ScoinEditText passwordInput;
    private ScoinButton finishButton;

    private String username, password;

    private GoPlaySession session;
    private Bundle arguments;

    private int flowType;

    /**
     * With no bundle or a missing key the field keeps its current value.
     */
    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("com.telvazo.gamesdk.user_name")) {
                username = arguments.getString("com.telvazo.gamesdk.user_name");
            }

            if (arguments.containsKey("com.telvazo.gamesdk.user_pw")) {
                password = arguments.getString("com.telvazo.gamesdk.user_pw");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_finish) {
            if (flowType == FlowType.FLOW_TYPE_LOGIN) {
                Bundle b = new Bundle();
                b.putParcelable("com.telvazo.gamesdk.user", session);
                EventBusManager.sendEvent(new GoPlayEvent.Action("vn.telvazo.sdk.login.success", b));

                // The event is posted in either case, but the activity is finished only while the
                // fragment is attached.
                if (isAdded()) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                }
            }
        } else if (i == R.id.btn_back) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike readArguments this does not check for null, so the fragment needs the bundle that
        // openSuccessScreen sets.
        session = getArguments().getParcelable("com.telvazo.gamesdk.user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register_success, container, false);

        // Arguments are read again each time the view is built, so the fields always reflect the
        // bundle.
        readArguments();

        usernameInput = (ScoinEditText) view.findViewById(R.id.edt_username);
        usernameInput.setText(username);
        passwordInput = (ScoinEditText) view.findViewById(R.id.edt_password);
        passwordInput.setText(password);
        finishButton = (ScoinButton) view.findViewById(R.id.btn_finish);
        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        // INVISIBLE keeps the button's layout space, but it cannot be seen or tapped.
        closeButton.setVisibility(View.INVISIBLE);

        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {

    }

}
