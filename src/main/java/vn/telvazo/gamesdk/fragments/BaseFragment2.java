/*
 * Abstract base for the SDK's fragments that sets up shared helpers and a loading dialog. onCreate
 * wires the logger, preference store and network helper, builds the dialog and then calls
 * initData; onActivityCreated retains the instance and calls initViews, so subclasses can use the
 * views they found in onCreateView there. showProgress reuses the dialog or rebuilds it after
 * onAttach has cleared it. onDestroy dismisses a showing dialog, and onDetach cancels network
 * requests made under this fragment's tag.
 */
package vn.telvazo.gamesdk.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import vn.telvazo.gamesdk.R;
import vn.telvazo.gamesdk.core.GoPlaySDK;
import vn.telvazo.gamesdk.helper.GoPlayLogHelper;
import vn.telvazo.gamesdk.helper.GoPlayNetworkHelper;
import vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Simple class name of the concrete subclass, used both as the log tag and as the request tag
     * that onDetach hands to cancelRequests.
     */
    protected final String tag = getClass().getSimpleName();
    protected GoPlayLogHelper responseLogger;
    protected GoPlayNetworkHelper authRequester;
    protected GoPlayPreferenceHelper sdkConfig;
    protected Context context;
    protected ProgressDialog progressDialog;
    protected View progressView;
    protected View view;

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained fragment keeps its fields across activity recreation and does not get
        // onCreate again, which is why onAttach resets the dialog for the new activity.
        setRetainInstance(true);
        // Runs after onCreateView, so subclass view fields are already set when initViews reads
        // them.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        // Stores getActivity rather than the passed context; subclasses cast this field to
        // Activity.
        this.context = getActivity();
        super.onAttach(context);
        // A retained instance is reattached to a new activity, so showProgress builds the dialog
        // again for it.
        progressDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be a FragmentActivity, otherwise this cast throws.
        responseLogger = new GoPlayLogHelper(((FragmentActivity) context));
        sdkConfig = GoPlayPreferenceHelper.getInstance(context);
        authRequester = GoPlayNetworkHelper.Companion.getInstance(context);
        // The shared network helper is initialised each time a fragment is created, with the
        // sandbox flag and the client id and secret from preferences.
        authRequester.init(GoPlaySDK.getInstance().isSandBoxEnv(), sdkConfig.getClientId(), sdkConfig.getClientSecret());
        // The first dialog is built here because onAttach, which runs before onCreate, has just
        // set the field to null.
        progressDialog = new ProgressDialog(context);
        progressView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_dialog_with_bg, null);
        // A zero ColorDrawable is fully transparent, so only the inflated layout's own background
        // shows.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView txtMsg = progressView.findViewById(R.id.progress_dialog_msg);
        txtMsg.setText(context.getString(R.string.loading));
        // initData runs before any view exists, so it must not touch views.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        authRequester.cancelRequests(tag);
        super.onDetach();
    }

    public void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // Rebuilt the same way as in onCreate but without the default text, because the
            // message branch below always sets the text.
            progressView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_dialog_with_bg, null);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        progressDialog.setCancelable(cancelable);
        // For a finishing activity nothing is shown, though the cancelable flag has already been
        // applied.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
            TextView txtMsg = progressView.findViewById(R.id.progress_dialog_msg);
            // A null or empty message falls back to the loading string; RegisterFragment calls
            // showProgress("", true) and so gets that string.
            if (TextUtils.isEmpty(message))
                txtMsg.setText(context.getString(R.string.loading));
            else txtMsg.setText(message);

            // Set after show(), replacing the dialog's default content with the inflated layout.
            progressDialog.setContentView(progressView);
        }
    }
}
